package com.elvator.gamecenter.domain.result

/**
 * 封禁信息，ban_id 为空表示未封禁；ban_type 1账号 2设备 3IP 4角色；remain_time 剩余秒数，0 为永久
 */
data class BanInfo(
    val ban_id: String? = null,
    val ban_type: Int = 1,
    val reason: String? = null,
    val remain_time: Long = 0,
)
