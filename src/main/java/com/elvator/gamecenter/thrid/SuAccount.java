/*
 * Routes account operations to per-channel singletons, choosing the handler by comparing the
 * channel string with each ThirdConstants.ThirdType name. The int type is passed through to the
 * handler and selects the failure callback for unknown channels: 1 bind, 2 unbind, 3 login, and 4
 * verify in verifyAccount only. Unknown channels are reported to every SDK listener with code
 * 10002. init hands the activity to nine channel handlers, activity results are fanned out to
 * several of them, and isBindChannel checks the SDK's cached AccountInfo.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.BindResult;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.listener.OnPayListener;
import com.elvator.gamecenter.utils.Logger;

import java.util.List;
import java.util.Objects;

/**
 * <p>实现登录等账户相关的类，通过实现接口来对接不同渠道的不同逻辑</p>
 */
public class SuAccount implements IElvaTorAccount {
    private static  SuAccount instance;
    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static SuAccount getInstance() {
        if (instance == null) {
            instance = new SuAccount();
        }
        return  instance;
    }
    /**
     * Last channel passed to login, empty until then.
     */
    private String third_Channel = "";
    @Override
    public void login(String channel, int type) {
        // The channel is stored before dispatch, so an unknown channel is recorded too.
        this.third_Channel = channel;
        // Each comparison calls equals on the constant, so a null channel falls through to the
        // unknown-channel branch instead of throwing. TOURIST matches but calls nothing, so
        // listeners get neither success nor failure.
        if (ThirdConstants.ThirdType.GOOGLE.name.equals(channel)) {
            ThirdGoogle.Companion.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.FACEBOOK.name.equals(channel)) {
            ThirdFB.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.TOURIST.name.equals(channel)) {
        } else if (ThirdConstants.ThirdType.TWITTER.name.equals(channel)) {
            ThirdTwitter.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.LINE.name.equals(channel)) {
            ThirdLine.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.VK.name.equals(channel)) {
            ThirdNewVK.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.GPG.name.equals(channel)) {
            // Only type 5 resets ThirdPGS parameters, to GPG's name and type with empty strings,
            // before the login call.
            if (type == 5) {
                ThirdPGS.getInstance().setThirdParam("", ThirdConstants.ThirdType.GPG.name, ThirdConstants.ThirdType.GPG.type, "");
            }
            ThirdPGS.getInstance().login(type, 0);
        } else if (ThirdConstants.ThirdType.HUAWEI.name.equals(channel)) {
            ThirdHW.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.EMAIL.name.equals(channel)) {
            // requireNonNull throws a NullPointerException if the email handler instance is null,
            // rather than skipping the login.
            Objects.requireNonNull(ThirdEmail.Companion.getInstance()).login(type);
        } else {
            Logger.d("无效的登录渠道");
            //未知的渠道
            List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
            // Locking the list only excludes other code that also synchronizes on this same list
            // object.
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    // Only types 1, 2 and 3 produce a callback here. For example, login("X", 4)
                    // logs the message but notifies no listener.
                    if (type == 1) {
                        elvaTorListeners.get(i).bindFailed(10002, "NOT FOUND CHANNEL", 0);
                    } else if (type == 3) {
                        elvaTorListeners.get(i).loginFailed(10002, "NOT FOUND CHANNEL", 0);
                    } else if (type == 2) {
                        elvaTorListeners.get(i).unBindFailed(10002, "NOT FOUND CHANNEL", 0);
                    }

                }
            }
        }
    }


    @Override
    public void loginNewAccount() {

    }

    /**
     * Same dispatch as login, with two differences: GPG goes to ThirdGPG instead of ThirdPGS, and
     * type 4 is reported as a verify failure. It does not update third_Channel.
     */
    @Override
    public void verifyAccount(String channel, int type) {
        if (ThirdConstants.ThirdType.GOOGLE.name.equals(channel)) {
            ThirdGoogle.Companion.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.FACEBOOK.name.equals(channel)) {
            ThirdFB.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.TOURIST.name.equals(channel)) {
        } else if (ThirdConstants.ThirdType.TWITTER.name.equals(channel)) {
            ThirdTwitter.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.LINE.name.equals(channel)) {
            ThirdLine.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.VK.name.equals(channel)) {
            ThirdNewVK.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.GPG.name.equals(channel)) {
            // Unlike login, GPG goes to ThirdGPG here and has no type-5 parameter reset.
            ThirdGPG.getInstance().login(type, 0);
        } else if (ThirdConstants.ThirdType.HUAWEI.name.equals(channel)) {
            ThirdHW.getInstance().login(type);
        } else if (ThirdConstants.ThirdType.EMAIL.name.equals(channel)) {
            Objects.requireNonNull(ThirdEmail.Companion.getInstance()).login(type);
        } else {
            Logger.d("无效的登录渠道");
            //未知的渠道
            List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (type == 1) {
                        elvaTorListeners.get(i).bindFailed(10002, "NOT FOUND CHANNEL", 0);
                    } else if (type == 3) {
                        elvaTorListeners.get(i).loginFailed(10002, "NOT FOUND CHANNEL", 0);
                    } else if (type == 2) {
                        elvaTorListeners.get(i).unBindFailed(10002, "NOT FOUND CHANNEL", 0);
                    } else if (type == 4) {
                        elvaTorListeners.get(i).verifyFailed(10002, "NOT FOUND CHANNEL");
                    }
                }
            }
        }
    }

    @Override
    public void pay(String payParams,String paramsSign,String channel,
                                 String chargeId, String productName, OnPayListener payListener) {
        if (!ThirdConstants.ThirdType.GOOGLE.name.equals(payParams)) {
            ThirdConstants.ThirdType.FACEBOOK.name.equals(payParams);
        }

    }



    @Override
    public void loadAllSku(List<String> products) {
    }

    @Override
    public void loadSubsDetail(List<String> subsIds) {
    }


    @Override
    public void onResume() {

    }

    /**
     * Every result goes to the Google, Facebook and Huawei handlers, whatever channel was used;
     * LINE gets only results with its request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ThirdGoogleOld.getInstance().onActivityResult(requestCode, resultCode, data);
        ThirdFB.getInstance().onActivityResult(requestCode, resultCode, data);
        if (requestCode == ThirdLine.REQUEST_CODE) {
            ThirdLine.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        ThirdHW.getInstance().onActivityResult(requestCode, resultCode, data);
        ThirdGoogle.Companion.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoginDialog(Activity mActivity) {
        Logger.d("不支持的登录渠道！！");
    }

    @Override
    public void share(Activity activity, String shareType) {
        // Every share goes through the Facebook handler, whatever shareType says.
        ThirdFB.getInstance().share(activity,shareType);
    }


    @Override
    public void init(Application app, Activity mActivity) {
        // Both ThirdGPG and ThirdPGS are initialized, because verifyAccount uses the first and
        // login uses the second for the GPG channel.
        ThirdGoogle.Companion.getInstance().init(mActivity);
        ThirdFB.getInstance().init(mActivity);
        ThirdGPG.getInstance().init(mActivity);
        ThirdPGS.getInstance().init(mActivity);
        ThirdLine.getInstance().init(mActivity);
        ThirdHW.getInstance().init(mActivity);
        ThirdTwitter.getInstance().init(mActivity);
        Objects.requireNonNull(ThirdEmail.Companion.getInstance()).init(mActivity);
        ThirdNewVK.getInstance().init(mActivity);
    }

    @Override
    public synchronized boolean isBindChannel(int identityType) {
        AccountInfo accountInfo = GameCenterSDK.getInstance().getAccountInfo();
        if (accountInfo != null) {
            List<BindResult> accountBindInfo = accountInfo.getBind_infos();
            for (int i = 0; i < accountBindInfo.size(); i++) {
                if (accountBindInfo.get(i).getIdentity_type() == identityType) {
                    return true;
                }
            }
        }
        return false;
    }
}
