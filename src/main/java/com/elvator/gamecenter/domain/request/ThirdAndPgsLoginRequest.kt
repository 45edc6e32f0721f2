/*
 * Body for switching to a third-party login while mapped under PGS. It carries both accounts side
 * by side. create takes the four t_ fields first, then the three PGS fields, in that positional
 * order, so swapping arguments on the Java side silently mixes up the two accounts. game_id,
 * device_id and device_info are filled at construction.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

/**
 * PGS 映射下用三方账号切换登录：t_ 开头是三方账号，其余是 PGS 账号
 */
data class ThirdAndPgsLoginRequest(
    val t_auth_token: String? = null,
    val t_payload_token: String? = null,
    val t_identity_credential: String? = null,
    val t_identity_type: Int = 0,
    val auth_token: String? = null,
    val identity_credential: String? = null,
    val identity_type: Int = 0,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
    val device_id: String? = DeviceUtils.getDeviceId(GameCenterSDK.getInstance().application),
    val device_info: DeviceInfo? = DeviceUtils.getDevice(),
) {
    companion object {
        @JvmStatic
        fun create(t_auth_token: String?, t_payload_token: String?, t_identity_credential: String?, t_identity_type: Int,
                   auth_token: String?, identity_credential: String?, identity_type: Int) =
            ThirdAndPgsLoginRequest(t_auth_token, t_payload_token, t_identity_credential, t_identity_type,
                auth_token, identity_credential, identity_type)
    }
}
