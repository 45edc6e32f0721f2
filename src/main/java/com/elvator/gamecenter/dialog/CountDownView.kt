/*
 * Shared countdown for the ban and maintenance dialogs. It writes days, hours, minutes and seconds
 * into four text views, refreshes them once a second, and cancels itself when the dialog is
 * dismissed.
 */
package com.elvator.gamecenter.dialog

import android.app.Dialog
import android.os.CountDownTimer
import android.widget.TextView
import com.elvator.gamecenter.sdk.R

/**
 * 封禁/维护弹窗共用的倒计时：txt_day/txt_hour/txt_min/txt_second，每秒刷新，关闭弹窗时停止
 */
internal fun Dialog.startCountDown(seconds: Long, onFinish: () -> Unit = {}): CountDownTimer {
    val views = listOf(R.id.txt_day, R.id.txt_hour, R.id.txt_min, R.id.txt_second).map { findViewById<TextView>(it) }
    fun show(left: Long) {
        // Splits the seconds into day, hour, minute and second parts; for example, 90061 gives 1,
        // 1, 1, 1 and is shown as 01 01 01 01.
        val parts = listOf(left / 86400, left % 86400 / 3600, left % 3600 / 60, left % 60)
        views.zip(parts).forEach { (view, value) -> view.text = String.format("%02d", value) }
    }
    show(seconds)
    val timer = object : CountDownTimer(seconds * 1000, 1000) {
        // Rounds up, so 1500 ms left shows as 2 seconds rather than 1.
        override fun onTick(millisUntilFinished: Long) = show((millisUntilFinished + 999) / 1000)
        override fun onFinish() {
            show(0)
            onFinish()
        }
    }.start()
    // This replaces any dismiss listener set on the dialog earlier.
    setOnDismissListener { timer.cancel() }
    return timer
}
