/*
 * Carries one role under an account through getters only. With no setters or constructor
 * arguments, its private fields are filled by field-level population such as JSON parsing. content
 * reuses ServerStatusResult.StatuContent for the maintenance notice.
 */
package com.elvator.gamecenter.domain.result;

/**
 * 账号下的角色。用 Java 写，Java 调用方需要 getIs_latest()（Kotlin 属性 is_latest 的 getter 会是 is_latest()）
 */
public class Role {
    private String role_id;
    private String server_id;
    private int is_latest; //1:最后登录的角色
    private int status; //2:服务器维护中
    private long remain_time; //维护剩余时间
    private ServerStatusResult.StatuContent content; //维护公告
    private BanInfo ban_info; //角色封禁信息

    public String getRole_id() {
        return role_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public int getIs_latest() {
        return is_latest;
    }

    public int getStatus() {
        return status;
    }

    public long getRemain_time() {
        return remain_time;
    }

    public ServerStatusResult.StatuContent getContent() {
        return content;
    }

    public BanInfo getBan_info() {
        return ban_info;
    }
}
