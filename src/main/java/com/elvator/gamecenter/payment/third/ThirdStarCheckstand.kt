/*
 * Runs a web checkout. launchCheckstand fills any empty payment fields from PayMentManager and
 * from the client id and language stored here. It waits for the billing config to supply a country
 * code, creates an order on the server, then opens the returned payment URL in an external
 * browser. The redirect URI, app name and optional token are appended to that URL. Each created
 * order's params are kept in payMap under its order id, so notifyPayResult can later report
 * success with them to the NotifyManager listener. init and setLanguage must run first for
 * client_id and language_code to be filled.
 */
package com.elvator.gamecenter.payment.third

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils

import com.google.gson.Gson
import com.elvator.gamecenter.payment.Logger
import com.elvator.gamecenter.payment.NotifyManager
import com.elvator.gamecenter.payment.PayMentManager
import com.elvator.gamecenter.payment.act.StarLinkPayResultAct
import com.elvator.gamecenter.payment.bean.PayParamsBean
import com.elvator.gamecenter.payment.event.SuEvent
import com.elvator.gamecenter.payment.utils.StarResUtil

import java.net.URLEncoder

class ThirdStarCheckstand {
    private var CLIENT_ID:String? = null
    private var LANGUAGE_CODE: String? = null
    private val gson: Gson by lazy { Gson() }
    private var accessToken: String? = null
    /**
     * Entries are added once an order is created and are never removed here.
     */
    private val payMap:HashMap<String,PayParamsBean> = hashMapOf()

    fun init(context: Context?, env: String?) {
        if(TextUtils.isEmpty(env)){
            Logger.error("收银台-未设置环境")
            return
        }
        // "Release" and "pre_production" use the release client id resource; any other non-empty
        // value uses the production one. An empty env leaves CLIENT_ID unchanged.
        CLIENT_ID = StarResUtil.getString(
            context, "string",
            if(env == "Release"||env == "pre_production")
            "star_checkstand_clientId_release"
            else
                "star_checkstand_clientId_production"
        )
    }
    fun setLanguage(languageCode: String?) {
        LANGUAGE_CODE = languageCode
    }
    /**
     * A known id reports code 20000 with its stored params as JSON on success, or the given code
     * and msg on failure. An id not in payMap reports nothing, while a null id always reports code
     * and msg. Exceptions thrown by the listener are caught and printed.
     */
    fun notifyPayResult(sysOrderId:String?, isSuccess:Boolean, code:Int=-1, msg:String?=null){
        Logger.d("收银台-通知支付结果：sysOrderId-${sysOrderId},isSuccess-${isSuccess},code-${code},msg-${msg}")
        NotifyManager.getInstance().listener?.apply {
            try {
                if(sysOrderId!=null){
                    payMap[sysOrderId]?.let { data ->
                        if (isSuccess) {
                            payResult("PUBLISHCENTER", 20000, gson.toJson(data))
                        } else {
                            payResult("PUBLISHCENTER", code, msg)
                        }
                    }
                }else{//无单号说明订单生成就异常了
                    payResult("PUBLISHCENTER", code, msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * The callback gets true at the start and false once order creation answers, whether or not an
     * id came back. Fields are filled only when empty, so values the caller set are kept.
     */
    fun launchCheckstand(activity: Activity, payParamsBean: PayParamsBean, callback: (isLoading:Boolean) -> Unit) {
        callback.invoke(true)
        PayMentManager.getInstance()?.let {
            if(TextUtils.isEmpty(payParamsBean.account_id))
                payParamsBean.account_id = it.account_id
            if(TextUtils.isEmpty(payParamsBean.server_id))
                payParamsBean.server_id = it.server_id
            if(TextUtils.isEmpty(payParamsBean.role_id))
                payParamsBean.role_id = it.role_id
            if(TextUtils.isEmpty(payParamsBean.client_id))
                payParamsBean.client_id = CLIENT_ID
            if(TextUtils.isEmpty(payParamsBean.language_code))
                payParamsBean.language_code = LANGUAGE_CODE
            payParamsBean.appsflyer_id = SuEvent.getInstance().getAppsFlyerId(activity)
        }
        // Order creation starts only inside this callback, and the country code replaces the
        // bean's value only when it is non-empty.
        ThirdGPay.getInstance().getBillingConfigAsync{code,message,countryCode ->
            if(!TextUtils.isEmpty(countryCode)) {
                payParamsBean.country_code = countryCode
            }
            //创建订单
            createOrder(activity, payParamsBean) { sys_order_id,payment_url->
                if(sys_order_id!=null){
                    // The params are stored before the browser opens, so a later result for this
                    // id can find them.
                    payMap[sys_order_id] = payParamsBean
                    activity.runOnUiThread {
                        // If the activity is gone, no page opens and no result is reported, but
                        // the loading callback below still gets false.
                        if(!activity.isDestroyed && !activity.isFinishing) {
                            var finalUrl = buildWebPayUrl(activity,payment_url!!,sys_order_id)
                            Logger.d("finalUrl-$finalUrl")
                            val opened = openInBrowser(activity, finalUrl)
                            // A browser that cannot be started is reported at once as failure code
                            // 0 for this order.
                            if(!opened){
                                notifyPayResult(
                                    sys_order_id,
                                    isSuccess = false,
                                    code = 0,
                                    msg = "跳转支付页面失败"
                                )
                            }
                        }
                    }
                }
                callback.invoke(false)
            }
        }
    }
    /**
     * On code 20000 the callback gets the data's order id and URL, or two nulls if data is
     * missing; that case reports nothing to the listener. Any other code gives two nulls, then
     * reports the failure with a null order id and tracks it as an sdk_payment_event.
     */
    private fun createOrder(context: Context, payParamsBean: PayParamsBean, callback: (sys_order_id: String?,payment_url:String?) -> Unit){
        PayMentManager.getInstance().createCheckstandOrder(payParamsBean) {
            if (it.code == 20000) {
                if (it.data != null) {
                    callback.invoke(it.data?.sys_order_id,it.data?.payment_url)
                } else {
                    callback.invoke(null,null)
                }
            } else {
                callback.invoke(null,null)
                val errorCode = it.code
                val errorMsg = it.message ?: ""
                notifyPayResult(null,false, errorCode, errorMsg)
                val currentMap = HashMap<String, Any?>()
                currentMap["code"] = errorCode
                currentMap["msg"] = errorMsg
                currentMap["params"] = payParamsBean
                currentMap["payment_event_name"] = "star_checkstand_create_order_failed"
                Logger.d("AF-订单创建失败-map："+currentMap)
                SuEvent.getInstance()
                    .trackEvent(
                        context, "sdk_payment_event",
                        currentMap
                    )
            }
        }
    }


    companion object {
        val instance:ThirdStarCheckstand by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            ThirdStarCheckstand()
        }
    }
    /**
     * A null or blank token clears the stored one, so buildWebPayUrl then leaves out
     * account_token.
     */
    fun setAccessToken(token: String?) {
        accessToken = token?.takeIf { it.isNotBlank() }
    }
    /**
     * The separator depends on whether a query already exists: "pay/x?a=1" gets "&redirect_uri=…",
     * while "pay/x" gets "?redirect_uri=…". The redirect URI carries sdkOrderId, and every added
     * value is URL-encoded as UTF-8.
     */
    private fun buildWebPayUrl(context: Context, checkoutUrl: String, sysOrderId: String?): String {
        val redirectUri = "${StarLinkPayResultAct.getPayRedirectUri(context)}?sdkOrderId=$sysOrderId"
        val appName = getAppName(context)
        val separator = if (checkoutUrl.contains("?")) "&" else "?"
        var url = checkoutUrl +
                separator +
                "redirect_uri=${URLEncoder.encode(redirectUri, "UTF-8")}" +
                "&app_name=${URLEncoder.encode(appName, "UTF-8")}"
        if (!accessToken.isNullOrBlank()) {
            url += "&account_token=${URLEncoder.encode(accessToken, "UTF-8")}"
        }
        return url
    }
    /**
     * Returns an empty string if the label lookup throws.
     */
    private fun getAppName(context: Context): String {
        return try {
            val info = context.packageManager
                .getApplicationInfo(context.packageName, 0)
            context.packageManager.getApplicationLabel(info).toString()
        } catch (e: Exception) {
            ""
        }
    }
    /**
     * Returns false when startActivity throws, for example when no app can handle the URL.
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity.
     */
    private fun openInBrowser(context: Context, url: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }
}
