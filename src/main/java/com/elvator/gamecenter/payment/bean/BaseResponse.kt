package com.elvator.gamecenter.payment.bean

/**
 * 服务端统一返回：{"code":20000,"message":"...","data":{...}}；jsonData 是整段原始响应，只在 data 非空时由 HttpUtils 填入
 */
class BaseResponse<T> {
    var code: Int = 0
    var message: String? = null
    var data: T? = null

    @Transient
    var jsonData: String? = null
}
