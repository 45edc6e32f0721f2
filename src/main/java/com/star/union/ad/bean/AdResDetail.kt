package com.star.union.ad.bean

/**
 * 广告位配置列表（服务端只返回已配置的广告位）
 */
data class AdResDetail(val slot_confs: List<AdData>? = null)
