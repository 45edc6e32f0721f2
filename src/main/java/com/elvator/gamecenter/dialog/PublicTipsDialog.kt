/*
 * Wraps a plain Dialog that shows a title, a message and up to two buttons, and reports which
 * button was pressed through the callback. The Dialog and its content view, sized to the full
 * screen width, are built once in init. show fills the texts and sets the first button's
 * visibility on each call, so one instance can be shown again with different content. A click
 * passes 1 for cancel or 2 for verify, together with the dialog, to the callback, then dismisses
 * it.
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
import android.widget.TextView
import com.elvator.gamecenter.sdk.R
import com.elvator.gamecenter.utils.DisplayUtil

class PublicTipsDialog(
    private val activity: Activity, private val callback: (Int, Dialog?)->Unit) {

    /**
     * dialog
     */
    private var dialog: Dialog? = null

    /**
     * view
     */
    private val view: View by lazy {
        LayoutInflater.from(activity).inflate(R.layout.star_dialog_tips, null)
    }

    /**
     * width
     */
    private val dWidth by lazy { DisplayUtil.getScreenWidthPx(activity) }

    /**
     * title
     */
    private val tvTitle: TextView by lazy { view.findViewById(R.id.tv_title) }

    /**
     * content
     */
    private val tvContent: TextView by lazy { view.findViewById(R.id.tv_content) }

    /**
     * cancel
     */
    private val btn1: TextView by lazy { view.findViewById(R.id.tv_cancel) }

    /**
     * verify
     */
    private val btn2: TextView by lazy { view.findViewById(R.id.tv_verify) }

    private val display: Display =
        (activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay

    init {
        builder()
        initView()
    }

    private fun builder():PublicTipsDialog {
        // The dialog is created here during init, so the later null-safe calls find it set.
        dialog = Dialog(activity, R.style.STAR_AlertDialogStyle)
        dialog?.window?.let {
            val lp: WindowManager.LayoutParams = WindowManager.LayoutParams()
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
        dialog?.setContentView(view)
        // The width is always the full screen width, with no landscape cap.
        view.layoutParams = FrameLayout.LayoutParams(
            dWidth,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        return this
    }

    private fun initView() {
        btn1.setOnClickListener {
            // The callback runs before dismiss, so it receives the dialog while it is still
            // showing.
            callback(1, dialog)
            dismiss()
        }

        btn2.setOnClickListener {
            callback(2, dialog)
            dismiss()
        }
    }

    /**
     * When isShowBtn1 is false, cancel is set to GONE so it takes no space and only verify
     * remains.
     */
    fun show(title: String, content: String, isShowBtn1: Boolean = true) {
        // Nothing is updated or shown while the activity is finishing.
        if (!activity.isFinishing) {
            tvTitle.text = title
            tvContent.text = content
            btn1.visibility = if (isShowBtn1) View.VISIBLE else View.GONE
            dialog?.show()
        }
    }

    /**
     * 关闭弹窗
     */
    private fun dismiss(){
        dialog?.dismiss()
    }
}
