package com.elvator.gamecenter.domain.request

/**
 * 设备平台信息，由 DeviceUtils.getDevice() 生成
 */
data class DeviceInfo(
    val device_model: String? = null, //设备型号
    val manufacturer: String? = null, //厂商
    val os: String? = null,
    val os_version: String? = null, //系统版本
)
