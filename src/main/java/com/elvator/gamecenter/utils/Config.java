/*
 * Reads the current account id and the role and server ids afresh from GameCenterSDK on every
 * call, through one shared instance and with no caching. Each getter returns null while the SDK
 * holds no AccountInfo or SDKParams, so callers have to handle null.
 */
package com.elvator.gamecenter.utils;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.SDKParams;
import com.elvator.gamecenter.domain.result.AccountInfo;

/**
 * 网页公共参数里的当前账号与角色（取自 GameCenterSDK 的登录账号与游戏传入的角色信息）
 */
public class Config {
    private static final Config instance = new Config();

    public static Config getInstance() {
        return instance;
    }

    public Long getAccountId() {
        AccountInfo info = GameCenterSDK.getInstance().getAccountInfo();
        return info == null ? null : info.getAccount_id();
    }

    public String getRole_id() {
        SDKParams params = GameCenterSDK.getInstance().getSdkParams();
        return params == null ? null : params.getRole_id();
    }

    public String getServer_id() {
        SDKParams params = GameCenterSDK.getInstance().getSdkParams();
        return params == null ? null : params.getServer_id();
    }
}
