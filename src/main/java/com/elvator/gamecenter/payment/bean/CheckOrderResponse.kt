package com.elvator.gamecenter.payment.bean

/**
 * 验单结果（调用方按 jsonData 自行解析这些字段）
 */
data class CheckOrderResponse(
    var sandbox: Int = 0,
    var sys_order_id: String? = null,
    var product_id: String? = null,
    var mark_price: Double = 0.0,
    var purchase_time: Long = 0
)
