package com.elvator.gamecenter.domain.result

/**
 * 游戏语言到SDK语言的映射
 */
data class LanguageConfigBean(val source_language: String? = null, val elvator_uniform_code: String? = null)
