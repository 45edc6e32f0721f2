package com.elvator.gamecenter.domain.result

/**
 * 语言包配置
 */
data class LanguageConfigResult(
    val game_language_conf: List<LanguageConfigBean>? = null,
)
