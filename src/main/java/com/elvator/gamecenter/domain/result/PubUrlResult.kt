package com.elvator.gamecenter.domain.result

/**
 * 公共配置的值（如网页地址）
 */
data class PubUrlResult(
    val value: String? = null,
)
