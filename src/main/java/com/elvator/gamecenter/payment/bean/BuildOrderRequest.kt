/*
 * Order-build request whose Java-facing create factory fills the app-level game id and package
 * name itself, so callers pass only order fields.
 */
package com.elvator.gamecenter.payment.bean

import com.elvator.gamecenter.payment.PayMentManager

/**
 * 服务端建单参数（字段名与 PayParamsBean 相同）；pay_type 1 一次性商品，26 订阅
 */
data class BuildOrderRequest(
    var cp_order_id: String? = null,
    var server_id: String? = null,
    var role_id: String? = null,
    var account_id: String? = null,
    var cp_product_id: String? = null,
    var currency_code: String? = null,
    var pay_channel: String? = null,
    var product_id: String? = null,
    var pay_type: Int = 1,
    var price: String? = null,
    var quantity: Int = 1,
    var price_amount_micros: Long = 0,
    var game_id: Int = 0,
    var package_name: String? = null,
    var os: Int = 1
) {
    companion object {
        /**
         * Takes the 12 order fields by position and reads gameId and getPackageName() from the
         * PayMentManager singleton when create runs, so both reflect its state at that moment. os
         * is not passed and stays 1. The argument order must match the constructor's.
         */
        @JvmStatic
        fun create(
            cp_order_id: String?, server_id: String?, role_id: String?, account_id: String?,
            cp_product_id: String?, currency_code: String?, pay_channel: String?, product_id: String?,
            pay_type: Int, price: String?, quantity: Int, price_amount_micros: Long
        ) = BuildOrderRequest(
            cp_order_id, server_id, role_id, account_id, cp_product_id, currency_code, pay_channel, product_id,
            pay_type, price, quantity, price_amount_micros,
            PayMentManager.getInstance().gameId, PayMentManager.getInstance().getPackageName()
        )
    }
}
