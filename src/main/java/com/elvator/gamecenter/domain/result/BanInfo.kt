package com.elvator.gamecenter.domain.result

/**
 * 封禁信息，ban_id 为空表示未封禁
 */
data class BanInfo(
    val ban_id: String? = null,
)
