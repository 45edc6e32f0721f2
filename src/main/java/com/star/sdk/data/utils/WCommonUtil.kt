/*
 * Logs under the STAR_DATA tag. The flag is read on each call, so isShowLog takes effect at once,
 * and the message string is built even when it is dropped.
 */
package com.star.sdk.data.utils

import android.util.Log

/**
 * 数据SDK日志：debugEnable = true 时总是输出，否则只在 isShowLog(true) 后输出。
 */
object WCommonUtil {
    private const val TAG = "STAR_DATA"

    fun String.wLogD(debugEnable: Boolean = false) {
        if (debugEnable || MConstant.isDeBug()) Log.d(TAG, this)
    }

    fun String.wLogW(debugEnable: Boolean = false) {
        if (debugEnable || MConstant.isDeBug()) Log.w(TAG, this)
    }

    fun String.wLogE(debugEnable: Boolean = false) {
        if (debugEnable || MConstant.isDeBug()) Log.e(TAG, this)
    }
}
