package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

/**
 * 切换角色bean
 */
data class SwitchRoleLogin(
    val account_id: Long? = null, //账号ID
    val device_info: DeviceInfo? = DeviceUtils.getDevice(), //设备平台信息
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName, //游戏id
    val app_version: String? = DeviceUtils.getVersionName(GameCenterSDK.getInstance().application), //游戏版本
    val language: String? = GameCenterSDK.getInstance().sdkParams.device_language,   //语言
    val role_id: String? = null,
    val sdk_version: String? = "4.7.3",
    val os: String? = "ANDROID"
)
