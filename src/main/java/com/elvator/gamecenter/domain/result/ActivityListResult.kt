package com.elvator.gamecenter.domain.result

/**
 * 活动列表结果：只作 Gson 解析目标，原始 json 回传给游戏
 */
class ActivityListResult
