/*
 * Routes work between the Android main thread and coroutine dispatchers through one object. Plain
 * callbacks go through a single Handler on the main looper. The suspend helpers wrap withContext,
 * so callers resume on their own dispatcher afterwards. postDelayed and cancelDelayed form a pair:
 * cancelling works only with the Runnable instance that postDelayed returned.
 */
package com.elvator.gamecenter.utils

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ThreadUtils {
    /**
     * Built on first use and always bound to the main looper, so the first call may come from any
     * thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * 判断当前是否主线程
     */
    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }
    /**
     * 主线程检查（强制）
     */
    fun checkMainThread() {
        if (!isMainThread()) {
            throw IllegalThreadStateException("Operation must be executed on main thread!")
        }
    }
    /**
     * 线程安全的UI更新（自动切换线程）
     * @param delayMillis 延迟执行毫秒数
     */
    @JvmOverloads
    fun runOnUiThread(block: () -> Unit, delayMillis: Long = 0L) {
        // A delayed block is always posted, even when called on the main thread. Its wrapping
        // lambda is not returned, so cancelDelayed cannot remove it.
        if (delayMillis > 0) {
            mainHandler.postDelayed({ block() }, delayMillis)
        } else {
            if (isMainThread()) block()
            else mainHandler.post { block() }
        }
    }
    /**
     * 协程函数（自动切换到主线程调度器）
     * @param async true表示强制切换到主线程调度器执行
     */
    suspend fun <T> runOnUi(async: Boolean = false, block: suspend () -> T): T {
        return if (async) {
            withContext(Dispatchers.Main) { block() }
        } else {
            // With async false, code already on the main thread runs inline without a dispatch.
            if (!isMainThread()) {
                withContext(Dispatchers.Main) { block() }
            } else {
                block()
            }
        }
    }
    /**
     * IO线程执行（网络/磁盘操作）
     */
    suspend fun <T> switchToIO(block: suspend () -> T): T {
        return withContext(Dispatchers.IO) { block() }
    }
    /**
     * 指定调度器执行
     */
    suspend fun <T> switchTo(
        dispatcher: CoroutineDispatcher,
        block: suspend () -> T
    ): T {
        return withContext(dispatcher) { block() }
    }
    /**
     * 延迟执行（支持取消）
     * @return 返回Runnable引用用于取消
     */
    fun postDelayed(block: () -> Unit, delayMillis: Long): Runnable {
        // removeCallbacks matches by instance, which is why this exact Runnable is handed back.
        val runnable = Runnable { block() }
        mainHandler.postDelayed(runnable, delayMillis)
        return runnable
    }
    /**
     * 取消延迟任务
     */
    fun cancelDelayed(task: Runnable) {
        mainHandler.removeCallbacks(task)
    }
}
