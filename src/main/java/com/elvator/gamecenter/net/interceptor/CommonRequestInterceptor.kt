/*
 * Stamps each OkHttp request with fixed client headers, a per-request trace ID and a signature.
 * intercept adds the headers, then getSignStr passes the query string (GET) or the UTF-8 body
 * (other methods), together with those headers, to SignUtil, and the result becomes the Sign
 * header before the request proceeds.
 */
package com.elvator.gamecenter.net.interceptor

import com.elvator.gamecenter.net.SignUtil
import com.elvator.gamecenter.utils.MConstant
import com.elvator.gamecenter.utils.TraceIDGenerator
import com.elvator.gamecenter.utils.WCommonUtils
import java.io.IOException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * 公共请求头拦截器
 */
class CommonRequestInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            var request = chain.request()
            WCommonUtils.okLogE("请求的tag:${request.tag()}")
            val traceId = TraceIDGenerator.generateTraceID()
            val builder = request.newBuilder()
            builder.addHeader("Sign-Version", "3.0.1")
            builder.addHeader("Xh-Source", "gameCenter")
            builder.addHeader("Xh-Os", "android")
            builder.addHeader("Key", MConstant.SIGN_KEY)
            builder.addHeader("Request-Id", traceId)
            builder.addHeader("Xh-Sdk-Version", "4.7.3")
            // These headers are captured before Sign exists, so the signature covers the original
            // and the six added headers but never itself.
            val headers = builder.build().headers
            val signStr: String? = getSignStr(request, headers)
            // If signing yields null, the request is still sent without a Sign header.
            signStr?.let {
                builder.addHeader("Sign", it)
            }
            request = builder.build()
            return chain.proceed(request)
        } catch (throwable: Throwable) {
            WCommonUtils.okLogE("CommonRequestInterceptor>>拦截器异常：$throwable")
            // Wrapping makes every failure an IOException, the one exception type intercept
            // declares.
            throw if (throwable is IOException) throwable else IOException(throwable)
        }
    }

    /**
     * 根据请求参数（GET取查询串，其他取Body）计算签名
     * @param request 当前的请求
     * @param headers 当前请求的请求头参数
     */
    private fun getSignStr(request: Request, headers: Headers): String? {
        val bodyStr = if (request.method == "GET") {
            // This is null when the URL has no query.
            request.url.encodedQuery
        } else {
            bodyToString(request)
        }
        return SignUtil.getSignStr(bodyStr, headers)
    }

    /**
     * 从请求中获取body体参数
     */
    private fun bodyToString(request: Request): String? {
        try {
            val buffer = Buffer()
            val body = request.body
            if (body != null) {
                body.writeTo(buffer)
            }
            // A request without a body yields an empty string, not null; null comes only from a
            // failed body write.
            return buffer.readUtf8()
        } catch (e: IOException) {
            WCommonUtils.okLogE("获取body参数异常：${e.message}", isSDK = true)
        }
        return null
    }

}
