package com.elvator.gamecenter.payment.bean

/**
 * 商品ID映射：cp 商品ID 对应的渠道商品ID与类型
 */
data class PidResponse(
    var product_ids: List<PlatProduct> = ArrayList()
)
