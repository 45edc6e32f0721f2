package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

/**
 * 获取游戏的语言包配置
 */
data class LanguageConfigRq(
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
)
