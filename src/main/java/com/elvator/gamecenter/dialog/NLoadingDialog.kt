/*
 * Loading spinner that neither the back key nor a tap outside can close, so the code that shows it
 * must dismiss it.
 */
package com.elvator.gamecenter.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import com.elvator.gamecenter.sdk.R

/**
 * 加载中遮罩：居中的进度圈，默认不可取消
 */
class NLoadingDialog(context: Context) : Dialog(context) {
    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        // Clears the window background so that only the layout's spinner shows, without a dialog
        // frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
