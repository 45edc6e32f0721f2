/*
 * Body for PGS mapping or overwrite login. create fills the seven caller fields in their declared
 * order. game_id, device_id and device_info are computed at construction from the SDK's params,
 * its Application and DeviceUtils, so each instance carries the device state of the moment it was
 * built.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

/**
 * PGS 映射登录 / 覆盖登录
 */
data class LoginPgsRequest(
    val auth_token: String? = null, //PGS token
    val email: String? = null,
    val language: String? = null,
    val identity_credential: String? = null, //PGS 玩家id
    val identity_type: Int = 0,
    val name: String? = null,
    val phone: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
    val device_id: String? = DeviceUtils.getDeviceId(GameCenterSDK.getInstance().application),
    val device_info: DeviceInfo? = DeviceUtils.getDevice(),
) {
    companion object {
        @JvmStatic
        fun create(auth_token: String?, email: String?, language: String?, identity_credential: String?,
                   identity_type: Int, name: String?, phone: String?) =
            LoginPgsRequest(auth_token, email, language, identity_credential, identity_type, name, phone)
    }
}
