/*
 * Shared body for several login and role calls. create sets only language and role_id. All the
 * other fields fall back to defaults computed at construction, and sdk_version and os stay fixed
 * unless passed explicitly. language is var, so the caller can change it after construction; the
 * other fields are read-only.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

/**
 * 游客登录、覆盖登录、创建角色、切换角色、MDA 查询共用的请求体。
 * 除 language 和 role_id 外都在构造时取自 GameCenterSDK 当前状态（需先 init）。
 */
data class TouristLoginRequest(
    var language: String? = null, //游戏语言
    val role_id: String? = null, //角色id
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName, //游戏id
    val device_id: String? = DeviceUtils.getDeviceId(GameCenterSDK.getInstance().application), //设备id
    val device_info: DeviceInfo? = DeviceUtils.getDevice(), //设备平台信息
    val app_version: String? = DeviceUtils.getVersionName(GameCenterSDK.getInstance().application), //游戏版本
    val sdk_version: String? = "4.7.3",
    val os: String? = "ANDROID"
) {
    companion object {
        @JvmStatic
        fun create(language: String?, role_id: String?) = TouristLoginRequest(language, role_id)
    }
}
