package com.star.union.ad.http

import com.google.gson.annotations.SerializedName

/**
 * 广告接口返回：code 20000 为成功，data 为数据
 */
class BaseAdResponse<T>(
    val code: Int = 0,
    @SerializedName("message") val msg: String? = null,
    @SerializedName("data") val `object`: T? = null
)
