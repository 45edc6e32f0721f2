/*
 * Holds process-wide mutable SDK state: the token, the game and SDK language codes, language pack
 * data and signing keys. LanguageUtil.updateLanguageCode writes LANGUAGE_CODE.
 */
package com.elvator.gamecenter.utils

import com.elvator.gamecenter.domain.result.LanguageConfigBean

object MConstant {
    var sdkToken:String?=null

    /**
     * 游戏使用的语言环境
     */
    var GAME_LANGUAGE_CODE: String? = null

    /**
     * 当前SDK使用的语言环境
     */
    var LANGUAGE_CODE: String? = null

    /**
     * 语言包数据配置
     */
    var languageConfigBean: List<LanguageConfigBean>? = null

    /**
     * 数据签名KEY
     */
    var SIGN_KEY: String = ""


    var PUBLIC_KEY: String = ""
}
