package com.star.sdk.data.bean

/**
 * 本地存储的一条事件：uid 为数据SDK的 distinctId（初始化时传入），data 为事件JSON；
 * clickRnk 只用于屏幕打点（采集序号）。
 */
data class DataReportBean(
    val data: String?,
    val uid: String?,
    val clickRnk: Long = 0
)
