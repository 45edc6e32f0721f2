package com.elvator.gamecenter.payment.bean

/**
 * 服务端建单结果：平台订单号；url 下单时另有支付页地址
 */
data class OrderDetail(
    var sys_order_id: String? = null,
    var payment_url: String? = null
)
