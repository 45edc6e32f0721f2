/*
 * Both loggers lock the object, so log calls run one at a time.
 */
package com.elvator.gamecenter.payment.utils

import android.util.Log
import com.elvator.gamecenter.payment.Logger

/**
 * 支付模块日志：wLog 受 Logger.DEBUG 控制（isError 时按错误级别输出），okLogE 由 isShow 控制
 */
object WCommonUtils {
    @Synchronized
    fun wLog(msg: String, isError: Boolean = false) {
        if (!Logger.DEBUG) return
        if (isError) Log.e("PayMentSDK", msg) else Log.d("PayMentSDK", msg)
    }

    @Synchronized
    fun okLogE(msg: String, isShow: Boolean = Logger.DEBUG) {
        if (isShow) Log.d("OkHttp", msg)
    }
}
