/*
 * Holds the integer and string codes used for account operations, login channels and payment
 * channels. Values repeat across groups and even within one group: VERIFY and PHONE are both 4,
 * and GOOGLE equals UNBIND_ACCOUNT. An int's meaning therefore depends on which field it was read
 * from, and one switch cannot hold case labels for both VERIFY and PHONE.
 */
package com.elvator.gamecenter.payment;

public class PayConstants {

    public static final String VERSION_NAME = "1.0.0";
    public static final int BIND_ACCOUNT = 1; // 绑定账号
    public static final int UNBIND_ACCOUNT = 2; // 解绑账户
    public static final int LOGIN = 3; // 登录操作
    public static final int VERIFY = 4;
    public static final int  PHONE= 4;   //   手机登录

    public static final int  ENTER_GAME= 5;
    public static final int  COVER_LOGIN= 6;
    public static final int  CHECKSTAND = 3;   //收银台
    public static final int  GOOGLE = 2;   //账号

    public static final int GUEST= 1;

    public static final int  FACEBOOK = 3;

    public static final int  GOOGLE_PAY = 1;//GooglePAY
    public static final int  HUAWEI_PAY = 2;//HuaWeiPAY

    public static final int GPG = 12;

    public static final String PAY_GOOGLE = "GOOGLE";
    public static final String PAY_HUAWEI = "HUAWEI";
    public static final String STAR_CHECKSTAND = "PUBLISHCENTER";

    public static final int  LINE = 5;
    public static final int  TWITTER = 6;
}
