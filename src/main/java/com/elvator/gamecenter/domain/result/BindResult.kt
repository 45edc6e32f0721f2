package com.elvator.gamecenter.domain.result

/**
 * 渠道绑定信息（identity_type 同 ThirdConstants.ThirdType.type）
 */
data class BindResult(
    val identity_type: Int = 0,
    val email: String? = null,
    val name: String? = null,
)
