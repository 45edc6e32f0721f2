/*
 * Loads the client configuration from a JSON asset. initConfig reads the named asset, or a default
 * one, parses it with Gson and calls init() on the result. Only when open_gateway is non-empty is
 * the result stored in appConfig and passed to HttpUtils.initConfig. isInitClientSuccess reports
 * whether appConfig was ever set, since reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.elvator.gamecenter.payment.utils

import android.content.Context
import android.text.TextUtils

import com.google.gson.Gson
import com.elvator.gamecenter.bean.ClientConfigBean
import com.elvator.gamecenter.payment.http.HttpUtils

import java.io.BufferedReader

object ClientConfigUtils {
    private val gson: Gson by lazy {
        Gson()
    }

    lateinit var appConfig: ClientConfigBean
    fun isInitClientSuccess():Boolean{
       return ::appConfig.isInitialized
    }


    fun initConfig(context: Context, configFileName:String? = null) {
        WCommonUtils.wLog("Star_SDK-开始初始化配置环境")
        getClientConfig(context, configFileName)
            ?.apply {
                // A config with no open_gateway data leaves appConfig unset and skips HttpUtils
                // setup, and so does a config that could not be read or parsed.
                if (open_gateway?.isNotEmpty() == true) {
                    appConfig = this
                }else{
                    WCommonUtils.wLog("配置文件缺失路由数据", isError = true)
                    return
                }
                HttpUtils.initConfig(this)

            }
    }

    private fun getClientConfig(context: Context, configFileName:String? = null): ClientConfigBean? {
        val fileName = if (!TextUtils.isEmpty(configFileName)) configFileName!! else "starrycloud-client-config.json"
        val content = readAssetFile(context, fileName)
        WCommonUtils.wLog("中台-支付SDK-configFileName:$configFileName\nfileName:$fileName\n客户端配置内容--content：$content")
        // Content must be non-empty and start with "{"; anything else, or a parse exception, which
        // is logged, yields null.
        return if (!TextUtils.isEmpty(content) && content!!.startsWith("{")) {
            try {
                gson.fromJson(content, ClientConfigBean::class.java).init()
            } catch (e: Exception) {
                WCommonUtils.wLog("getClientConfig--异常："+e.stackTraceToString(), isError = true)
                null
            }
        } else {
            null
        }
    }

    /**
     * A missing or unreadable asset is logged and gives null, and the reader is closed by use.
     */
    private fun readAssetFile(context: Context, fileName:String): String? {
        var result: String? = try {
            val inputStream = context.assets.open(fileName)
            val bufferedReader = BufferedReader(inputStream.reader())
            bufferedReader.use {
                it.readText()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            WCommonUtils.wLog("getClientConfig-readAssetFile--异常："+e.stackTraceToString(), isError = true)
            null
        }
        return result
    }
}
