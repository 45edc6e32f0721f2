/*
 * Declares the callbacks an implementer receives for init, login, binding, verification, roles,
 * customer service, server and version queries, AppsFlyer, ads and device level; with no default
 * methods, every one must be implemented. Results come as a BaseResponse, as an int code and
 * message, or as raw strings or JSON.
 */
package com.elvator.gamecenter.listener;

import com.elvator.gamecenter.domain.BaseResponse;

import org.json.JSONObject;

public interface IElvaTorListener {
    // 初始化回调
    void onInit(int code, String message);
    // 登录回调
    void loginSuccess(BaseResponse baseResponse);
    void activityResult(String result);
    void onNewToken(String token);
    // 切换账号成功
    void switchAccountSuccess(BaseResponse baseResponse);

    // 登录失败
    void loginFailed(int code, String message, int type);
    // 登录取消
    void loginCancel(int type);
    // 切换角色
    void switchRoleSuccess(BaseResponse baseResponse);

    // 绑定成功
    void bindSuccess(BaseResponse baseResponse, int type);
    // 绑定失败
    void bindFailed(int code, String message, int type);
    // 取消绑定
    void cancelBind(int type);
    // 解绑成功
    void unBindSuccess(BaseResponse baseResponse,int type);
    // 解绑失败
    void unBindFailed(int code, String message, int type);
    // 取消解绑
    void cancelUnBind(int type);


    // 实名认证完成
    void realNameFinish();
    // 认证完成
    void verifySuccess(BaseResponse baseResponse);
    // 认证失败
    void verifyFailed(int code,String message);
    // 认证取消
    void verifyCancel();


    // 创建角色
    void createRole(BaseResponse baseResponse);
    // 切换角色
    void changeRole(BaseResponse baseResponse);

    // 客服回调
    void customerSdkInit(int code, String message);
    void unReadMessage(String number);
    void loadServerList(BaseResponse baseResponse);
    void loadActivityList(BaseResponse baseResponse);
    /**
     * Friend data arrives as a plain String, not a BaseResponse like the neighbouring load
     * callbacks.
     */
    void loadFriendData(String baseResponse);
    void serverStatus(BaseResponse baseResponse);
    void checkVersion(BaseResponse baseResponse);

    void onRefresh();

    void openCustom();

    void mdaResponse(int code, int status);

    // AppsFlyer 回调
    void conversionData(JSONObject data);
    /**
     * The event name is passed back so the code and result can be matched to their event.
     */
    void afEventResult(String eventName, int code, String result);

    // unity广告初始化回调
    void unityAdsInitResult(int code,String message);

    /**
     * Device level comes as a separate string beside the code and message.
     */
    void deviceLevelCallback(int code,String message,String deviceLevel);
}
