/*
 * Shows the email login screen as a centered dialog that back and outside taps cannot close, and
 * hands its behaviour to EmailLoginControls. Construction runs builder, then initView, then
 * controls.init, and the controls get this dialog and the same inflated view. The close icon and
 * the cancel text both go through dismissDialog. That method dismisses the dialog unless the
 * controls report type 2, in which case it calls controls.forgotPwdToLogin instead.
 */
package com.elvator.gamecenter.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.elvator.gamecenter.controls.EmailLoginControls
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.DisplayUtil
import com.elvator.gamecenter.utils.ScreenUtils
import com.elvator.gamecenter.utils.WCommonUtils

class EmailLoginDialog(
    private val activity: Activity, private var dialogType: Int = 0, private val source: Int) : Dialog(activity, R.style.STAR_AlertDialogStyle){
    /**
     * view
     */
    private val view: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.star_dialog_email_login, null)
    }

    /**
     * width
     */
    private val dWidth by lazy { DisplayUtil.getScreenWidthPx(activity) }

    /**
     * This 340dp width cap, converted to pixels, applies only in landscape.
     */
    private val maxWidth by lazy { ScreenUtils.dp2px(activity, 340f) }

    /**
     * The controls are lazy, so they are first created by controls.init in the init block, after
     * builder and initView have run.
     */
    private val controls by lazy { EmailLoginControls(activity, this, view, dialogType, source) }

    private val display: Display =
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    init {
        builder()
        initView()
        controls.init()
    }

    private fun builder():EmailLoginDialog {
        // Replaces the window attributes with fresh LayoutParams that only set centre gravity.
        window?.let {
            val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
        // Back presses and outside touches do not close the dialog, so closing goes through
        // dismissDialog.
        setCancelable(false)
        setContentView(view)
        // On a landscape screen 2400px wide with a 1020px cap (340dp at density 3), the width is
        // 1020. In portrait, or when the screen is narrower than the cap, the full screen width is
        // used.
        val w = if(WCommonUtils.isLandscape(activity)&&dWidth>maxWidth){
            maxWidth
        } else {
            dWidth
        }
        view.layoutParams = FrameLayout.LayoutParams(
            w,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        return this
    }

    private fun initView() {
        view.findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismissDialog()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismissDialog()
        }
    }

    fun dialogShow() {
        // Showing is skipped while the activity is finishing.
        if (!activity.isFinishing) {
            show()
        }
    }

    /**
     * 关闭弹窗
     */
    private fun dismissDialog(){
        // The check reads the type held by controls, not this class's own dialogType field.
        if (controls.dialogType!=2){
            dismiss()
        } else {
            controls.forgotPwdToLogin()
        }
    }
}
