/*
 * Opens an optional picture-selection library for avatar or image picking, using reflection only,
 * so this class loads even when the library is absent. `getSdkManage` checks that the library
 * class exists, creates it and calls `getSdk` to get the manager. Each select method looks up its
 * target by exact signature and passes a dynamic proxy that implements the library's callback
 * interface. The proxy forwards `onResult` to the listener stored in this shared instance. A
 * second selection started before the first returns replaces that listener, so the earlier result
 * reaches the newer callback.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.util.Log;

import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 图片选取
 */
public class ThirdStarPicSelection {

    private static ThirdStarPicSelection instance;
    /**
     * Set only after the manager is found, and read by the proxy when a result arrives.
     */
    private OnSelectImgCallbackListener listener;

    public static synchronized ThirdStarPicSelection getInstance() {
        if (instance == null) {
            instance = new ThirdStarPicSelection();
        }
        return instance;
    }

    /**
     * Returns null if the class is missing or any reflective step fails; callers then return
     * silently and no callback fires.
     */
    private Object getSdkManage(){
        if (!ElvaTorUtil.isPresent("com.star.sdk.picselection.StarPictureSdk")) {
            Log.e("ElvaTorSDK", "严重警告：没有找到图片选择库相关的依赖，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
            return null;
        }

        //通过反射获取StarPictureSdk实例
        try {
            Class<?> sdkClass = Class.forName("com.star.sdk.picselection.StarPictureSdk");
            // `newInstance` needs an accessible no-argument constructor; otherwise the exception
            // is caught and null is returned.
            Object sdkManageObject = sdkClass.newInstance();
            Method getSdkMethod = sdkClass.getMethod("getSdk");
            return getSdkMethod.invoke(sdkManageObject);

        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException | ClassNotFoundException | InstantiationException e) {
            Logger.e(e.getMessage());
            return null;
        }

    }


    /**
     * 选取用户头像
     */
    public void selectAvatarPic(Activity activity,int desiredWidth,int desiredHeight,int maxNumber,OnSelectImgCallbackListener listener) {
        try {
            Object sdkManageObject = getSdkManage();
            // Returns before storing the listener, so the previous listener, if any, stays in
            // place.
            if (null == sdkManageObject) {return;}
            this.listener = listener;
            // 获取 PicOnSelectCallbackListener 接口的 Class 对象
            Class<?> listenerClass = Class.forName("com.star.sdk.picselection.listener.PicOnSelectCallbackListener");

            // 1. 获取目标方法
            Method method = sdkManageObject.getClass().getMethod("selectAvatarPic", Activity.class, int.class, int.class, int.class,listenerClass);


            // 2. 准备参数
            method.invoke(
                    sdkManageObject,
                    activity,
                    desiredWidth,
                    desiredHeight,
                    maxNumber,
                    listenerWrapper(listenerClass,0));
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

    }


    /**
     * 选取图片
     */
    public void selectImage(Activity activity,String programId,int desiredWidth,int desiredHeight, OnSelectImgCallbackListener listener) {
        try {
            Object sdkManageObject = getSdkManage();
            if (null== sdkManageObject){return;}
            // 设置选择后的回调
            this.listener = listener;
            // 获取 PicOnSelectCallbackListener 接口的 Class 对象
            Class<?> listenerClass = Class.forName("com.star.sdk.picselection.listener.PicOnSelectCallbackListener");

            // 获取目标方法
            Method method = sdkManageObject.getClass().getMethod("selectImage", Activity.class, String.class, int.class, int.class,listenerClass);


            // 准备参数
            method.invoke(
                    sdkManageObject,
                    activity,
                    programId,
                    desiredWidth,
                    desiredHeight,
                    listenerWrapper(listenerClass,1));

        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Every call on the returned proxy enters the handler below; only a method named "onResult" is
     * acted on.
     */
    private Object listenerWrapper( Class<?> listenerClass ,int type){
        try {
            return Proxy.newProxyInstance(
                    listenerClass.getClassLoader(),
                    new Class<?>[]{listenerClass},
                    (proxy, method, args) -> {

                        String methodName = method.getName();
                        // Logs only the first argument, and only when arguments exist.
                        Log.d("STAR_LOG_D", "methodName:" + methodName + ">>>>args:" + (args != null ? args[0] : null));

                        if (methodName.equals("onResult")) {
                            // 处理回调结果
                            int code = (int) args[0];
                            String msg = (String) args[1];
                            String result = (String) args[2];
                            Log.d("STAR_LOG_D", "listenerWrapper--图片选取化结果" + "code:" + code + ">>>>msg:" + msg + "\n"
                                    + "result:" + result);
                            // 具体业务则由OnSelectImgCallbackListener完成

                            if(null != listener){
                                listener.onResult(code,msg,result);
                            }
                        }
                        // Null is returned for every method, which fits `void` callbacks.
                        return null;
                    }
            );
        } catch (Exception e) {
            Logger.e(e.getMessage());
            return null;
        }
    }

    public interface OnSelectImgCallbackListener{

        void onResult(int code,String msg,String result);

    }
}
