/*
 * Holds the game's client configuration. init() normalises the fields in place and returns the
 * same object, so it can be chained after parsing. gerEnvironmentType maps stage to an environment
 * label.
 */
package com.elvator.gamecenter.bean

/**
 * 游戏基本配置信息
 */
data class ClientConfigBean(
    val stage: String? = null,
    val project_key: String? = null,
    val project_name: String? = null,
    val type: String? = null,
    val agent_uri: String? = null,
    val sign_uri: String? = null,
    val sign_key: String? = null,
    var sign_pub_key: String? = null,
    val aes_id: String? = null,
    val aes_key: String? = null,
    val aes_secret: String? = null,
    var open_gateway: Array<String>? = null,
    var im_gateway: Array<String>? = null,
    var socket_urls: Array<String>? = null
) {

    fun init() : ClientConfigBean{
        try {
            // 网关去除最后的斜杠
            for (gw in open_gateway.orEmpty().indices) {
                // The array is changed in place and only one trailing slash is dropped, so "gw//"
                // becomes "gw/".
                open_gateway!![gw] = if (open_gateway!![gw].endsWith("/")) {
                    open_gateway!![gw].dropLast(1)
                } else {
                    open_gateway!![gw]
                }
            }
            // 公钥安全处理
            sign_pub_key = sign_pub_key?.replace("-----BEGIN PUBLIC KEY-----", "")
                ?.replace("-----END PUBLIC KEY-----", "")
        } catch (e: Exception) {
            // Errors are only printed, and init still returns this with the changes made before
            // the failure.
            e.printStackTrace()
        }
        return this
    }

    /**
     * 环境类型： dev，Release，pre_production，formal
     */
    fun gerEnvironmentType(): String {
        // Matching is case-sensitive: "Release", "dev" or a null stage all map to "formal".
        return when (stage) {
            "release" -> "Release"
            "pre_production" -> "pre_production" // 上线前验证环境
            "develop" -> "dev"
            else -> "formal"
        }
    }

}
