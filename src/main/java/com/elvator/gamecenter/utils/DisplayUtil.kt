/*
 * Returns the width in pixels from the activity resources' display metrics at the moment of the
 * call.
 */
package com.elvator.gamecenter.utils

import android.app.Activity

object DisplayUtil {
    /** 当前窗口的屏幕宽度（px） */
    fun getScreenWidthPx(activity: Activity): Int = activity.resources.displayMetrics.widthPixels
}
