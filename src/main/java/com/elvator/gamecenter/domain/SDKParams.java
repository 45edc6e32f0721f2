/*
 * Game parameters built once by create at init, plus role data the game reports later through
 * setters. create fills in the game id, package name and device language from the Application. The
 * other fields stay null until they are set.
 */
package com.elvator.gamecenter.domain;

import android.app.Application;

import com.elvator.gamecenter.utils.DeviceUtils;

/**
 * init 时确定的游戏参数，以及游戏上报的角色信息；gameName 存的是游戏id
 */
public class SDKParams {
    /**
     * Holds the game id, which the request classes read as their default game_id.
     */
    private int gameName;
    private String packageName;
    private String device_language;
    private String adID;
    private String star_device_id;
    private String cp_account_id;
    private String role_id;
    private String server_id;

    /**
     * channelId、appId、appKey 不进请求参数（GameCenterSDK 交给星云Web 的是 device_language）
     */
    public static SDKParams create(Application application, int gameId, int channelId, String appId, String appKey) {
        SDKParams params = new SDKParams();
        params.gameName = gameId;
        params.packageName = application.getPackageName();
        // The language is read only once here, so a later change of device language shows only
        // after create runs again.
        params.device_language = DeviceUtils.getDeviceLanguage(application);
        return params;
    }

    public int getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDevice_language() {
        return device_language;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    public void setStar_device_id(String star_device_id) {
        this.star_device_id = star_device_id;
    }

    public String getCp_account_id() {
        return cp_account_id;
    }

    public void setCp_account_id(String cp_account_id) {
        this.cp_account_id = cp_account_id;
    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }
}
