/*
 * Lets an activity draw edge to edge and pads or resizes views to clear the system bars. Either
 * listener overload passes the insets to updateViewPadding, which applies them by type and caches
 * them in insets. Once any listener has fired, later calls reuse that cache right away instead of
 * registering a listener.
 */
package com.elvator.gamecenter.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * 状态栏适配
 *
 * */
object WViewUtils {
    /**
     * Last system-bar insets seen. It stays null until the first inset callback runs, and every
     * view adjusted later shares it.
     */
    private var insets: Insets? = null
    /**
     * 设置状态栏样式
     * */
    fun setDecorFitsSystemWindows(activity: Activity, isAppearanceLightStatusBars:Boolean = true) {
        try {
            val window = activity.window
            val view = window.decorView
            var controller: WindowInsetsControllerCompat? = WindowCompat.getInsetsController(window, view)
            controller?.isAppearanceLightStatusBars = isAppearanceLightStatusBars
            // The bar flag, the white status bar and the edge-to-edge decor are set only up to API
            // 34. Newer versions skip all three.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.parseColor("#ffffff")
                WindowCompat.setDecorFitsSystemWindows(window, false)
            }
        } catch (e:Exception){
            e.printStackTrace()
        }
    }
    /**
     * 动态调整topbar
     * @param view 监听的控件
     * @param type 0:topbar 1：屏幕底部利用起来 2：处理内容下全露的情况，此时需设置高度
     * */
    fun setOnApplyWindowInsetsListener(view: View ?,type:Int = 0){
        view ?: return
        // When insets are cached, the view is adjusted now and no listener is attached, so it will
        // not react to later inset changes.
        insets ?.apply {
            updateViewPadding(type,view)
            return@setOnApplyWindowInsetsListener
        }
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            WCommonUtils.wLog("状态栏相关信息："+systemBars)
            updateViewPadding(type, v, systemBars)
            // Returning CONSUMED stops these insets from reaching the view's children.
            WindowInsetsCompat.CONSUMED
        }
    }
    /**
     * 动态调整topbar
     * @param type 控件类型：0：topbar 1：屏幕底部利用起来
     * */
    fun setOnApplyWindowInsetsListener(view: RecyclerView ?,type:Int = 0){
        view ?: return
        insets ?.apply {
            updateViewPadding(type,view)
            return@setOnApplyWindowInsetsListener
        }
        // Unlike the View overload, this one adds display-cutout insets and returns the insets
        // unconsumed, so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
            WCommonUtils.wLog("状态栏相关信息-RecyclerView："+systemBars)
            updateViewPadding(type,v,systemBars)
            windowInsets
        }
    }

    private fun updateViewPadding(type: Int,v:View,insets: Insets ?= this.insets,imeInsets: Insets ?= null){
        this.insets = insets
        if (insets != null) {
            when (type) {
                1 -> {
                    // Type 1 sets the bottom padding to the bar height plus any IME bottom inset
                    // and keeps the other three sides.
                    v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, insets.bottom + (imeInsets?.bottom ?: 0))
                }

                2 -> {
                    if (insets.bottom > 0) {
                        // Types 2 and 3 turn the view into a spacer as tall as the bottom or top
                        // bar. A zero inset leaves the height unchanged, and the layout params
                        // must be MarginLayoutParams.
                        val params = v.layoutParams as ViewGroup.MarginLayoutParams
                        params.height = insets.bottom
                        v.layoutParams = params
                    }
                }
                3 -> {
                    if (insets.top > 0) {
                        val params = v.layoutParams as ViewGroup.MarginLayoutParams
                        params.height = insets.top
                        v.layoutParams = params
                    }
                }

                0 -> {
                    // Type 0 replaces the top padding rather than adding to it, and falls back to
                    // 100 px when the top inset is 0. For example, an 84 px bar gives 124, and no
                    // bar gives 140. Any other type value changes nothing.
                    val paddingTop = if (insets.top>0) insets.top else 100
                    v.setPadding(v.paddingLeft, paddingTop+40, v.paddingRight, v.paddingBottom)
                }
            }
        }
    }
}
