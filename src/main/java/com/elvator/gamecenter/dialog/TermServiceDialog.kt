/*
 * Consent dialog with one or two steps. Step 1 shows the terms, with links to the user and privacy
 * protocols. If the player refuses and the SDK's needSecondaryPopup is set, the same dialog
 * switches to the step 2 layout. Either choice at either step stores enable_mda as the text true
 * or false, closes the dialog, and reports 1 or 2 with the current step to every listener.
 */
package com.elvator.gamecenter.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.elvator.gamecenter.GameCenterSDK
import com.elvator.gamecenter.domain.result.MDAResponse
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.unity.PublicWebActivity
import com.elvator.gamecenter.utils.ElvaTorUtil

/**
 * DMA 授权弹窗：同意或拒绝，结果存为 enable_mda 并通过 mdaResponse(1 同意 / 2 拒绝, 步骤) 通知所有监听；
 * 开启二次确认（needSecondaryPopup）时，第一步拒绝会先显示二次提示（第二步）
 */
class TermServiceDialog(private val activity: Activity) : Dialog(activity, R.style.STAR_AlertDialogStyle) {
    private var mdaResponse: MDAResponse? = null
    /**
     * The step shown now. finish reports it, so a refusal at the second prompt is reported as step
     * 2.
     */
    private var step = 1

    fun setMDAResponse(response: MDAResponse?) {
        mdaResponse = response
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        showStep(1)
    }

    private fun showStep(step: Int) {
        this.step = step
        val sdk = GameCenterSDK.getInstance()
        if (step == 1) {
            // setContentView replaces the whole view tree, so the agree and cancel listeners below
            // are attached again on each step.
            setContentView(R.layout.star_sdk_dialog_dma_layout)
            findViewById<TextView>(R.id.txt_service_detail).setOnClickListener { openPage(sdk.userProtocol) }
            findViewById<TextView>(R.id.txt_tip).setOnClickListener { openPage(sdk.privateProtocol) }
            // The privacy link is hidden when no privateProtocol URL is set.
            findViewById<View>(R.id.txt_tip).visibility = if (TextUtils.isEmpty(sdk.privateProtocol)) View.GONE else View.VISIBLE
        } else {
            setContentView(R.layout.star_sdk_dialog_second_layout)
        }
        findViewById<View>(R.id.txt_agree).setOnClickListener { finish(true) }
        findViewById<View>(R.id.txt_cancel).setOnClickListener {
            // Only a refusal at step 1 with needSecondaryPopup on leads to step 2; a refusal at
            // step 2 closes the dialog.
            if (step == 1 && sdk.needSecondaryPopup) showStep(2) else finish(false)
        }
    }

    private fun openPage(url: String?) {
        // A null or empty URL opens nothing.
        if (TextUtils.isEmpty(url)) return
        activity.startActivity(Intent(activity, PublicWebActivity::class.java).putExtra("url", url).putExtra("params", "{}"))
    }

    private fun finish(agree: Boolean) {
        // The choice is stored before the dialog closes and before the listeners are called.
        ElvaTorUtil.saveDataToSharedPreferences(activity, "enable_mda", agree.toString())
        dismiss()
        GameCenterSDK.getInstance().elvaTorListeners.toList().forEach { it.mdaResponse(if (agree) 1 else 2, step) }
    }
}
