package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

// 登录请求体是 email 和 验证码
data class LoginRequestBean(
    val credential: String? = null,//密码/验证码
    val email: String? = null,  //邮箱
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName, //游戏id
    val verify_type: Int? = null,   //登录方式
    val device_info: DeviceInfo? = DeviceUtils.getDevice()
)
