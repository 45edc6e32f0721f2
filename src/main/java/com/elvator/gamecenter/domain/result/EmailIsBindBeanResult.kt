package com.elvator.gamecenter.domain.result

/**
 * 邮箱是否已绑定账号：is_bind 为 1 表示已绑定
 */
data class EmailIsBindBeanResult(
    val is_bind: Int = 0,
)
