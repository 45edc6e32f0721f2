package com.elvator.gamecenter.payment.bean

import com.elvator.gamecenter.payment.PayMentManager

/**
 * 获取下单参数bean
 */
data class PayParamsBean(

    /**
     * 用户的id
     */
    var account_id: String? = null,

    var app_key: String?=PayMentManager.getInstance().app_key,

    var cp_order_id: String?=null,

    var cp_product_id: String?=null,

    var currency_code: String?=null,

    var game_id: Int?=PayMentManager.getInstance().gameId,

    /**
     * 1 是安卓
     */
    var os: Int?=1,

    var package_name: String?=PayMentManager.getInstance().getPackageName(),

    var pay_channel: String?=null,

    /**
     * 1是google
     */
    var pay_type: Int?=1,

    var price: String?=null,

    var price_amount_micros: Long?=null,

    /**
     * 谷歌支付的唯一id
     */
    var product_id: String?=null,

    var quantity: Int?=1,

    var role_id: String?=null,

    var sdk_version: String?="1.0.0",

    var server_id: String?=null,

    var appsflyer_id: String?=null,

    var language_code: String?=null,

    var country_code: String?=null,

    var product_name: String?=null,

    var client_id: String?=null,

    )
