/*
 * A null context, or a null or empty message, returns before anything is posted; the resource-id
 * form resolves the string on the calling thread first.
 */
package com.elvator.gamecenter.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.elvator.gamecenter.GameCenterApplication

/**
 * 短提示：任意线程调用，在主线程显示；不传 context 时使用 SDK 的 Application
 */
fun toast(resId: Int, context: Context? = GameCenterApplication.application) {
    context ?: return
    toast(context.getString(resId), context)
}

fun toast(msg: String?, context: Context? = GameCenterApplication.application) {
    if (context == null || msg.isNullOrEmpty()) return
    Handler(Looper.getMainLooper()).post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
}

/**
 * The JVM name avoids a clash, because this extension compiles to the same toast(String, Context)
 * signature as the function above.
 */
@JvmName("toastText")
fun String.toast(context: Context? = GameCenterApplication.application) = toast(this, context)

object ToastUtils {
    fun showShortToast(resId: Int, context: Context) = toast(resId, context)
}
