package com.elvator.gamecenter.utils;

/**
 * 网页公共参数里的当前账号与角色
 */
public class Config {
    private static final Config instance = new Config();

    public static Config getInstance() {
        return instance;
    }

    public Long getAccountId() {
        return null;
    }

    public String getRole_id() {
        return null;
    }

    public String getServer_id() {
        return null;
    }
}
