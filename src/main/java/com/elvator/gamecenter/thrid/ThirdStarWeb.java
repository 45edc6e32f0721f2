/*
 * Drives an optional web SDK (questionnaire, web jump, device level, debug flag) mostly through
 * reflection. `getSdkApi` checks that the API class exists, creates it and calls `getSdkApi` to
 * obtain the object every public method invokes. Each public method returns quietly when that
 * object is null. Each one catches its own exceptions and logs them, so callers get no error
 * result. Callbacks from the SDK reach the app by fanning out to every listener registered with
 * `GameCenterSDK`. Results that arrive after `jumpWeb` go out as `activityResult`, and
 * device-level results from `getDeviceLevel` go out as `deviceLevelCallback` through a dynamic
 * proxy.
 */
package com.elvator.gamecenter.thrid;

import android.content.Context;
import android.util.Log;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.elvator.sdk.web.StarSdkApi;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

/**
 *
 * StarWeb的相关操作
 *
 */
public class ThirdStarWeb {
    /**
     * Lazily created single instance with no fields of its own, because each call fetches the SDK
     * object anew.
     */
    private static ThirdStarWeb instance;

    public static synchronized ThirdStarWeb getInstance() {
        if (instance == null) {
            instance = new ThirdStarWeb();
        }
        return instance;
    }

    /**
     * Returns null if the class is missing or any reflective step throws; every caller checks for
     * null before invoking.
     */
    private Object getSdkApi() {
        // 检查必要依赖
        if (!ElvaTorUtil.isPresent("com.elvator.sdk.web.StarSdkApi")) {
            Log.e("ElvaTorSDK", "严重警告：没有找到StarWebSdk相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
            return null;
        }

        try {
            // 获取 StarSdkApi 类
            Class<?> sdkApiClass = Class.forName("com.elvator.sdk.web.StarSdkApi");
            // 获取单例实例
            Object sdkApiInstance = sdkApiClass.newInstance();
            Method getSdkApiMethod = sdkApiClass.getMethod("getSdkApi");
            return getSdkApiMethod.invoke(sdkApiInstance);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 初始化中台问卷
     */
    public void init(Context context,int gameId,String language,String defaultWebJson) {
        try {
            // Logs the game id, language and config file name before initializing.
            Logger.d("初始化中台问卷\n" + "gameId:" + gameId+ "\n" +
                    "deviceLanguage:" + language+ "\n" +
                    "configFileName:" + defaultWebJson);
            Object sdkApi = getSdkApi();
            if (sdkApi != null) {
                // The lookup names `Integer.class`, so it matches only a target declared with a
                // boxed Integer; the int `gameId` is autoboxed by `invoke`.
                Method initMethodV2 = sdkApi.getClass().getMethod("init", Context.class,Integer.class,String.class,String.class);
                initMethodV2.invoke(sdkApi, context,gameId,language,defaultWebJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Older initializer that takes environment and keys; the sign key is masked in the log while
     * the public key is printed.
     */
    @Deprecated
    public void init(String env,int gameId,String language,String signKey,String publicKey) {
        try {
            Logger.d("初始化中台问卷\n" + "environment:" + env+ "\n" +
                    "gameId:" + gameId+ "\n" +
                    "deviceLanguage:" + language+ "\n" +
                    "signKey:***" + "\n" +
                    "publicKey:" + publicKey);
            Object sdkApi = getSdkApi();
            if (sdkApi != null) {
                // Same boxed-`Integer` rule as the other initializer applies to `gameId` here.
                Method initMethodV2 = sdkApi.getClass().getMethod("init", String.class, Integer.class, String.class,String.class,String.class);
                initMethodV2.invoke(sdkApi, env,gameId,language,signKey,publicKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网关跳转
     *
     * @param jumpInfo 跳转信息
     */
    public void jumpWeb(Context context,String jumpInfo) {
        try {
            Logger.d("跳转问卷SDK->jumpInfo:"+jumpInfo);
            Object sdkApi = getSdkApi();
            if (sdkApi != null) {
                Method jumpMethodV2 = sdkApi.getClass().getMethod("jumpWeb", Context.class,String.class);
                jumpMethodV2.invoke(sdkApi, context,jumpInfo);
                // The result listener is set only after `jumpWeb` is invoked, and only when the
                // SDK object was found.
                Logger.d("设置活动结果的监听器xx！");
                // 检查是否存在 ActivityResultCallbackListener 类
                if (ElvaTorUtil.isPresent("com.elvator.sdk.web.listener.ActivityResultCallbackListener")) {
                    // 设置活动结果监听，回调给所有监听者
                    StarSdkApi.getSdkApi().setActivityResultListener((result)->{
                        List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
                        // Each result is passed to every currently registered listener in list
                        // order; with none registered it is dropped.
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).activityResult(result);
                        }
                    });
                } else {
                    Log.e("ElvaTorSDK", "严重警告：没有找到StarWebSdk相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
                }
            }
        } catch (Exception e) {
            Logger.e("出现异常："+e);
        }
    }

    public void getDeviceLevel(Context context) {
        try {
            Logger.d("获取设备性能等级");
            Object sdkApi = getSdkApi();
            if(null == sdkApi){
                return;
            }

            // 获取事件监听器类的 Class 对象
            Class<?> listenerClass = Class.forName("com.elvator.sdk.web.listener.DeviceLevelCallbackListener");

            // 获取方法对象：getDeviceLevel(Context, DeviceLevelCallbackListener)
            Method method = sdkApi.getClass()
                    .getMethod("getDeviceLevel",
                            Context.class,
                            listenerClass
                    );

            // The result arrives later through the proxy's `deviceLevelCallback`, not as a return
            // value.
            method.invoke(
                    sdkApi,
                    context,
                    listenerWrapper(listenerClass)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the debug flag through; the lookup uses `boolean.class`, which matches a primitive
     * boolean parameter.
     */
    public void setDeBug(boolean isDebug) {
        try {
            Object sdkApi = getSdkApi();
            if(null == sdkApi){
                return;
            }

            Method setDeBugMethod = sdkApi.getClass()
                    .getMethod("setDeBug",
                            boolean.class
                    );

            // 调用方法
            setDeBugMethod.invoke(sdkApi, isDebug);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every call on the proxy enters the handler; only "deviceLevelCallback" is handled and fanned
     * out to each registered listener.
     */
    private Object listenerWrapper(Class<?> listenerClass ){
        try {
            return Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class<?>[]{listenerClass},
                    (proxy, method, args) -> {

                        String methodName = method.getName();
                        Logger.d("methodName:" + methodName + ">>>>args:" + (args != null ? args.length : 0));

                        // Expects arguments in the order int code, String message, String level
                        // code.
                        if (methodName.equals("deviceLevelCallback")) {
                            // 处理回调结果
                            int code = (int) args[0];
                            String msg = (String) args[1];
                            String deviceLevelCode = (String) args[2];
                            Logger.d("deviceLevelCallback>>>>code:" + code + "\n" + "msg:" + msg + "\n"
                                    + "levelCode:" + deviceLevelCode);

                            List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
                            for (int i = 0; i < listeners.size(); i++) {
                                listeners.get(i).deviceLevelCallback(code, msg,deviceLevelCode);
                            }
                        }
                        // Null is returned for every method, which fits `void` callbacks.
                        return null;
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Broader proxy that handles both device-level and activity results and answers `hashCode`,
     * `equals` and `toString` itself; any other method returns null.
     */
    private Object listenerWrapperV2(Class<?> listenerClass) {
        try {
            return Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class<?>[] { listenerClass },
                    (proxy, method, args) -> {

                        String methodName = method.getName();
                        Logger.d(
                                "methodName:" + methodName + ">>>>args:" + (args != null ? Arrays.toString(args) : "null")
                        );

                        switch (methodName) {
                            case "deviceLevelCallback": {

                                int code = (int) args[0];
                                String msg = (String) args[1];
                                String deviceLevelCode = (String) args[2];

                                Logger.d(
                                        "deviceLevelCallback>>>>code:" + code + "\n"
                                                + "msg:" + msg + "\n"
                                                + "levelCode:" + deviceLevelCode
                                );

                                List<IElvaTorListener> listeners =
                                        GameCenterSDK.getInstance()
                                                .getElvaTorListeners();

                                // The enhanced for uses the list's iterator, so a change to the
                                // list during the loop would make it throw, whereas an index loop
                                // would not.
                                for (IElvaTorListener listener : listeners) {
                                    listener.deviceLevelCallback(
                                            code,
                                            msg,
                                            deviceLevelCode
                                    );
                                }

                                return null;
                            }

                            case "activityResult": {

                                // `activityResult` expects a single String argument.
                                String result = (String) args[0];

                                List<IElvaTorListener> listeners =
                                        GameCenterSDK.getInstance()
                                                .getElvaTorListeners();

                                for (IElvaTorListener listener : listeners) {
                                    listener.activityResult(result);
                                }

                                return null;
                            }

                            case "hashCode":
                                // Identity hash, so two different proxies never compare equal
                                // through these methods.
                                return System.identityHashCode(proxy);

                            case "equals":
                                // Equal only to the very same proxy object.
                                return proxy == args[0];

                            case "toString":
                                // Built like `Object.toString` from the proxy's class name and
                                // identity hash, plus this instance.
                                return proxy.getClass().getName()
                                        + "@" + Integer.toHexString(System.identityHashCode(proxy))
                                        + " with InvocationHandler " + this;

                            default:
                                // 其他方法不处理
                                return null;
                        }
                    }
            );
        } catch (Exception e) {
            Logger.e("Error creating listener proxy: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

}
