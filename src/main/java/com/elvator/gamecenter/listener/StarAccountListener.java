/*
 * Declares no methods of its own, only bodies for inherited callbacks. No default calls another
 * default or the superinterface, so each override stands alone: overriding loginFailed, for
 * example, leaves loginCancel and loginSuccess as no-ops.
 */
package com.elvator.gamecenter.listener;

import com.elvator.gamecenter.domain.BaseResponse;

import org.json.JSONObject;

/**
 * Empty defaults for every IElvaTorListener callback: a screen overrides only what it handles.
 * A Java interface, so that Kotlin implementers may declare the parameters nullable or not.
 */
public interface StarAccountListener extends IElvaTorListener {

    @Override
    default void onInit(int code, String msg) {
    }

    @Override
    default void loginSuccess(BaseResponse response) {
    }

    @Override
    default void activityResult(String result) {
    }

    @Override
    default void onNewToken(String token) {
    }

    @Override
    default void switchAccountSuccess(BaseResponse response) {
    }

    /**
     * Login, bind and unbind failures and cancels carry an int source next to the code. An
     * override receives it exactly as the caller passed it; the defaults discard it.
     */
    @Override
    default void loginFailed(int code, String msg, int source) {
    }

    @Override
    default void loginCancel(int source) {
    }

    @Override
    default void switchRoleSuccess(BaseResponse response) {
    }

    @Override
    default void bindSuccess(BaseResponse response, int source) {
    }

    @Override
    default void bindFailed(int code, String msg, int source) {
    }

    @Override
    default void cancelBind(int source) {
    }

    @Override
    default void unBindSuccess(BaseResponse baseResponse,int source) {
    }

    @Override
    default void unBindFailed(int code, String msg, int source) {
    }

    @Override
    default void cancelUnBind(int source) {
    }

    @Override
    default void realNameFinish() {
    }

    @Override
    default void verifySuccess(BaseResponse baseResponse) {
    }

    @Override
    default void verifyFailed(int code,String error) {
    }

    @Override
    default void verifyCancel() {
    }

    @Override
    default void createRole(BaseResponse baseResponse) {
    }

    @Override
    default void changeRole(BaseResponse baseResponse) {
    }

    @Override
    default void customerSdkInit(int code, String msg) {
    }

    @Override
    default void unReadMessage(String number) {
    }

    /**
     * Server list, activity list, server status and version check results map to empty Gson target
     * classes. The useful payload is therefore the raw json handed back to the game, not typed
     * fields.
     */
    @Override
    default void loadServerList(BaseResponse responseWrapper) {
    }

    @Override
    default void loadActivityList(BaseResponse responseWrapper) {
    }

    /**
     * Unlike the neighbouring list callbacks, loadFriendData gets a String instead of a
     * BaseResponse.
     */
    @Override
    default void loadFriendData(String baseResponse) {
    }

    @Override
    default void serverStatus(BaseResponse responseWrapper) {
    }

    @Override
    default void checkVersion(BaseResponse responseWrapper) {
    }

    @Override
    default void onRefresh() {
    }

    @Override
    default void openCustom() {
    }

    /**
     * Reports status and step as bare ints, while MDAListener's callback carries a whole
     * BaseResponse.
     */
    @Override
    default void mdaResponse(int mdaStatus, int step) {
    }

    @Override
    default void conversionData(JSONObject json) {
    }

    @Override
    default void afEventResult(String eventName, int code, String result) {
    }

    @Override
    default void unityAdsInitResult(int code,String msg) {
    }

    @Override
    default void deviceLevelCallback(int code,String msg,String levelCode) {
    }
}
