package com.elvator.gamecenter.payment.bean

/**
 * 特价商品 价格
 */
data class SpecialPrice(
    var price: String? = null,var price_amount_micros: Long =0)
