/*
 * Initializes Unity Ads entirely through reflection, so this class holds no compile-time reference
 * to the Unity Ads library and returns early when it is absent. Results reach every registered
 * IElvaTorListener through unityAdsInitResult. init checks for the library class and a game ID,
 * then uses initStatus to ignore repeat calls. Next it sets the privacy consent through MetaData
 * and calls UnityAds.initialize, passing a dynamic proxy in place of the initialization listener.
 * The proxy reports success or failure through notifyResult. Failures reset initStatus to 0,
 * whether from an exception in init or from onInitializationFailed, so a later init can try again.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 * UnityAds 第三方SDK封装类 (使用反射实现)
 */
public class ThirdUnityAds {

    /**
     * Fully qualified names resolved at runtime with Class.forName; they must match the library's
     * packages exactly.
     */
    private static final String UNITY_ADS_CLASS_NAME = "com.unity3d.ads.UnityAds";
    private static final String UNITY_METADATA_CLASS_NAME = "com.unity3d.ads.metadata.MetaData";
    private static final String UNITY_INIT_LISTENER_NAME = "com.unity3d.ads.IUnityAdsInitializationListener";

    /**
     * Set to 1 before the reflective calls and reset to 0 on any failure. After success it stays
     * 1, so later init calls return early.
     */
    private int initStatus = 0; // 0 = uninit, 1 = initing/inited
    private static ThirdUnityAds instance;

    public static synchronized ThirdUnityAds getInstance() {
        if (instance == null) {
            instance = new ThirdUnityAds();
        }
        return instance;
    }

    /**
     * testMode and the game ID go straight to UnityAds.initialize, while userConsent is applied
     * first through setPrivacyConsent. The application context is used rather than the activity.
     */
    public void init(Activity activity, String unityGameID, boolean userConsent, boolean testMode) {
        // 依赖检测 (核心类)
        if (!ElvaTorUtil.isPresent(UNITY_ADS_CLASS_NAME)) {
            // With the library missing, init returns without notifying listeners; an empty game
            // ID, by contrast, is reported as 119014.
            Log.e("ElvaTorSDK", "严重警告：没有找到UnityAds相关的依赖 (反射检测)，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
            return;
        }
        // A null or empty game ID is rejected before initStatus changes, so a corrected call can
        // still go through.
        if (TextUtils.isEmpty(unityGameID)) {
            Logger.d("UnityAds unityGameID不能为空");
            notifyResult(119014, "UnityAds unityGameID不能为空");
            return;
        }
        Logger.d(initStatus + ")UnityAds userConsent:" + userConsent + "\nunityGameID:" + unityGameID + "\ntestMode:" + testMode);

        // A second call, whether during initialization or after success, is ignored and sends no
        // notification.
        if (initStatus == 1) {
            Logger.d("UnityAds-重复初始化");
            return;
        }

        initStatus = 1; // 标记为初始化中
        try {
            // 在初始化前设置隐私同意状态 (使用反射)
            setPrivacyConsent(activity, userConsent);

            // 使用反射调用 UnityAds.initialize
            Class<?> unityAdsClass = Class.forName(UNITY_ADS_CLASS_NAME);
            Class<?> listenerClass = Class.forName(UNITY_INIT_LISTENER_NAME);

            // 获取 initialize 方法 (Context, String gameId, boolean testMode, IUnityAdsInitializationListener listener)
            Method initializeMethod = unityAdsClass.getMethod("initialize", Context.class, String.class, boolean.class, listenerClass);

            // Can return null if the proxy cannot be built; that null is passed to initialize as
            // the listener.
            Object listenerInstance = listenerWrapper(listenerClass); // 创建监听器代理实例

            // 调用 initialize 方法
            initializeMethod.invoke(null, activity.getApplication(), unityGameID, testMode, listenerInstance);

        } catch (Exception e) {
            // Reported as an init failure, and initStatus goes back to 0 so a later init can retry.
            e.printStackTrace();
            initStatus = 0;
            notifyResult(119014, e.toString());
        }
    }

    /**
     * 设置隐私同意状态 (使用反射)
     */
    private void setPrivacyConsent(Context context, boolean userConsent) {
        // Without MetaData the method only logs; init still goes on to initialize with no consent
        // set.
        if (!ElvaTorUtil.isPresent(UNITY_METADATA_CLASS_NAME)) {
            Logger.e("严重警告：没有找到UnityAds MetaData相关的依赖 (反射检测)，setPrivacyConsent 服务不可用。");
            return;
        }
        try {
            Class<?> metaDataClass = Class.forName(UNITY_METADATA_CLASS_NAME);
            Constructor<?> metaDataConstructor = metaDataClass.getConstructor(Context.class);
            Object metaDataInstance = metaDataConstructor.newInstance(context);

            Method setMethod = metaDataClass.getMethod("set", String.class, Object.class);
            // The consent value is stored as the string "true" or "false", not as a Boolean.
            setMethod.invoke(metaDataInstance, "privacy.consent", (userConsent ? "true" : "false"));

            Method commitMethod = metaDataClass.getMethod("commit");
            commitMethod.invoke(metaDataInstance);
            Logger.d("Unity Ads privacy consent (反射) 设置为: " + userConsent);

        } catch (ClassNotFoundException e) {
            Logger.e("UnityAds MetaData反射错误 (setPrivacyConsent): 类未找到 - " + e.getMessage());
        } catch (NoSuchMethodException e) {
            Logger.e("UnityAds MetaData反射错误 (setPrivacyConsent): 方法未找到 - " + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e("UnityAds MetaData反射错误 (setPrivacyConsent): 非法访问 - " + e.getMessage());
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps whatever the called method threw, so
            // getTargetException gives that original exception, whose message is logged.
            Logger.e("UnityAds MetaData反射错误 (setPrivacyConsent): 调用目标异常 - " + e.getTargetException().getMessage());
        } catch (InstantiationException e) {
            Logger.e("UnityAds MetaData反射错误 (setPrivacyConsent): 实例化异常 - " + e.getMessage());
        } catch (Exception e) { // 其他可能的异常
            Logger.e("UnityAds MetaData反射错误 (setPrivacyConsent): 常规错误 - " + e.getMessage());
        }
    }


    /**
     * 创建 IUnityAdsInitializationListener 的代理实现
     * @param listenerClass IUnityAdsInitializationListener 的 Class 对象
     * @return 返回监听器实例的代理对象
     */
    private Object listenerWrapper(Class<?> listenerClass){
        try {
            // 使用 java.lang.reflect.Proxy 创建动态代理
            InvocationHandler handler = (proxy, method, args) -> {
                String methodName = method.getName();
                Logger.d("UnityAds--" + methodName + ">>>>args:" + (args != null ? Arrays.toString(args) : "null"));
                switch (methodName) {
                    case "onInitializationComplete":
                        Logger.d("UnityAds-初始化成功");
                        notifyResult(ErrorCode.Server.SUCCESS.code, "UnityAds 初始化成功");
                        break;
                    case "onInitializationFailed":
                        // Cleared so that a later init is not blocked by the guard on initStatus.
                        initStatus = 0; // 初始化失败，重置状态
                        // args 可能为 null 或包含错误类型和 String message
                        Object errorDetail = (args != null && args.length > 0) ? args[0] : null;
                        String errorMessage = (args != null && args.length > 1) ? (String) args[1] : "";

                        // For example, args {E, "bad id"} give "E - bad id", and null args give
                        // "UnknownError - ".
                        String finalError = (errorDetail != null ? errorDetail.toString() : "UnknownError") + " - " + errorMessage;

                        Logger.e("UnityAds 初始化失败: " + finalError);
                        notifyResult(119014, finalError); // 使用约定的错误码
                        break;
                    // Object methods need real answers, because returning null for hashCode's int
                    // result would throw NullPointerException on unboxing. Here they use identity.
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "toString":
                        return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy)) +
                                " with InvocationHandler " + this;
                }
                // For the void callbacks the returned value is ignored.
                return null; // 对于 void 方法返回 null
            };

            // Uses the interface's own class loader so the proxy class can implement the interface
            // that Class.forName loaded.
            return Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class<?>[] { listenerClass },
                    handler
            );

        } catch (Exception e) {
            Logger.e("UnityAds Error creating listener proxy: " + e.getMessage());
            e.printStackTrace();
            return null; // 返回 null 表示创建代理失败
        }
    }

    /**
     * 通知监听器初始化结果
     * @param code 结果码 (20000 表示成功, 119014 表示失败)
     * @param msg 结果消息
     */
    private void notifyResult(int code, String msg){
        // Every listener gets the same code and message; with an empty list only the log line is
        // written.
        List<IElvaTorListener> iElvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
        Logger.d(iElvaTorListeners.size() + ")UnityAds-notifyResult-code:"+code+"\nmsg:"+msg);
        for (IElvaTorListener listener : iElvaTorListeners) {
            listener.unityAdsInitResult(code, msg);
        }
    }
}
