/*
 * Reports analytics events through the AppsFlyer SDK, using a singleton that is created on first
 * use. init starts the library, skipping this when PayMentManager says it is already running or
 * when the app key meta-data is missing. trackPay and trackEvent each fill a value map, add the
 * device, role and account ids held by PayMentManager, and pass it to AppsFlyerLib.logEvent. Their
 * listeners only write the outcome to Logger. Role and account ids are read from PayMentManager at
 * call time, so they should be set before events are sent; only trackPay accepts explicit ids
 * instead.
 */
package com.elvator.gamecenter.payment.event;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.elvator.gamecenter.payment.Logger;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 代理AF扩展点:数据上传,统计,监听回调在这里实现
 */
public class SuEvent {

    /**
     * The class keeps no other state, so every instance behaves the same; this field only backs
     * getInstance.
     */
    private static SuEvent instance;

    public SuEvent() {
    }

    public static SuEvent getInstance() {
        if (instance == null) {
            instance = new SuEvent();
        }
        return instance;
    }

    /**
     * 支付事件上报
     *
     * @param context       上下文
     * @param revenue       收益
     * @param content_type  内容类型
     * @param content_id    商品id
     * @param content       内容
     * @param currency      币种
     * @param MC_order_id   交易订单id
     * @param MC_account_id 账号id，为空时使用当前账号id
     * @param MC_role_id    角色id，为空时使用当前角色id
     */
    public void trackPay(Context context,
                          String revenue,
                          String content_type,
                          String content_id,
                          String content,
                          String currency,
                          String MC_order_id,
                          String MC_account_id,
                          String MC_role_id) {

        // Purchase fields go under af_ keys and the extra ids under st_ keys. Values are stored
        // exactly as given, revenue included as a String, and HashMap also accepts null values.
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_content_type", content_type);
        eventValue.put("af_content_id", content_id);
        eventValue.put("af_content", content);
        eventValue.put("af_currency", currency);
        eventValue.put("af_order_id", MC_order_id);
        // An empty or null role id falls back to PayMentManager's current role_id. For example, ""
        // sends the stored id, while "r42" is sent as is. The account id below follows the same
        // rule.
        if (TextUtils.isEmpty(MC_role_id)){
            eventValue.put("st_role_id", PayMentManager.getInstance().role_id);
        }else {
            eventValue.put("st_role_id", MC_role_id);
        }
        if (TextUtils.isEmpty(MC_account_id)){
            eventValue.put("st_account_id", PayMentManager.getInstance().account_id);
        }else {
            eventValue.put("st_account_id", MC_account_id);
        }

        // The device id comes from the activity stored in PayMentManager, not from the context
        // argument, so the manager needs an activity by this point.
        eventValue.put("st_distinct_id", DeviceUtils.getDeviceId(PayMentManager.getInstance().activity));
        //---上报支付事件---
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Logger.d("支付事件上报成功");
            }

            @Override
            public void onError(int i, String s) {
                Logger.d("支付事件上报失败：code=" + i + ",message=" + s);
            }
        });
    }

    public void init(Application application, Activity activity) {
        initAf(application, activity);
    }

    /**
     * Returns early in two cases: when isInitAF is already true, or when no app key is configured.
     * isInitAF is only read here and never set.
     */
    private void initAf(Application application, Activity activity) {
        //---Start初始化AF统计---
        if (PayMentManager.getInstance().isInitAF) {
            Log.w("PayMentManager", "AF已经在主进程被初始化,直接跳过内部初始化逻辑！！！");
            return;
        }
        // Every callback only logs. Conversion data delivered on success is ignored.
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Logger.d("error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    Logger.d("attribute: " + attrName + " = " + attributionData.get(attrName));
                }
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.d("error onAttributionFailure : " + errorMessage);
            }
        };

        // The key is read from manifest meta-data through the activity. Without it, init and start
        // are never called.
        String appsflyer_key = ElvaTorUtil.readMetaDataFromApplication(activity,
                "com.elvator.sdk.AF_APP_ID");

        if (TextUtils.isEmpty(appsflyer_key)){

            Logger.d("AF统计参数未配置,统计功能不可用");
            return;
        }

        // The host is set ahead of init and start, so the first reports already use it.
        AppsFlyerLib.getInstance().setHost("", "af-sdk.net");//设置统计域名
        // init takes the application context and the conversion listener; start then takes the
        // activity.
        AppsFlyerLib.getInstance().init(appsflyer_key, conversionListener, application.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity);
        Logger.d("AF版本号：" + AppsFlyerLib.getInstance().getSdkVersion());
        //---End初始化AF统计---
    }

    /**
     * 参数统计扩展
     *
     * @param context   上下文
     * @param eventName 自定义事件名称
     * @param eventValue    自定义事件参数
     */
    public void trackEvent(Context context,
                           final String eventName,
                           Map<String, Object> eventValue) {

        //不含订单信息的事件，请在eventValue里添加以下引用参数：
        eventValue.put("st_distinct_id", DeviceUtils.getDeviceId(PayMentManager.getInstance().activity));
        // These puts change the caller's own map and overwrite any st_ keys already in it, so
        // eventValue must be non-null and mutable. Unlike trackPay, there is no per-call role or
        // account override.
        eventValue.put("st_role_id", PayMentManager.getInstance().role_id);
        eventValue.put("st_account_id",PayMentManager.getInstance().account_id);
        //--上报数据---
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Logger.d(eventName + "事件上报成功");
            }

            @Override
            public void onError(int i, String s) {
                Logger.d(eventName + "事件上报失败：code=" + i + ",message=" + s);
            }
        });
    }

    /**
     * Returns the install id that the AppsFlyer library holds for this app.
     */
    public String getAppsFlyerId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }

}
