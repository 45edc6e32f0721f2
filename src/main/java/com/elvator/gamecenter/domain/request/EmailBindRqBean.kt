/*
 * Request body for binding an email: account id, email, password and verification code. Device
 * info and game_id default from DeviceUtils and the SDK params at construction, and two optional
 * tourist login requests are included.
 */
package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.utils.DeviceUtils

data class EmailBindRqBean(

    /*
    账号id
     */
    val account_id: Long? = null,

    /*
    设备号信息
     */
    val device_info: DeviceInfo? = DeviceUtils.getDevice(),

    /*
    邮箱
     */
    var email: String? = null,

    /*
    游戏id
     */
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,

    /*
    邮箱绑定密码
     */
    val password: String? = null,

    /*
    邮箱验证码
     */
    val verify_code: String? = null,

    /*
    游客登录信息-未绑定游戏
     */
    var login_v1_req: TouristLoginRequest? = null,

    /*
    游客登录信息-已绑定游戏
     */
    var login_v2_req: TouristLoginRequest? = null,
) {
}
