/*
 * Body for submitting activity data. Unlike the other request classes here, server_id is an Int,
 * and it defaults to 0 along with event_id and level. game_id is read from the SDK's params at
 * construction.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

/**
 * 提交活动数据
 */
data class SubMitRequest(
    val role_id: String? = null,
    val server_id: Int = 0,
    val event_id: Int = 0,
    val event_name: String? = null,
    val level: Int = 0,
    val progress: String? = null,
    val vcode: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
) {
    companion object {
        @JvmStatic
        fun create(role_id: String?, server_id: Int, event_id: Int, event_name: String?, level: Int,
                   progress: String?, vcode: String?) =
            SubMitRequest(role_id, server_id, event_id, event_name, level, progress, vcode)
    }
}
