/*
 * Maintenance notice that can't be cancelled. update must run before the first show, because
 * onCreate reads the stored content and remaining seconds only once. It then fills in the title
 * and body and starts the shared countdown. The refresh button closes the dialog and calls
 * onRefresh on every registered listener.
 */
package com.elvator.gamecenter.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.domain.result.ServerStatusResult
import com.elvator.gamecenter.sdk.R

/**
 * 停服维护公告：公告内容与剩余时间倒计时；刷新按钮通知游戏重新检测（onRefresh）
 */
class MaintenDialog(activity: Activity) : Dialog(activity, R.style.STAR_AlertDialogStyle) {
    private var content: ServerStatusResult.StatuContent? = null
    private var remainTime = 0L

    fun update(content: ServerStatusResult.StatuContent?, remainTime: Long) {
        this.content = content
        this.remainTime = remainTime
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_maintence_layout)
        setCancelable(false)
        // The layout's own title is kept when content or its title is null.
        content?.title?.let { findViewById<TextView>(R.id.txt_title).text = it }
        findViewById<TextView>(R.id.txt_update_content).text = content?.content ?: ""
        // A remainTime of 0 shows every field as 00 and finishes at once.
        startCountDown(remainTime)
        findViewById<TextView>(R.id.btn_refrsh).setOnClickListener {
            // Dismissing also cancels the countdown, through the dismiss listener that
            // startCountDown installed.
            dismiss()
            GameCenterSDK.getInstance().elvaTorListeners.toList().forEach { it.onRefresh() }
        }
    }
}
