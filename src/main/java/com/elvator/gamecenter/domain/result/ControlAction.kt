/*
 * Holds nine on/off restrictions applied during a control period; every flag defaults to false, so
 * an empty instance restricts nothing.
 */
package com.elvator.gamecenter.domain.result

/**
 * Mutable fields with defaults let a deserializer build an empty instance and set only the flags
 * it receives.
 */
data class ControlAction(
    var allow_private_speech: Boolean=false, //在控制期间允许私聊：false=否，true=是
    var block_account: Boolean=false, //是否封号：false=否，true=是
    var block_create_role: Boolean=false, //是否禁止创建角色：false=否，true=是
    var block_device: Boolean=false, //是否封禁设备：false=否，true=是
    var block_device_account: Boolean=false, //是否禁止设备账号：false=否，true=是
    var block_loading: Boolean=false, //是否禁止加载服务器：false=否，true=是
    var block_register: Boolean=false, //是否禁止注册：false=否，true=是
    var frequent_chats: Boolean=false,//是否限制发言：false=否，true=是
    var only_visible_self: Boolean=false, //在控制期间仅自己可见：false=否，true=是
)
