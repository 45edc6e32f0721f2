/*
 * Wraps the order list as given; create only adds a Java static entry point.
 */
package com.elvator.gamecenter.payment.bean

/**
 * 华为批量消耗请求：一组订单
 */
data class HwBVerifyRequest(var orders: List<VerifyOrderRequest>? = null) {
    companion object {
        @JvmStatic
        fun create(orders: List<VerifyOrderRequest>?) = HwBVerifyRequest(orders)
    }
}
