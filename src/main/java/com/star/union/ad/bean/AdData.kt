package com.star.union.ad.bean

/**
 * 广告位配置：slot_id 游戏广告位，agg_ad_id 聚合(MAX)广告单元ID，slot_type 1 激励 / 2 横幅 / 3 插屏
 */
data class AdData(
    val slot_id: String? = null,
    val agg_ad_id: String? = null,
    val slot_type: Int? = null
)
