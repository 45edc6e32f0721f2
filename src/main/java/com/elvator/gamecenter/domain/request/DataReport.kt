package com.elvator.gamecenter.domain.request

/*
上报数据
 */
data class DataReport(
    /*
     上报的数据
     */
    var data: Map<String, Any>? = null,
    /*
    事件名
     */
    val event: String? = null,
    /*
    事件前缀
     */
    val prefix: String? = null,
    /*
    主键
     */
    val primary_key:  String? = null,
) {
}
