/*
 * Maps the SDK's short language codes to Locales and back, and applies a chosen Locale to Android
 * resources. updateLanguageCode records the effective code in MConstant.LANGUAGE_CODE and rewrites
 * the application's resource configuration in place. getAttachBaseContext instead builds a
 * separate wrapped Context that carries the locale. Unknown or null codes fall back either to the
 * star_gc_languageCode string resource or to the first system locale, depending on the entry
 * point.
 */
package com.elvator.gamecenter.utils

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import android.view.ContextThemeWrapper
import com.elvator.gamecenter.GameCenterApplication
import com.elvator.gamecenter.sdk.R
import java.util.Locale

object LanguageUtil {

    /**
     * 切换当前语言环境
     */
    fun updateLanguageCode(context: Context, languageCode: String? = null) {
        // Take an unrecognised code such as "xx". getLocale returns null, so LANGUAGE_CODE takes
        // the default from star_gc_languageCode. The Locale-typed changeLanguage below then
        // returns without touching resources.
        var code = languageCode
        val locale = getLocale(languageCode)
        if (locale == null) code = context.getString(R.string.star_gc_languageCode)
        MConstant.LANGUAGE_CODE = code
        changeLanguage(GameCenterApplication.application, locale)
    }

    /**
     * In this public overload, an unknown or null code falls back to the system locale, so
     * resources are always updated.
     */
    fun changeLanguage(context: Context, code: String? = null) {
        val locale = getLocale(code) ?: getSystemLocale()
        createConfigurationContext(context, locale)
    }

    private fun changeLanguage(context: Context, locale: Locale? = null) {
        locale ?: return
        createConfigurationContext(context, locale)
    }

    /**
     * Matching is exact and case-sensitive, so "EN" or "zh-CN" return null. Several entries build
     * Locales by hand from a language and a country pair.
     */
    fun getLocale(code: String? = null): Locale? {
        return when (code) {
            "zh-cn" -> {//简体中文
                Locale.CHINA
            }
            "en" -> {//英文
                Locale.ENGLISH
            }
            "zh-tw" -> {//繁体中文
                Locale.TRADITIONAL_CHINESE
            }
            "fr" -> {//法语
                Locale.FRANCE
            }
            "de" -> {//德语
                Locale.GERMANY
            }
            "ru" -> {//俄语
                Locale("ru", "RU")
            }
            "pt" -> {//葡萄牙语
                Locale("pt", "PT")
            }
            "id" -> {//印尼语
                // Indonesian uses language "in" with country "ID"; getSystemLanguageToId matches
                // the same pair.
                Locale("in", "ID")
            }
            "es" -> {//西班牙语
                Locale("es", "ES")
            }
            "it" -> {//意大利语
                Locale.ITALY
            }
            "ar" -> {//阿拉伯语
                Locale("ar", "AR")
            }
            "fa" -> {//波斯语
                Locale("fa", "FA")
            }
            "vi" -> {//越南语
                Locale("vi", "VI")
            }
            "th" -> {//泰语
                Locale("th", "TH")
            }
            "tr" -> {//土耳其语
                Locale("tr", "TR")
            }
            "ja" -> {//日语
                Locale.JAPAN
            }
            "ko" -> {//韩语
                Locale.KOREA
            }
            else -> {
                null
            }
        }

    }

    /**
     * 获取系统对应的ID
     */
    fun getSystemLanguageToId(): String? {
        // The when compares whole Locale objects, so language, country and any script or variant
        // must all match. A system locale of en_US does not equal Locale.ENGLISH and yields null.
        // Codes with no entry here, such as "it" or "ar", also yield null.
        return when (getSystemLocale()) {
            Locale.CHINA -> {//简体中文
                "zh-cn"
            }
            Locale.ENGLISH -> {//英文
                "en"
            }
            Locale.TRADITIONAL_CHINESE -> {//繁体中文
                "zh-tw"
            }
            Locale.FRANCE -> {//法语
                "fr"
            }
            Locale.GERMANY -> {//德语
                "de"
            }
            Locale("ru", "RU") -> {//俄语
                "ru"
            }
            Locale("pt", "PT") -> {//葡萄牙语
                "pt"
            }
            Locale("in", "ID") -> {//印尼语
                "id"
            }
            Locale("es", "ES") -> {//西班牙语
                "es"
            }
            Locale.JAPAN -> {//日语
                "ja"
            }
            Locale.KOREA -> {//韩语
                "ko"
            }
            Locale("th", "TH") -> {//泰语
                "th"
            }
            else -> {
                null
            }
        }
    }

    /**
     * 更新Context的语言配置
     */
    private fun createConfigurationContext(context: Context, locale: Locale) {
        // Changes the Configuration object that resources returns and pushes it back with
        // updateConfiguration. This updates that Resources instance and creates no new Context.
        val configuration = context.resources.configuration
        configuration.locales = LocaleList(locale)
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
    }

    /**
     * 获取设置语言后的Context
     */
    fun getAttachBaseContext(context: Context, code: String?): Context {
        return setAppLanguageApi24(context, code)
    }

    /**
     * 获取系统[Locale]
     */
    private fun getSystemLocale(): Locale {
        // Takes the first entry of the user's preferred locale list.
        return LocaleList.getDefault().get(0)!!
    }

    private fun setAppLanguageApi24(context: Context, code: String?): Context {
        // On any exception the caller gets back the input context, so attachBaseContext still has
        // a usable Context.
        return try {
            val locale = getLocale(code) ?: getSystemLocale()
            val configuration = context.resources.configuration
            configuration.setLocale(locale)
            configuration.locales = LocaleList(locale)
            // createConfigurationContext returns a new Context whose resources resolve with the
            // chosen locale.
            val createContext = context.createConfigurationContext(configuration)
            val wrappedContext = object : ContextThemeWrapper(createContext, 0) {
                // Any override configuration applied to this wrapper is first overwritten with the
                // chosen configuration, so a later override cannot drop the locale.
                override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                    overrideConfiguration?.setTo(configuration)
                    super.applyOverrideConfiguration(overrideConfiguration)
                }
            }
            wrappedContext
        } catch (e: Exception) {
            //兜底
            context
        }
    }

    /**
     * Unlike setAppLanguageApi24, this also writes the locale into the existing Resources before
     * creating the wrapped Context, and it has no exception fallback.
     */
    private fun setAppLanguage(context: Context, code: String?): Context {
        val resources = context.resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        val locale = getLocale(code)
        config.setLocale(locale ?: getSystemLocale())
        resources.updateConfiguration(config, dm)
        val newContext = context.createConfigurationContext(config)
        val wrappedContext = object : ContextThemeWrapper(newContext, 0) {
            override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
                overrideConfiguration?.setTo(config)
                super.applyOverrideConfiguration(overrideConfiguration)
            }
        }
        return wrappedContext
    }
}
