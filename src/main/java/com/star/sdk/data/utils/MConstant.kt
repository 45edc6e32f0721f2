package com.star.sdk.data.utils

/**
 * 数据SDK的全局开关。
 */
object MConstant {
    /** 由 StarDataSdk.isShowLog 设置 */
    @Volatile
    var showLog = false

    fun isDeBug(): Boolean = showLog
}
