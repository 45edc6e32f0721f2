/*
 * Ban notice dialog. setBanInfo and setCanDisDialog must be called before the first show, because
 * onCreate reads both only once. From them it picks the ban-type text, starts the remaining-time
 * countdown or shows the permanent label, and sets up the confirm button. With canDis false the
 * dialog can't be cancelled, and its button also finishes the host activity.
 */
package com.elvator.gamecenter.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.domain.result.BanInfo
import com.elvator.gamecenter.sdk.R

/**
 * 封禁弹窗：封禁类型与原因、剩余时间倒计时（或永久）、联系客服；
 * canDis 为 false 时（登录流程）不能关闭，只能联系客服或退出游戏
 */
class BanDialog(private val activity: Activity) : Dialog(activity, R.style.STAR_AlertDialogStyle) {
    private var banInfo: BanInfo? = null
    private var canDis = true

    fun setBanInfo(info: BanInfo?) {
        banInfo = info
    }

    fun setCanDisDialog(canDis: Boolean) {
        this.canDis = canDis
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ban_layout)
        // Cancelling with the back key follows canDis, while cancelling by a touch outside is
        // always off. So with canDis true, only back or the confirm button close it.
        setCancelable(canDis)
        setCanceledOnTouchOutside(false)
        // A null banInfo is replaced by a fresh BanInfo, so the lines below need no null checks.
        val info = banInfo ?: BanInfo()
        val type = when (info.ban_type) {
            2 -> R.string.star_ban_desc_device
            3 -> R.string.star_ban_desc_ip
            4 -> R.string.star_ban_desc_role
            else -> R.string.star_ban_desc_account
        }
        findViewById<TextView>(R.id.txt_content).text =
            context.getString(R.string.star_ban_desc, context.getString(type), info.reason ?: "")
        // A zero or negative remain_time counts as a permanent ban: the timer row is hidden and
        // the forever label is shown.
        if (info.remain_time > 0) {
            startCountDown(info.remain_time)
        } else {
            findViewById<View>(R.id.layout_ban_time).visibility = View.GONE
            findViewById<View>(R.id.txt_ban_forever).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.btn_custom).setOnClickListener {
            // The listener list is copied before the loop, so a listener that adds or removes
            // listeners inside openCustom can't break the iteration.
            GameCenterSDK.getInstance().elvaTorListeners.toList().forEach { it.openCustom() }
        }
        findViewById<TextView>(R.id.btn_confirm).apply {
            setText(if (canDis) R.string.star_verify else R.string.star_out)
            setOnClickListener {
                dismiss()
                if (!canDis) activity.finish()
            }
        }
    }
}
