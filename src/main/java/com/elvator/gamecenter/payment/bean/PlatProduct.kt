package com.elvator.gamecenter.payment.bean

/**
 * 给cp的商品bean
 */
data class PlatProduct(
    var cp_product_id: String? = null,
    var product_id: String? = null,
    var type: Int =0,
    var discount: Float? = null
    )
