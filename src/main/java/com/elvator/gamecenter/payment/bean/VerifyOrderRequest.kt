package com.elvator.gamecenter.payment.bean

/**
 * 华为批量消耗/验单中的一笔订单
 */
data class VerifyOrderRequest(
    var order_id: String? = null,
    var sku: String? = null,
    var account_id: String? = null,
    var game_id: Int = 0,
    var receipt: String? = null,
    var purchase_token: String? = null
)
