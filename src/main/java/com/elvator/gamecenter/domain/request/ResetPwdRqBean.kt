package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

/**
 *  重置密码
 */
data class ResetPwdRqBean(
    val account_id: Long? = null, //用户账号id
    val device_info: DeviceInfo? = DeviceUtils.getDevice(),
    var email: String? = null, //邮箱
    val credential: String? = null, //验证码
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName, //游戏id
    val new_password: String? = null, //新密码
    val verify_type: Int = 2  //验证类型

)
