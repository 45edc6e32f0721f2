package com.star.union.ad.util

import android.content.Context
import com.elvator.gamecenter.bean.ClientConfigBean
import com.google.gson.Gson
import com.star.union.ad.Logger

/**
 * 广告SDK的客户端配置（assets 中的配置文件，默认 starrycloud-client-config.json）；
 * 只有带网关的配置才会保存到 appConfig。
 */
object ClientConfigUtils {
    lateinit var appConfig: ClientConfigBean

    fun isInitClientSuccess(): Boolean = this::appConfig.isInitialized

    fun initConfig(context: Context, configFileName: String?) {
        val fileName = if (configFileName.isNullOrEmpty()) "starrycloud-client-config.json" else configFileName
        try {
            val content = context.assets.open(fileName).bufferedReader().use { it.readText() }
            val config = Gson().fromJson(content, ClientConfigBean::class.java).init()
            if (config.open_gateway.isNullOrEmpty()) Logger.e("广告配置缺少网关:$fileName") else appConfig = config
        } catch (e: Exception) {
            Logger.e("读取广告配置失败:$fileName,$e")
        }
    }
}
