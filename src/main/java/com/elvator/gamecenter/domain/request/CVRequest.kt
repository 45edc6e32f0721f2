/*
 * Body for the version check. create takes only the version, and game_id is read from the SDK's
 * params at construction.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

/**
 * 版本检测：version 是游戏传入的版本号
 */
data class CVRequest(
    val version: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
) {
    companion object {
        @JvmStatic
        fun create(version: String?) = CVRequest(version)
    }
}
