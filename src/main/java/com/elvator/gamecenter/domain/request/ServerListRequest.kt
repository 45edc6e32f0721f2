/*
 * Body for the server list. open_group_id defaults to 0 when not given, and game_id is read from
 * the SDK's params at construction.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

/**
 * 服务器列表
 */
data class ServerListRequest(
    val open_group_id: Int = 0,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
) {
    companion object {
        @JvmStatic
        fun create(open_group_id: Int) = ServerListRequest(open_group_id)
    }
}
