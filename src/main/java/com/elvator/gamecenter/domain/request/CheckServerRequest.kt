/*
 * Body for the server status check. create sets server_id and role_id, and game_id comes from the
 * SDK's params whenever an instance is built.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

/**
 * 服务器状态检测
 */
data class CheckServerRequest(
    val server_id: String? = null,
    val role_id: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
) {
    companion object {
        @JvmStatic
        fun create(server_id: String?, role_id: String?) = CheckServerRequest(server_id, role_id)
    }
}
