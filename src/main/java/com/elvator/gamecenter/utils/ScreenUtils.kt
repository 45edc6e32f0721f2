/*
 * Converts dp to pixels, rounding to nearest: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.
 */
package com.elvator.gamecenter.utils

import android.content.Context

object ScreenUtils {
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
