package com.elvator.gamecenter.domain.result

/**
 * 验证码发送结果：interval_second 秒后才能再次发送
 */
data class VerifyCodeResult(
    val interval_second: Long = 0,
)
