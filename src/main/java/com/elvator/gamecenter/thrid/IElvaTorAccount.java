/*
 * Declares entry points and the lifecycle hooks onResume and onActivityResult. An implementation
 * receives those hooks only if the host forwards them. init takes both the Application and an
 * Activity.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elvator.gamecenter.listener.OnPayListener;

import java.util.List;

/**
 * 渠道账号：登录、绑定、认证等，各渠道由实现类分发
 */
public interface IElvaTorAccount {
    void login(String channel, int type);

    void loginNewAccount();

    void verifyAccount(String channel, int type);

    /**
     * Returns nothing. The pay result arrives later through the given OnPayListener.
     */
    void pay(String payParams, String paramsSign, String channel, String chargeId, String productName, OnPayListener payListener);

    void loadAllSku(List<String> products);

    void loadSubsDetail(List<String> subsIds);

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showLoginDialog(Activity mActivity);

    void share(Activity activity, String shareType);

    void init(Application app, Activity mActivity);

    boolean isBindChannel(int identityType);
}
