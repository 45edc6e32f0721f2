/*
 * Every call draws a new random UUID; nothing is cached or counted.
 */
package com.elvator.gamecenter.utils

import java.util.UUID

/**
 * 请求链路ID：每个请求一个新的随机ID（32位十六进制），放入请求头 Request-Id 并参与签名
 */
object TraceIDGenerator {
    fun generateTraceID(): String = UUID.randomUUID().toString().replace("-", "")
}
