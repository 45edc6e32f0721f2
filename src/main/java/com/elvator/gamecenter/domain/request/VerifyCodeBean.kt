package com.elvator.gamecenter.domain.request

import com.elvator.gamecenter.GameCenterSDK

/**
 * 发送邮箱验证码，type 是验证码用途（EmailLoginControls 发 1 绑定 2 解绑 3 找回密码 4 验证码登录）
 */
data class VerifyCodeBean(
    var email: String? = null,
    var type: Int = 0,
    val game_id: Int? = GameCenterSDK.getInstance().sdkParams.gameName,
) {
    /**
     * Overwrites email and type on this instance and returns it, not a copy.
     */
    fun create(email: String?, type: Int): VerifyCodeBean {
        this.email = email
        this.type = type
        return this
    }
}
