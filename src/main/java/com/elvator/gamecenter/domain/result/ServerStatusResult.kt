package com.elvator.gamecenter.domain.result

/**
 * 服务器状态检测结果：只作 Gson 解析目标，原始 json 回传给游戏
 */
class ServerStatusResult {
    /**
     * 服务器维护公告（Role.content）
     */
    data class StatuContent(val title: String? = null, val content: String? = null)
}
