/*
 * Holds shared numeric codes for account operations, the ThirdType enum pairing each sign-in
 * channel with a numeric type and a lowercase name, and one string key constant.
 */
package com.elvator.gamecenter.thrid;

public class ThirdConstants {
    //绑定账号
    public static final int BIND_ACCOUNT = 1;
    //解绑账号
    public static final int UNBIND_ACCOUNT = 2;
    //登录
    public static final int LOGIN = 3;
    //验证
    public static final int VERIFY = 4;
    //进入游戏
    public static final int ENTER_GAME = 5;
    //后台自动切绑定
    public static final int BACKGROUND_BIND = 6;
    //PGS登录
    public static final int PGS_LOGIN = 7;
    //PGS切换
    public static final int PGS_SWITCH = 8;
    //PGS覆盖登录
    public static final int PGS_COVER_LOGIN = 9;
    //拉取Facebook好友
    public static final int LOAD_FACEBOOK_FRIEND = 10;

    /**
     * The numeric type is independent of declaration order. EMAIL is declared last with type 10,
     * and 7 to 9 and 13 are unused, so ordinal() or values() indexing cannot stand in for type.
     */
    public enum ThirdType {
        TOURIST(1, "tourist"),
        GOOGLE(2, "google"),
        FACEBOOK(3, "facebook"),
        PHONE(4, "phone"),
        LINE(5, "line"),
        TWITTER(6, "twitter"),
        VK(11, "vk"),
        GPG(12, "gpg"),
        HUAWEI(14, "huawei"),
        EMAIL(10, "email");
        public int type;
        public String name;

        ThirdType(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    public static final String BAZAAR_RSA_KEY = "com.star.bazaar.rsaKey";
}
