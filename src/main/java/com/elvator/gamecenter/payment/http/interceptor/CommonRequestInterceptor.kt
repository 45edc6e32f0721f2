/*
 * Adds fixed client headers and a fresh trace ID to each outgoing OkHttp request, then signs it.
 * The GET query string, or the body for any other method, goes with the new headers to SignUtil,
 * and a non-null result is added as a Sign header. Any failure, including one from the rest of the
 * chain, is logged and rethrown as an IOException.
 */
package com.elvator.gamecenter.payment.http.interceptor

import com.elvator.gamecenter.utils.MConstant
import com.elvator.gamecenter.payment.utils.SignUtil
import com.elvator.gamecenter.utils.TraceIDGenerator
import com.elvator.gamecenter.payment.utils.WCommonUtils
import java.io.IOException
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

/**
 * 类描述：公共请求的拦截器，添加公共的请求头
 */
class CommonRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            WCommonUtils.okLogE("请求的tag:${request.tag()}")
            val reqId = TraceIDGenerator.generateTraceID()
            val builder = request.newBuilder().apply {
                addHeader("Sign-Version", "3.0.1")
                addHeader("Xh-Source", "gameCenter")
                addHeader("Xh-Os", "android")
                addHeader("Key", MConstant.SIGN_KEY)
                addHeader("Request-Id", reqId)
                addHeader("Xh-Sdk-Version", "4.6.1")
            }
            // This temporary request exists only to read back the headers added above, so the
            // signature covers them.
            val tmpR = builder.build()
            val headers = tmpR.headers
            val signStr = getSignStr(request, headers)
            // A null signature sends the request unsigned instead of failing it.
            signStr?.let { builder.addHeader("Sign", it) }
            return chain.proceed(builder.build());
        } catch (e: Throwable) {
            WCommonUtils.okLogE("CommonRequestInterceptor>>拦截器异常：$e")
            // Non-IO throwables are wrapped so that every failure from this interceptor reaches
            // the caller as an IOException.
            if (e is IOException) {
                throw e
            }
            throw IOException(e)
        }
    }

    private fun getSignStr(request: Request, headers: Headers): String? {
        // A GET with no query passes null to the signer.
        val params = if ("GET" == request.method) {
            request.url.encodedQuery
        } else {
            bodyToString(request = request)
        }
        return SignUtil.getSignStr(params, headers)
    }

    private fun bodyToString(request: Request): String? {
        try {
            val buffer = Buffer()
            // A missing body leaves the buffer empty, so the result is an empty string, not null.
            request.body?.writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: IOException) {
            WCommonUtils.okLogE("获取body参数异常：${e.message}", isShow = true)
            return null
        }
    }
}
