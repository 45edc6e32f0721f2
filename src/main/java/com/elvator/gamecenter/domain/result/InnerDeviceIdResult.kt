package com.elvator.gamecenter.domain.result

/**
 * 服务端生成的设备id
 */
data class InnerDeviceIdResult(
    val inner_device_id: String? = null,
)
