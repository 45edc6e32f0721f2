/*
 * Wraps the Play Games SDK achievement, leaderboard and player clients in one process-wide
 * singleton that callers reach by method name. init must run first with an Activity: it checks
 * Play Services, initializes the SDK, obtains the three clients and only then sets the ready flag.
 * Every public operation checks that flag and its client, then returns early and reports the
 * reason through the matching optional callback. Score loading and player lookup deliver results
 * from task listeners after the call returns; the two screen methods start activities for result
 * with fixed request codes. release clears clients, callbacks and the flag, so init and callback
 * setup must be repeated.
 */
package com.elvator.gamecenter.utils

import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.PlayGames
import com.google.android.gms.games.PlayGamesSdk
import com.google.android.gms.games.PlayersClient

/**
 * Google Play Games服务帮助类
 */
object GooglePlayGamesHelper {

    /**
     * Set true only at the end of a successful init; checkInitialized reads it and release resets
     * it.
     */
    private var isInitialized = false
    /**
     * Clients stay null until init succeeds and again after release, which is why each operation
     * tests the client as well as the flag.
     */
    private var achievementsClient: AchievementsClient? = null
    private var leaderboardsClient: LeaderboardsClient? = null
    private var playersClient: PlayersClient? = null

    // 请求码常量
    private const val REQUEST_CODE_ACHIEVEMENTS = 9001
    /**
     * Passed to startActivityForResult, so the host activity's onActivityResult sees these codes
     * when the achievements or leaderboard screen closes.
     */
    private const val REQUEST_CODE_LEADERBOARD = 9002

    // 回调接口
    interface AchievementCallback {
        fun onUnlockSuccess(achievementId: String)
        fun onUnlockFailed(achievementId: String, error: String)
        fun onIncrementSuccess(achievementId: String, currentSteps: Int, totalSteps: Int)
        fun onIncrementFailed(achievementId: String, error: String)
        fun onSetStepsSuccess(achievementId: String, steps: Int)
        fun onSetStepsFailed(achievementId: String, error: String)
        fun onRevealSuccess(achievementId: String)
        fun onRevealFailed(achievementId: String, error: String)
    }

    /**
     * Load results arrive from task listeners, so they reach this callback after
     * loadLeaderboardScores has already returned.
     */
    interface LeaderboardCallback {
        fun onSubmitScoreSuccess(leaderboardId: String, score: Long)
        fun onSubmitScoreFailed(leaderboardId: String, score: Long, error: String)
        fun onLoadScoresSuccess(leaderboardId: String, scores: List<LeaderboardScoreInfo>)
        fun onLoadScoresFailed(leaderboardId: String, error: String)
    }

    /**
     * avatarUri is the high-resolution image URI when present, otherwise the icon URI, otherwise
     * an empty string.
     */
    interface PlayerInfoCallback {
        fun onPlayerInfoSuccess(playerId: String, displayName: String, avatarUri: String)
        fun onPlayerInfoFailed(error: String)
    }

    /**
     * 成就回调
     */
    var achievementCallback: AchievementCallback? = null

    /**
     * 排行榜回调
     */
    var leaderboardCallback: LeaderboardCallback? = null

    /**
     * 玩家信息回调
     */
    var playerInfoCallback: PlayerInfoCallback? = null

    /**
     * 初始化Google Play Games服务
     */
    fun init(activity: Activity) {
        // Without Play Services the flag stays false, so every later operation fails with the
        // "未初始化" reason.
        if (!isGooglePlayServicesAvailable(activity)) {
            Logger.e("Google Play Services不可用")
            return
        }

        // An exception from SDK setup or a client lookup leaves the flag false, so
        // checkInitialized rejects all operations even if some clients were assigned.
        try {
            // 初始化PlayGamesSdk（这是必需的）
            PlayGamesSdk.initialize(activity)

            achievementsClient = PlayGames.getAchievementsClient(activity)
            leaderboardsClient = PlayGames.getLeaderboardsClient(activity)
            playersClient = PlayGames.getPlayersClient(activity)
            // Set after all three assignments, so true means every client was obtained.
            isInitialized = true
            Logger.d("Google Play Games初始化成功")
        } catch (e: Exception) {
            Logger.e("Google Play Games初始化失败${e.message}")
            isInitialized = false
        }
    }

    /**
     * 检查是否已初始化
     */
    private fun checkInitialized(): Boolean {
        // Logs on each failed check; callers send their own failure callback afterwards.
        if (!isInitialized) {
            Logger.e("Google Play Games未初始化，请先调用init()")
            return false
        }
        return true
    }

    /**
     * 检查Google Play Services是否可用
     */
    fun isGooglePlayServicesAvailable(activity: Activity?): Boolean {
        // A null activity returns false without asking Play Services, and any result code other
        // than SUCCESS counts as unavailable.
        if (activity == null) return false
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(activity)
        return resultCode == ConnectionResult.SUCCESS
    }

    // ==================== 成就系统 ====================

    /**
     * 解锁成就
     */
    fun unlockAchievement(achievementId: String) {
        // The readiness check runs before the id check, so an uninitialized helper reports "未初始化"
        // even for a blank id.
        if (!checkInitialized() || achievementsClient == null) {
            notifyAchievementUnlockFailed(achievementId, "未初始化")
            return
        }

        if (achievementId.isBlank()) {
            Logger.e("成就ID不能为空")
            notifyAchievementUnlockFailed(achievementId, "成就ID为空")
            return
        }

        // The returned result is not observed, so service-side errors never reach
        // achievementCallback.
        achievementsClient?.unlock(achievementId)
    }

    /**
     * 增量成就进度
     */
    fun incrementAchievement(achievementId: String, steps: Int) {
        if (!checkInitialized() || achievementsClient == null) {
            notifyAchievementIncrementFailed(achievementId, "未初始化")
            return
        }

        if (achievementId.isBlank()) {
            Logger.e("成就ID不能为空")
            notifyAchievementIncrementFailed(achievementId, "成就ID为空")
            return
        }

        // steps is passed through with no range check.
        achievementsClient?.increment(achievementId, steps)
    }

    /**
     * 设置成就步骤
     */
    fun setAchievementSteps(achievementId: String, steps: Int) {
        if (!checkInitialized() || achievementsClient == null) {
            notifyAchievementSetStepsFailed(achievementId, "未初始化")
            return
        }

        if (achievementId.isBlank()) {
            Logger.e("成就ID不能为空")
            notifyAchievementSetStepsFailed(achievementId, "成就ID为空")
            return
        }

        // As with increment, steps is forwarded unchanged and the outcome is not observed.
        achievementsClient?.setSteps(achievementId, steps)
    }

    /**
     * 显示成就
     */
    fun revealAchievement(achievementId: String) {
        if (!checkInitialized() || achievementsClient == null) {
            notifyAchievementRevealFailed(achievementId, "未初始化")
            return
        }

        if (achievementId.isBlank()) {
            Logger.e("成就ID不能为空")
            notifyAchievementRevealFailed(achievementId, "成就ID为空")
            return
        }

        // Only the readiness and blank-id checks can produce a callback here.
        achievementsClient?.reveal(achievementId)
    }

    /**
     * 打开成就界面（弹出式）
     */
    fun showAchievements(activity: Activity) {
        // There is no callback for the screen methods; every failure is only logged.
        if (!checkInitialized() || achievementsClient == null) {
            Logger.e("未初始化，无法打开成就界面")
            return
        }

        // The intent comes from an asynchronous task, and the listener keeps the activity until
        // the task completes.
        achievementsClient?.achievementsIntent
            ?.addOnSuccessListener { intent ->
                intent?.let {
                    activity.startActivityForResult(it, REQUEST_CODE_ACHIEVEMENTS)
                }
            }
            ?.addOnFailureListener { e ->
                Logger.e("打开成就界面失败: ${e.message}")
            }
    }

    // ==================== 排行榜系统 ====================

    /**
     * 提交分数到排行榜
     */
    fun submitScore(leaderboardId: String, score: Long) {
        if (!checkInitialized() || leaderboardsClient == null) {
            notifyLeaderboardSubmitFailed(leaderboardId, score, "未初始化")
            return
        }

        if (leaderboardId.isBlank()) {
            Logger.e("排行榜ID不能为空")
            notifyLeaderboardSubmitFailed(leaderboardId, score, "排行榜ID为空")
            return
        }

        leaderboardsClient?.submitScore(leaderboardId, score)
    }

    /**
     * 打开排行榜界面
     */
    fun showLeaderboard(activity: Activity, leaderboardId: String? = null) {
        if (!checkInitialized() || leaderboardsClient == null) {
            Logger.e("未初始化，无法打开排行榜界面")
            return
        }

        // A null, empty or whitespace id opens the all-leaderboards screen, so both
        // showLeaderboard(activity) and showLeaderboard(activity, "  ") take the else branch.
        val intentTask = if (!leaderboardId.isNullOrBlank()) {
            // 打开特定排行榜
            leaderboardsClient?.getLeaderboardIntent(leaderboardId)
        } else {
            // 打开所有排行榜
            leaderboardsClient?.allLeaderboardsIntent
        }

        intentTask?.addOnSuccessListener { intent ->
            intent?.let {
                activity.startActivityForResult(it, REQUEST_CODE_LEADERBOARD)
            }
        }?.addOnFailureListener { e ->
            Logger.e("打开排行榜界面失败: ${e.message}")
        }
    }

    /**
     * 加载排行榜列表
     */
    fun loadLeaderboardScores(
        leaderboardId: String,
        timeSpan: Int = 2, // TIME_SPAN_ALL_TIME
        collection: Int = 0, // COLLECTION_PUBLIC
        maxResults: Int = 25
    ) {
        // timeSpan defaults to 2 and collection to 0, and both are normalised below before
        // reaching the client.
        if (!checkInitialized() || leaderboardsClient == null) {
            notifyLeaderboardLoadFailed(leaderboardId, "未初始化")
            return
        }

        if (leaderboardId.isBlank()) {
            Logger.e("排行榜ID不能为空")
            notifyLeaderboardLoadFailed(leaderboardId, "排行榜ID为空")
            return
        }

        // 转换timeSpan和collection参数
        val actualTimeSpan = convertTimeSpan(timeSpan)
        // For example, collection 2 becomes 3 and timeSpan 9 becomes 2, while maxResults is passed
        // unchanged.
        val actualCollection = convertCollection(collection)

        leaderboardsClient?.loadTopScores(
            leaderboardId,
            actualTimeSpan,
            actualCollection,
            maxResults
        )?.addOnSuccessListener { annotatedData ->
            val leaderboardScores = annotatedData.get()
            // When the annotated data holds no scores object, neither the success nor the failure
            // callback fires.
            leaderboardScores?.let { scores ->
                val scoreList = parseLeaderboardScores(scores)
                Logger.d("加载排行榜成功: $leaderboardId, 记录数: ${scoreList.size}")
                // The callback receives plain data objects copied from the buffer, so releasing
                // scores afterwards does not affect the list.
                leaderboardCallback?.onLoadScoresSuccess(leaderboardId, scoreList)
                // 释放资源
                scores.release()
            }
        }?.addOnFailureListener { e ->
            val errorMsg = e.message ?: "未知错误"
            Logger.e("加载排行榜失败: $leaderboardId, 错误: $errorMsg")
            notifyLeaderboardLoadFailed(leaderboardId, errorMsg)
        }
    }

    /**
     * 解析排行榜分数列表
     */
    private fun parseLeaderboardScores(scores: LeaderboardsClient.LeaderboardScores): List<LeaderboardScoreInfo> {
        val scoreList = mutableListOf<LeaderboardScoreInfo>()
        try {
            // The buffer is released in finally even if reading an entry throws. The exception is
            // then caught, so a partial list is returned: if entry 3 throws, entries 0–2 come back
            // and the load still reports success.
            val scoreBuffer = scores.scores
            try {
                val itemCount = scoreBuffer.count
                for (i in 0 until itemCount) {
                    val score = scoreBuffer.get(i)
                    // A null scoreHolder gives null playerId and displayName and an empty
                    // avatarUri.
                    val playerId = score.scoreHolder?.playerId
                    val displayName = score.scoreHolder?.displayName
                    val scoreValue = score.rawScore
                    val rank = score.rank
                    // Same avatar fallback as for the current player: high-res, then icon, then an
                    // empty string.
                    val avatarUri = score.scoreHolder?.hiResImageUri?.toString()
                        ?: score.scoreHolder?.iconImageUri?.toString()
                        ?: ""
                    scoreList.add(
                        LeaderboardScoreInfo(
                            playerId = playerId,
                            displayName = displayName,
                            score = scoreValue,
                            rank = rank,
                            avatarUri = avatarUri
                        )
                    )
                }
            } finally {
                scoreBuffer.release()
            }
        } catch (e: Exception) {
            Logger.e("解析排行榜数据失败:" + e.message)
        }
        return scoreList
    }

    // ==================== 玩家信息系统 ====================

    /**
     * 获取当前玩家信息
     */
    fun loadPlayerInfo() {
        if (!checkInitialized() || playersClient == null) {
            notifyPlayerInfoFailed("未初始化")
            return
        }

        // The lookup is asynchronous, and both outcomes are delivered through playerInfoCallback
        // from the listeners.
        playersClient?.currentPlayer
            ?.addOnSuccessListener { player ->
                val playerId = player.playerId
                val displayName = player.displayName
                // An empty string rather than null is passed when the player has no image URI.
                val avatarUri = player.hiResImageUri?.toString()
                    ?: player.iconImageUri?.toString()
                    ?: ""
                Logger.d("获取玩家信息成功: ID=$playerId, 名称=$displayName")
                playerInfoCallback?.onPlayerInfoSuccess(playerId, displayName, avatarUri)
            }
            ?.addOnFailureListener { e ->
                val errorMsg = e.message ?: "未知错误"
                Logger.e("获取玩家信息失败: $errorMsg")
                notifyPlayerInfoFailed(errorMsg)
            }
    }

    // ==================== 内部方法 ====================

    private fun notifyAchievementUnlockFailed(achievementId: String, error: String) {
        // With no callback set the failure is dropped here, leaving only the log line written by
        // checkInitialized or the caller.
        achievementCallback?.onUnlockFailed(achievementId, error)
    }

    private fun notifyAchievementIncrementFailed(achievementId: String, error: String) {
        achievementCallback?.onIncrementFailed(achievementId, error)
    }

    private fun notifyAchievementSetStepsFailed(achievementId: String, error: String) {
        achievementCallback?.onSetStepsFailed(achievementId, error)
    }

    private fun notifyAchievementRevealFailed(achievementId: String, error: String) {
        achievementCallback?.onRevealFailed(achievementId, error)
    }

    private fun notifyLeaderboardSubmitFailed(leaderboardId: String, score: Long, error: String) {
        leaderboardCallback?.onSubmitScoreFailed(leaderboardId, score, error)
    }

    private fun notifyLeaderboardLoadFailed(leaderboardId: String, error: String) {
        leaderboardCallback?.onLoadScoresFailed(leaderboardId, error)
    }

    private fun notifyPlayerInfoFailed(error: String) {
        playerInfoCallback?.onPlayerInfoFailed(error)
    }

    /**
     * 数据类：排行榜分数信息
     */
    data class LeaderboardScoreInfo(
        val playerId: String?,
        val displayName: String?,
        val score: Long, // rawScore返回Long类型
        val rank: Long, // rank返回Long类型
        val avatarUri: String
    )

    // ==================== 资源释放 ====================

    /**
     * 释放资源
     */
    fun release() {
        /**
         * Listeners of tasks still running read the callback fields when they complete, so after
         * this their results are discarded. Callbacks must be set again after the next init.
         */
        isInitialized = false
        achievementsClient = null
        leaderboardsClient = null
        playersClient = null
        achievementCallback = null
        leaderboardCallback = null
        playerInfoCallback = null
    }

    /**
     * 转换collection参数
     */
    private fun convertCollection(collection: Int): Int {
        // Inputs 1 and 2 both map to 3, and any other value, including negatives, maps to 0.
        return when (collection) {
            0 -> 0 // COLLECTION_PUBLIC
            1, 2 -> 3 // COLLECTION_FRIENDS
            else -> 0 // COLLECTION_PUBLIC
        }
    }

    /**
     * 转换timeSpan参数
     */
    private fun convertTimeSpan(timeSpan: Int): Int {
        // Inputs 0 and 1 pass through unchanged, and any other value, for example 7 or -1, becomes
        // 2.
        return when (timeSpan) {
            0 -> 0 // TIME_SPAN_DAILY
            1 -> 1 // TIME_SPAN_WEEKLY
            else -> 2 // TIME_SPAN_ALL_TIME
        }
    }
}
