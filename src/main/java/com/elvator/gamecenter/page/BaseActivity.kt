/*
 * Base activity that wraps its context in the locale from MConstant.LANGUAGE_CODE, applies that
 * locale again on configuration changes, and draws content edge to edge. It also owns one loading
 * dialog that subclasses show and hide, and that dialog is dismissed on destroy.
 */
package com.elvator.gamecenter.page

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elvator.gamecenter.dialog.NLoadingDialog
import com.elvator.gamecenter.utils.LanguageUtil
import com.elvator.gamecenter.utils.MConstant
import com.elvator.gamecenter.utils.WViewUtils

/**
 * 基础Activity：统一处理语言设置与加载弹窗
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * The dialog is created on first use, so an activity that never showed it still creates one
     * when onDestroy calls loadingDismiss.
     */
    private val loadingDialog by lazy { NLoadingDialog(this) }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.let {
            LanguageUtil.getAttachBaseContext(
                it,
                MConstant.LANGUAGE_CODE
            )
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WViewUtils.setDecorFitsSystemWindows(this, false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        runOnUiThread {
            LanguageUtil.changeLanguage(this, MConstant.LANGUAGE_CODE)
        }
    }

    fun showLoading() {
        // This check skips show when the dialog is already visible.
        if (!loadingDialog.isShowing) {
            loadingDialog.show()
        }
    }

    fun loadingDismiss() {
        loadingDialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDismiss()
    }
}
