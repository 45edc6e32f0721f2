/*
 * Gathers small Android helpers for HTML text, debug logging, email checks, orientation and
 * activity scene transitions. Most helpers exist twice, as an extension and as a plain call that
 * forwards to it, and JvmName keeps the two from sharing a JVM signature. setEnterTransition
 * prepares the window so that startActivityAnimation and finishTransition play the explode
 * animation.
 */
package com.elvator.gamecenter.utils

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.transition.Explode
import android.util.Log
import android.util.Patterns
import android.view.Window
import android.widget.TextView

object WCommonUtils {
    fun TextView.fromHtml(str: String?) {
        // Null or empty input leaves the current text untouched.
        if (TextUtils.isEmpty(str)) return
        text = Html.fromHtml(str, Html.FROM_HTML_MODE_COMPACT);
    }

    /**
     * Both log helpers lock on WCommonUtils itself. They print nothing unless isShow is true, and
     * isShow defaults to Logger.DEBUG.
     */
    @Synchronized
    fun String.wLog(tag: String = "STAR_LOG_D", isShow: Boolean = Logger.DEBUG) {
        if (!isShow) return
        Log.d(tag, this)
    }

    @Synchronized
    fun String.okLogE(tag: String = "OkHttp", isShow: Boolean = Logger.DEBUG) {
        if (!isShow) return
        Log.d(tag, this)
    }

    //判断邮箱是否合法
    fun String.isValidEmail(): Boolean {
        val pattern = Patterns.EMAIL_ADDRESS  // 使用 Android 内置工具类
        return pattern.matcher(this).matches()
    }

    fun isLandscape(context: Context): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    fun startActivityAnimation(activity: Activity?, intent: Intent) {
        if (activity == null) return
        activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle())
    }

    fun finishTransition(activity: Activity?) {
        activity?.finishAfterTransition()
    }

    fun setEnterTransition(activity: Activity?) {
        activity?.let {
            // 需要请求 FEATURE_CONTENT_TRANSITIONS 才能使用内容变换
            it.window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
            // 不允许进入变换与退出变换重叠
            it.window.setAllowEnterTransitionOverlap(false)
            // 爆炸式过渡
            val explode = Explode()
            explode.duration = 200
            //避免状态栏的闪烁
            explode.excludeTarget(android.R.id.statusBarBackground, true)
            explode.excludeTarget(android.R.id.navigationBarBackground, true)

            it.window.exitTransition = explode
            it.window.enterTransition = explode
            it.window.reenterTransition = explode
        }
    }

    // Plain call forms of the extensions above, as the callers use them
    fun wLog(msg: String, isError: Boolean = false, logType: Boolean = isError) =
        msg.wLog(if (logType) "STAR_LOG_E" else "STAR_LOG_D")

    /**
     * With isSDK true the message goes under the STAR_LOG_D tag instead of OkHttp. As with wLog,
     * every tag is written at debug level through Log.d.
     */
    fun okLogE(msg: String, isSDK: Boolean = false) = msg.okLogE(if (isSDK) "STAR_LOG_D" else "OkHttp")

    /**
     * Without this name, the extension and this function would both compile to
     * isValidEmail(String) and clash.
     */
    @JvmName("isValidEmailOf")
    fun isValidEmail(str: String) = str.isValidEmail()

    @JvmName("fromHtmlOf")
    fun fromHtml(tv: TextView, str: String?) = tv.fromHtml(str)

    //判断是否是主线程（非挂起函数使用）
    fun isMainThread() = Thread.currentThread() == Looper.getMainLooper().thread

}
