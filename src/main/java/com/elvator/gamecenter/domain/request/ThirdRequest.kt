/*
 * Shared body for third-party login, bind, unbind and identity checks. create takes seven caller
 * fields in their declared order. identity_type defaults to 0 when not given. game_id, device_id
 * and device_info are evaluated fresh on every construction from the SDK's params, its Application
 * and DeviceUtils.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

/**
 * 三方账号登录、绑定、解绑、身份认证的请求体；game_id 和设备信息在构造时取自 GameCenterSDK
 */
data class ThirdRequest(
    val auth_token: String? = null, //三方授权token
    val payload_token: String? = null, //三方身份token（FB authenticationToken、VK id_token）
    val email: String? = null, //三方账号邮箱/用户名
    val identity_credential: String? = null, //三方用户id
    val identity_type: Int = 0, //身份类型，同 ThirdConstants.ThirdType.type
    val name: String? = null, //三方昵称
    val extra: String? = null,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
    val device_id: String? = DeviceUtils.getDeviceId(GameCenterSDK.getInstance().application),
    val device_info: DeviceInfo? = DeviceUtils.getDevice(),
) {
    companion object {
        @JvmStatic
        fun create(auth_token: String?, payload_token: String?, email: String?, identity_credential: String?,
                   identity_type: Int, name: String?, extra: String?) =
            ThirdRequest(auth_token, payload_token, email, identity_credential, identity_type, name, extra)
    }
}
