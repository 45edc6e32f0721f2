package com.elvator.gamecenter.listener;

import com.elvator.gamecenter.domain.BaseResponse;

import org.json.JSONObject;

/**
 * Empty defaults for every IElvaTorListener callback: a screen overrides only what it handles.
 * A Java interface, so that Kotlin implementers may declare the parameters nullable or not.
 */
public interface StarAccountListener extends IElvaTorListener {

    @Override
    default void onInit(int code, String message) {
    }

    @Override
    default void loginSuccess(BaseResponse baseResponse) {
    }

    @Override
    default void activityResult(String result) {
    }

    @Override
    default void onNewToken(String token) {
    }

    @Override
    default void switchAccountSuccess(BaseResponse baseResponse) {
    }

    @Override
    default void loginFailed(int loginMode, String message, int type) {
    }

    @Override
    default void loginCancel(int type) {
    }

    @Override
    default void switchRoleSuccess(BaseResponse baseResponse) {
    }

    @Override
    default void bindSuccess(BaseResponse baseResponse, int type) {
    }

    @Override
    default void bindFailed(int code, String message, int type) {
    }

    @Override
    default void cancelBind(int type) {
    }

    @Override
    default void unBindSuccess(BaseResponse baseResponse,int type) {
    }

    @Override
    default void unBindFailed(int code, String message, int type) {
    }

    @Override
    default void cancelUnBind(int type) {
    }

    @Override
    default void realNameFinish() {
    }

    @Override
    default void verifySuccess(BaseResponse baseResponse) {
    }

    @Override
    default void verifyFailed(int isRealName,String message) {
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
    default void customerSdkInit(int code, String number) {
    }

    @Override
    default void unReadMessage(String number) {
    }

    @Override
    default void loadServerList(BaseResponse baseResponse) {
    }

    @Override
    default void loadActivityList(BaseResponse baseResponse) {
    }

    @Override
    default void loadFriendData(String baseResponse) {
    }

    @Override
    default void serverStatus(BaseResponse baseResponse) {
    }

    @Override
    default void checkVersion(BaseResponse baseResponse) {
    }

    @Override
    default void onRefresh() {
    }

    @Override
    default void openCustom() {
    }

    @Override
    default void mdaResponse(int code, int status) {
    }

    @Override
    default void conversionData(JSONObject data) {
    }

    @Override
    default void afEventResult(String eventName, int code, String result) {
    }

    @Override
    default void unityAdsInitResult(int code,String message) {
    }

    @Override
    default void deviceLevelCallback(int success,String level,String errorMessage) {
    }
}
