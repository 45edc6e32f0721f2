/*
 * Loads the client configuration JSON from the app's assets and parses it with Gson. When the
 * result has a non-empty open_gateway, it is stored in appConfig and passed to
 * NetWorkUtil.initConfig. Call initConfig before reading appConfig; isInitClientSuccess reports
 * whether that has happened.
 */
package com.elvator.gamecenter.utils

import android.content.Context
import com.google.gson.Gson
import com.elvator.gamecenter.bean.ClientConfigBean
import com.elvator.gamecenter.net.NetWorkUtil

object ClientConfigUtils {
    private val gson by lazy { Gson() }
    /**
     * Only initConfig sets this, after validation. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appConfig: ClientConfigBean

    fun isInitClientSuccess(): Boolean {
        return this::appConfig.isInitialized
    }

    fun initConfig(context: Context, configFileName: String? = null) {
        WCommonUtils.wLog("Star_SDK-中台-开始初始化配置环境")
        val clientConfig = getClientConfig(context, configFileName)
        if (clientConfig != null) {
            // A config with no gateway routes is rejected, so appConfig stays unset and
            // NetWorkUtil is never configured.
            if (!clientConfig.open_gateway.isNullOrEmpty()) {
                appConfig = clientConfig
                NetWorkUtil.initConfig(clientConfig)
                return
            }
            WCommonUtils.wLog("配置文件缺失路由数据", logType = true)
        }
    }

    private fun getClientConfig(context: Context, configFileName: String? = null): ClientConfigBean? {
        val fileName = if (!configFileName.isNullOrEmpty()) configFileName else "starrycloud-client-config.json"
        val content = readAssetFile(context, fileName)
        WCommonUtils.wLog("中台SDK-configFileName:${configFileName}\nfileName:$fileName\n客户端配置内容--content：$content")
        // Gson only sees text that starts with '{'. A missing, empty or non-object file gives
        // null, and so does a parse exception.
        return if (!content.isNullOrEmpty() && content.startsWith("{")) {
            try { gson.fromJson(content, ClientConfigBean::class.java).init() }
            catch (e: Exception) { WCommonUtils.wLog("getClientConfig--异常：${e.stackTraceToString()}", logType = true); null }
        } else { null }
    }
    private fun readAssetFile(context: Context, fileName: String): String? {
        return try { context.assets.open(fileName).bufferedReader().use { it.readText() } }
        catch (e: Exception) { e.printStackTrace(); WCommonUtils.wLog("getClientConfig-readAssetFile--异常：${e.stackTraceToString()}", logType = true); null }
    }
}
