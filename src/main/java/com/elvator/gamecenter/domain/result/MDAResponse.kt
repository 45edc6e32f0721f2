/*
 * Read-only location, IP, usage count and popup flag, each defaulting to null, zero or false.
 */
package com.elvator.gamecenter.domain.result

data class MDAResponse (
    val country: String? = null,
    val country_code: String? = null,
    val ip: String? = null,
    val used: Int = 0,
    val popup: Boolean = false,
)//多设备验证
