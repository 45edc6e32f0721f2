/*
 * Handles the deep link opened after payment: it reads the order id and status from the URI's
 * query and reports the result to ThirdStarCheckstand. The same handling runs for the first launch
 * and for later intents. After reporting, it may bring the app's launcher activity forward and
 * then always finishes. The redirect URI is built from the package name plus a fixed suffix.
 */
package com.elvator.gamecenter.payment.act

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.elvator.gamecenter.payment.Logger
import com.elvator.gamecenter.payment.third.ThirdStarCheckstand

/**
 * 支付完成后的回调Activity
 */
class StarLinkPayResultAct : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val uri = intent?.data
        handlePayResultIntent(uri)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this newest intent rather than the first
        // one.
        setIntent(intent)
        val uri = intent.data
        handlePayResultIntent(uri)
    }

    private fun handlePayResultIntent(uri: Uri?) {
        if (uri == null) {
            finish()
            return
        }
        //处理支付结果并bringToFront唤回App
        try {
            Logger.d("支付回调uri：$uri")
            val sdkOrderId = uri.getQueryParameter("sdkOrderId")
            val status = uri.getQueryParameter("status")
            // A missing or empty status counts as success, as do "SUCCESS" in any case and the
            // integer 1. Example: status=2 gives failure with statusCode 2, while status=SUCCESS
            // gives success with statusCode -1 because it is not a number.
            val isSuccess = status.isNullOrEmpty()
                    || (status.equals("SUCCESS", ignoreCase = true) || status == "1" || status.toIntOrNull() == 1)
            val statusCode = status?.toIntOrNull() ?: -1
            val error = if (isSuccess) null else "支付失败"
            ThirdStarCheckstand.instance.notifyPayResult(
                sdkOrderId,
                isSuccess,
                statusCode,
                error
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // A parsing exception is reported as a failure with no order id and code -1.
            ThirdStarCheckstand.instance.notifyPayResult(null, false, -1, e.message ?: "解析回调异常")
        }
        bringAppToFrontIfNeeded()
        finish()
    }

    private fun bringAppToFrontIfNeeded() {
        // 若是任务根，则直接拉起主Activity到前台
        if (isTaskRoot) {
            Logger.d("任务根，拉起App")
            val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                launchIntent.addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
                )
                startActivity(launchIntent)
            }
        }
    }

    companion object {
        val redirectUri = ".starlinkpay://linkpay.result/order"
        @JvmStatic
        fun getPayRedirectUri(context: Context) : String {
            return context.packageName + redirectUri
        }
    }
}
