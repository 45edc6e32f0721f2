/*
 * Holds one product's store listing: ids, prices with micro amounts, currency, texts, a token, an
 * introductory price and a discount.
 */
package com.elvator.gamecenter.payment.bean

/**
 * Every property is mutable and defaulted, so an instance can be built with no arguments; unset
 * amounts read 0 and the rest null.
 */
data class StarSkuDetail(
    var productId: String? = null,
    var type: String? = null,
    var price: String? = null,
    var price_amount_micros: Long = 0,
    var local_price: String? = null,
    var local_price_amount_micros: Long = 0,
    var price_currency_code: String? = null,
    var title: String? = null,
    var description: String? = null,
    var skuDetailsToken: String? = null,
    var introductory_price: SpecialPrice? = null,
    var discount: Float? = null
)
