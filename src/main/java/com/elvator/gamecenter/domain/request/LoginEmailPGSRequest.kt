/*
 * Body for switching to an email login while the account is mapped under PGS. create fills the six
 * caller fields. game_id, device_id and device_info are computed by the SDK and DeviceUtils each
 * time an instance is built. So the Application must already be set, or the device id lookup
 * receives a null Application.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

/**
 * PGS 映射下用邮箱切换登录：e_credential 是邮箱密码或验证码，verify_type 1 密码 2 验证码
 */
data class LoginEmailPGSRequest(
    val auth_token: String? = null, //PGS token
    val e_credential: String? = null,
    val email: String? = null,
    val verify_type: Int = 0,
    val identity_credential: String? = null, //PGS 玩家id
    val identity_type: Int = 0,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
    val device_id: String? = DeviceUtils.getDeviceId(GameCenterSDK.getInstance().application),
    val device_info: DeviceInfo? = DeviceUtils.getDevice(),
) {
    companion object {
        @JvmStatic
        fun create(auth_token: String?, e_credential: String?, email: String?, verify_type: Int,
                   identity_credential: String?, identity_type: Int) =
            LoginEmailPGSRequest(auth_token, e_credential, email, verify_type, identity_credential, identity_type)
    }
}
