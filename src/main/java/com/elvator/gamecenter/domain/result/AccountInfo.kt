package com.elvator.gamecenter.domain.result

/**
 * 账号信息：登录、绑定、解绑、切换角色等接口的返回。
 * Java 读取新账号标记用 is_new_account()（Kotlin 对 is 开头属性的 getter 命名）。
 */
data class AccountInfo(
    val account_id: Long = 0, //账号id
    val sdk_token: String? = null, //之后请求都带上的token
    val is_new_account: Boolean = false, //是否新建账号
    val ban_info: BanInfo? = null, //账号封禁信息
    val role_infos: ArrayList<Role>? = null, //角色列表
    val role_switch: Int = 0, //1:显示切换角色
    val bind_infos: List<BindResult> = emptyList(), //已绑定的渠道
    val channel_infos: List<BindResult>? = null, //游戏支持的渠道
    val password_remain_cnt: Int = 0, //密码剩余可错次数
    val password_incorrectly_cnt: Int = 0, //密码已错次数
    val identity_freeze_time: String? = null, //账号冻结时长
)
