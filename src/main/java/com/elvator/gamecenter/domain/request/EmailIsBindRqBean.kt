package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

/**
 * 查询邮箱是否已绑定账号
 */
data class EmailIsBindRqBean(
    val email: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
)
