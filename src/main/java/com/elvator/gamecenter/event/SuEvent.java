/*
 * Puts the SDK's analytics calls behind one shared instance. AppsFlyer receives in-app events,
 * purchases and ad revenue, Firebase receives named events and consent settings, and purchase and
 * custom events go to ThirdFB. Every track method except trackAdRevenue and trackFbEvent adds the
 * same three identity keys: the device id, plus the role and account ids from the GameCenterSDK
 * parameters, sent as empty strings when those are missing. initAfAndFirebaseInApplication must
 * run first. It creates the Firebase handle that the Firebase methods check for null, and it
 * starts AppsFlyer only when the manifest supplies a key.
 */
package com.elvator.gamecenter.event;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.thrid.ThirdData;
import com.elvator.gamecenter.thrid.ThirdFB;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.Logger;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SuEvent {

    /**
     * getInstance creates this on its first call and returns it to every later caller, so the
     * Firebase handle and the AF flag set during initialization are shared by all of them.
     */
    private static SuEvent instance;
    /**
     * Stays null until initAfAndFirebaseInApplication gets an instance; fireBaseEvent and
     * setProtocolState do nothing while it is null.
     */
    private FirebaseAnalytics firebaseAnalytics;

    // 公开AF初始化状态，供外部检查
    public boolean afInitSuccess = false;

    public static SuEvent getInstance() {
        if(instance == null) {
            instance = new SuEvent();
        }

        return instance;
    }

    /**
     * Writes st_distinct_id, st_role_id and st_account_id into the caller's map before sending,
     * overwriting any entries with those keys; the map must therefore be non-null and writable, or
     * put throws. The cached device_id is used when present, and DeviceUtils is asked only when it
     * is null or empty. Every registered IElvaTorListener gets the outcome: the SUCCESS code on
     * success, or AppsFlyer's code and description on error.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> map){

        if(TextUtils.isEmpty(GameCenterSDK.getInstance().device_id)){
            map.put("st_distinct_id", DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
        }else{
            map.put("st_distinct_id",GameCenterSDK.getInstance().device_id);
        }

        // Without SDK parameters both ids are sent as empty strings rather than left out, so the
        // event always carries the three identity keys.
        if(GameCenterSDK.getInstance().getSdkParams() != null){
            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())){
                map.put("st_role_id", "");
            }else{
                map.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
            }

            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())){
                map.put("st_account_id", "");
            }else{
                map.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
            }

        }else{
            map.put("st_role_id", "");
            map.put("st_account_id", "");
        }

        AppsFlyerLib.getInstance().logEvent(context,
                eventName, map, new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
				        Logger.d("事件："+eventName+"上报成功！！");
                        List<IElvaTorListener> listeners
                                = GameCenterSDK.getInstance().getElvaTorListeners();
                        for(int i = 0; i < listeners.size(); i++){
                            listeners.get(i).afEventResult(eventName,ErrorCode.Server.SUCCESS.code,"event upload success");
                        }
                    }
                    @Override
                    public void onError(int code, String desc) {
                        Logger.d("事件："+eventName+"上报失败，code=" + code + ",error=" + desc);
                        List<IElvaTorListener> listeners
                                = GameCenterSDK.getInstance().getElvaTorListeners();
                        for(int j = 0; j < listeners.size(); j++){
                            listeners.get(j).afEventResult(eventName,code,desc);
                        }

                        // The failure also goes to ThirdData under af_event_result. For example,
                        // code 3 with desc "x" produces the fields af_event_name (the event name),
                        // af_event_status 3 and af_event_params "x". Any exception while building
                        // or sending this record is caught and printed, so the callback itself
                        // does not throw.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("af_event_name", eventName);
                            jsonObject.put("af_event_status", code);
                            jsonObject.put("af_event_params", desc);
                            ThirdData.getInstance().reportEventData("af_event_result",
                                    jsonObject.toString());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends af_complete_registration with the given method and the same identity keys as
     * trackEvent. No request listener is passed, so neither the listeners nor ThirdData learn of a
     * failure.
     */
    public void trackRegister(Context context, String registrationMethod) {

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_registration_method", registrationMethod);

        if(TextUtils.isEmpty(GameCenterSDK.getInstance().device_id)){
            eventValues.put("st_distinct_id",
                    DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
        }else{
            eventValues.put("st_distinct_id",GameCenterSDK.getInstance().device_id);
        }

        if(GameCenterSDK.getInstance().getSdkParams() != null){
            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())){
                eventValues.put("st_role_id", "");
            }else{
                eventValues.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
            }

            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())){
                eventValues.put("st_account_id", "");
            }else{
                eventValues.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
            }
        }else{
            eventValues.put("st_role_id", "");
            eventValues.put("st_account_id", "");
        }

        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValues);
    }

    /**
     * Sends af_login with only the identity keys. A failure is logged and forwarded to ThirdData,
     * but unlike trackEvent the registered IElvaTorListeners are not told.
     */
    public void trackLogin(Context context) {
        Map<String, Object> eventValues = new HashMap<>();

        if(TextUtils.isEmpty(GameCenterSDK.getInstance().device_id)){
            eventValues.put("st_distinct_id",
                    DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
        }else{
            eventValues.put("st_distinct_id",GameCenterSDK.getInstance().device_id);
        }


        if(GameCenterSDK.getInstance().getSdkParams() != null){
            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())){
                eventValues.put("st_role_id", "");
            }else{
                eventValues.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
            }

            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())){
                eventValues.put("st_account_id", "");
            }else{
                eventValues.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
            }
        }else{
            eventValues.put("st_role_id", "");
            eventValues.put("st_account_id", "");
        }


        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValues,new AppsFlyerRequestListener(){
            @Override
            public void onSuccess() {
                Logger.d("AppsFlyer onSuccess");
            }
            @Override
            public void onError(int code, String desc) {
                Logger.d("AppsFlyer onError，code=" + code + ",desc=" + desc);

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("af_event_name", "af_login");
                    jsonObject.put("af_event_status", code);
                    jsonObject.put("af_event_params", desc);
                    ThirdData.getInstance().reportEventData("af_event_result",
                            jsonObject.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The revenue string is passed on without parsing, and platform_time holds the local clock in
     * milliseconds. The distinct id always comes from DeviceUtils here, so a cached device_id on
     * GameCenterSDK is not used.
     */
    public void trackPay(Context context, String revenue, String contentType,
                         String contentId, String content, String currency,String orderId) {

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_revenue", revenue);
        eventValues.put("af_content_type", contentType);
        eventValues.put("af_content_id", contentId);
        eventValues.put("af_content", content);
        eventValues.put("af_currency", currency);
        eventValues.put("af_order_id", orderId);
        eventValues.put("platform_time",System.currentTimeMillis());

        eventValues.put("st_distinct_id", DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));

        if(GameCenterSDK.getInstance().getSdkParams() != null){
            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())){
                eventValues.put("st_role_id", "");
            }else{
                eventValues.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
            }

            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())){
                eventValues.put("st_account_id", "");
            }else{
                eventValues.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
            }
        }else{
            eventValues.put("st_role_id", "");
            eventValues.put("st_account_id", "");
        }

        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", eventValues,
                new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        Logger.d("AppsFlyer trackPay onSuccess");
                    }
                    @Override
                    public void onError(int code, String desc) {
                        Logger.d("AppsFlyer trackPay onError");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("af_event_name", "af_purchase");
                            jsonObject.put("af_event_status", code);
                            jsonObject.put("af_event_params", desc);
                            ThirdData.getInstance().reportEventData("af_event_result",
                                    jsonObject.toString());
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Level and score go out as strings under af_level and af_score. As in trackPay, the distinct
     * id comes from DeviceUtils and the event is sent without a result listener.
     */
    public void trackLevel(Context context, String level, String score) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_level", level);
        eventValue.put("af_score",score);

        eventValue.put("st_distinct_id",
                DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));

        if(GameCenterSDK.getInstance().getSdkParams() != null){
            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())){
                eventValue.put("st_role_id", "");
            }else{
                eventValue.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
            }

            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())){
                eventValue.put("st_account_id", "");
            }else{
                eventValue.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
            }
        }else{
            eventValue.put("st_role_id", "");
            eventValue.put("st_account_id", "");
        }

        AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved", eventValue);
    }

    /**
     * af_share carries only the description plus the identity keys; a null description is put into
     * the map as null.
     */
    public void trackShare(Context context, String description) {

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_description", description);

        eventValues.put("st_distinct_id",
                DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));

        if(GameCenterSDK.getInstance().getSdkParams() != null){
            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())){
                eventValues.put("st_role_id", "");
            }else{
                eventValues.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
            }

            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())){
                eventValues.put("st_account_id", "");
            }else{
                eventValues.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
            }
        }else{
            eventValues.put("st_role_id", "");
            eventValues.put("st_account_id", "");
        }

        AppsFlyerLib.getInstance().logEvent(context, "af_share", eventValues);
    }

    /**
     * af_invite carries nothing but the identity keys, and a failure is not reported anywhere.
     */
    public void trackInvite(Context context) {

        Map<String, Object> eventValues = new HashMap<>();

        eventValues.put("st_distinct_id",
                DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));

        if(GameCenterSDK.getInstance().getSdkParams() != null){
            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getRole_id())){
                eventValues.put("st_role_id", "");
            }else{
                eventValues.put("st_role_id", GameCenterSDK.getInstance().getSdkParams().getRole_id());
            }

            if(TextUtils.isEmpty(GameCenterSDK.getInstance().getSdkParams().getCp_account_id())){
                eventValues.put("st_account_id", "");
            }else{
                eventValues.put("st_account_id", GameCenterSDK.getInstance().getSdkParams().getCp_account_id());
            }
        }else{
            eventValues.put("st_role_id", "");
            eventValues.put("st_account_id", "");
        }

        AppsFlyerLib.getInstance().logEvent(context, "af_invite", eventValues);
    }

    /**
     * Reads the id straight from AppsFlyer for this context; nothing here checks whether AppsFlyer
     * was started.
     */
    public String getAppsFlyerId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }


    /**
     * Firebase is set up before AppsFlyer, so if it throws, the catch is reached, AppsFlyer is not
     * attempted and afInitSuccess keeps its previous value. This must run before fireBaseEvent or
     * setProtocolState can have any effect.
     */
    public void initAfAndFirebaseInApplication(Application app) {
        try {
            // 初始化Firebase Analytics
            firebaseAnalytics = FirebaseAnalytics.getInstance(app);
            Log.d("GameCenterSDK", "Firebase Analytics已在Application中初始化");

            // 初始化AppsFlyer
            afInitSuccess = initAfInApplication(app);
            if (afInitSuccess) {
                Log.d("GameCenterSDK", "AF和Firebase已在Application中自动初始化完成");
            } else {
                Log.w("GameCenterSDK", "AF初始化失败，但Firebase已初始化");
            }
        } catch (Exception e) {
            Log.e("GameCenterSDK", "在Application中初始化AF和Firebase失败: " + e.getMessage());
        }
    }

    /**
     * 在Application中初始化AppsFlyer
     * 参数从AndroidManifest.xml meta-data中读取
     */
    private boolean initAfInApplication(Application app) {
        // 设置转化监听器
        AppsFlyerConversionListener afConversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                // The conversion data is handed to GameCenterSDK unchanged; nothing is kept in
                // this class.
                GameCenterSDK.getInstance().buildAfConversionData(map);
            }
            @Override
            public void onConversionDataFail(String error) {
                try {
                    Logger.d("error getting conversion data: " + error);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("af_event_name", "onConversionDataFail");
                    // The status is fixed at 0 because this callback supplies only an error text,
                    // no code.
                    jsonObject.put("af_event_status", 0);
                    jsonObject.put("af_event_params", error);
                    ThirdData.getInstance().reportEventData("af_event_result",
                            jsonObject.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                // Attribution on app open is only logged, one line per key; nothing is stored or
                // forwarded.
                for (String attrName : map.keySet()) {
                    Log.d("GameCenterSDK", "attribute: " + attrName + " = " + map.get(attrName));
                }
            }
            @Override
            public void onAttributionFailure(String error) {
                Log.d("GameCenterSDK", "error onAttributionFailure : " + error);
            }
        };

        // 从meta-data读取AppsFlyer参数
        String afDevKey = null;
        // A missing metaData bundle, a missing com.elvator.sdk.AF_APP_ID entry or a failed
        // lookup all leave afDevKey null. AppsFlyer is then never started and the method returns
        // false.
        try {
            PackageManager pm = app.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                app.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                afDevKey = appInfo.metaData.getString("com.elvator.sdk.AF_APP_ID");
            }
        } catch (Exception e) {
            Log.e("GameCenterSDK", "读取AF_APP_ID失败: " + e.getMessage());
        }

        // 初始化AppsFlyer
        if(!TextUtils.isEmpty(afDevKey)){
            AppsFlyerLib.getInstance().setHost("", "af-sdk.net");
            // init registers the key and the conversion listener and must come before start, which
            // begins tracking with the application context.
            AppsFlyerLib.getInstance().init(afDevKey, afConversionListener,
                app.getApplicationContext());
            AppsFlyerLib.getInstance().setDebugLog(true);
            AppsFlyerLib.getInstance().start(app.getApplicationContext());
            Log.d("GameCenterSDK", "AF已在Application中完全初始化，版本号："
                + AppsFlyerLib.getInstance().getSdkVersion());
            return true;
        } else {
            Log.d("GameCenterSDK", "AF统计参数未配置,统计功能不可用");
            return false;
        }
    }

    /**
     * Passes the purchase straight to ThirdFB; no AppsFlyer event is sent from here.
     */
    public void purchase(String skuId, String productId, double price, String currency, String orderId) {
        ThirdFB.getInstance().purchase(skuId, productId, price, currency, orderId);
    }

    /**
     * Puts type under item_name and content under content. Nothing is logged if initialization has
     * not yet created a Firebase handle.
     */
    public void fireBaseEvent(String eventName, String type, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", type);
        bundle.putString("content", content);

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    /**
     * Converts a JSON object string into a Bundle one key at a time. Ints become long, floats
     * become double, JSON null becomes a null string, and nested objects or arrays fall to the
     * last branch as their JSON text. For example, {"lv":3,"gold":2.5,"vip":true,"tag":{"a":1}}
     * gives lv as long 3, gold as double 2.5, vip as boolean true and tag as the string {"a":1}.
     * Empty or null eventData logs the event with an empty bundle, and malformed JSON is caught so
     * nothing is logged.
     */
    public void fireBaseEvent(String serviceName, String eventData) {
        try {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(eventData)) {
                JSONObject params = new JSONObject(eventData);
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    Object value = params.opt(key);
                    if (value == null || value == JSONObject.NULL) {
                        bundle.putString(key, null);
                    } else if (value instanceof Parcelable) {
                        bundle.putParcelable(key, (Parcelable) value);
                    } else if (value instanceof Integer) {
                        bundle.putLong(key, (Integer) value);
                    } else if (value instanceof Long) {
                        bundle.putLong(key, (long) value);
                    } else if (value instanceof Double) {
                        bundle.putDouble(key, (double) value);
                    } else if (value instanceof Float) {
                        bundle.putDouble(key, (float) value);
                    } else if (value instanceof Boolean) {
                        bundle.putBoolean(key, (boolean) value);
                    } else {
                        bundle.putString(key, String.valueOf(value));
                    }
                }
            }
            if (firebaseAnalytics != null) {
                firebaseAnalytics.logEvent(serviceName, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All four consent types are always filled, each GRANTED when its flag is true and DENIED
     * otherwise; for example, (true, false, false, false) grants only ANALYTICS_STORAGE. The map
     * is applied only once firebaseAnalytics exists, and a call made earlier is neither stored nor
     * replayed.
     */
    public void setProtocolState(boolean analytics,
                                 boolean adStorage,
                                 boolean adUserData,
                                 boolean adPersonalization) {

        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        if (analytics) {
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        } else {
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
        }

        if (adStorage) {
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        } else {
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.DENIED);
        }

        if (adUserData) {
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
        } else {
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.DENIED);
        }

        if (adPersonalization) {
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
        } else {
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.DENIED);
        }
        if (firebaseAnalytics != null) {
            firebaseAnalytics.setConsent(consentSettings);
        }
    }

    /**
     * Reports ad revenue to AppsFlyer. The mediation network is fixed in the constructor below,
     * and adNetworkName becomes the monetization network. The ad_unit, ad_type and placement
     * entries are added only when non-empty, so if all three are null the extra map is sent empty.
     */
    public void trackAdRevenue(
            String adUnitId,
            String adNetworkName,
            String adFormatType,
            String placement,
            String currency,
            double revenue) {
        AppsFlyerLib af = AppsFlyerLib.getInstance();

        // 构建 AF 广告收益数据 (AFAdRevenueData)
        AFAdRevenueData revenueData = new AFAdRevenueData(
                adNetworkName,                // monetizationNetwork
                MediationNetwork.APPLOVIN_MAX, // mediationNetwork
                currency,                     // currencyIso4217Code
                revenue                       // revenue
        );

        // 附加参数
        Map<String, Object> additionalParams = new HashMap<>();
        if (!TextUtils.isEmpty(adUnitId)) {
            additionalParams.put("ad_unit", adUnitId);
        }
        if (!TextUtils.isEmpty(adFormatType)) {
            additionalParams.put("ad_type", adFormatType);
        }
        if (!TextUtils.isEmpty(placement)) {
            additionalParams.put("placement", placement);
        }

        af.logAdRevenue(
                revenueData,
                additionalParams
        );
    }

    /**
     * Facebook事件追踪
     * @param eventName 事件名称
     * @param eventData 事件数据
     */
    public void trackFbEvent(String eventName, String eventData) {
        // Passes the event name and raw eventData string to ThirdFB without parsing them here.
        ThirdFB.getInstance().trackFbEvent(eventName, eventData);
    }
}
