package com.elvator.gamecenter.domain.result

import com.elvator.gamecenter.payment.bean.StarSkuDetail

/**
 * 回传给游戏的商品列表 json：{code, data, message}
 */
data class SkuInfos(
    var code: Int = 0,
    var data: List<StarSkuDetail>? = null,
    var message: String? = null,
)
