package com.star.sdk.data.bean

/**
 * 页面点击事件（屏幕打点）配置。event、status、interval、collection_limit、configId 由数据服务下发；
 * starDate、clickRnk、totalClickRnk 是本地计数：当前采集周期的开始时间（毫秒）、本周期已采集次数、
 * 累计采集次数（也作为打点记录的序号）。interval 为一个采集周期的秒数，每周期最多采集 collection_limit 次。
 */
data class EventConfigBean(
    val event: String? = null,
    val status: Boolean? = null,
    val interval: Int = 0,
    val collection_limit: Long = 0,
    var starDate: Long = 0,
    var clickRnk: Long = 0,
    var totalClickRnk: Long = 0,
    val uid: String? = null,
    val configId: String? = null,
    val eventConfigId: String? = configId,
)
