/*
 * Body for the activity list query. create fills the four caller fields and leaves game_id to its
 * default, which is read from the SDK's params each time an instance is built.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

/**
 * 活动列表
 */
data class ActivityListRequest(
    val service_id: String? = null,
    val server_id: String? = null,
    val role_id: String? = null,
    val language: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
) {
    companion object {
        @JvmStatic
        fun create(service_id: String?, server_id: String?, role_id: String?, language: String?) =
            ActivityListRequest(service_id, server_id, role_id, language)
    }
}
