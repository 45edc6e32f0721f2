/*
 * Body for a public config lookup by key. create sets only the key, and game_id is read from the
 * SDK's params at construction.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

/**
 * 公共配置查询：key 是配置名（如 sdk_webview_marketing_url），返回 PubUrlResult.value
 */
data class LoadPubWebRequest(
    val key: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
) {
    companion object {
        @JvmStatic
        fun create(key: String?) = LoadPubWebRequest(key)
    }
}
