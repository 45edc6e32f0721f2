/*
 * Runs a Huawei account sign-in when the HMS account classes are present, and forwards the
 * returned open id and ID token to GameCenterSDK as a bind, switchAccount or unBind, chosen by a
 * stored type. init builds the auth service. login records type and source, then starts the
 * sign-in activity with request code 8888. The host must forward activity results to
 * onActivityResult, which sends a success to authAccount or reports a failure to listeners. logout
 * signs out and only logs the completion.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.thrid.ThirdConstants.ThirdType;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.util.List;

public class ThirdHW {
    private static ThirdHW instance;

    private int type;
    private int source;
    private Activity mActivity;
    /**
     * Stays null when init finds no HMS account class, yet login and logout dereference it.
     */
    private AccountAuthService service;

    public static synchronized ThirdHW getInstance() {
        if (instance == null) {
            instance = new ThirdHW();
        }
        return instance;
    }

    public void init(Activity activity) {
        Logger.d("开始初始化华为模块！！");
        // The HMS account class is looked up by name, so init only sets the service when that
        // class exists.
        if (ElvaTorUtil.isPresent("com.huawei.hms.support.account.request.AccountAuthParams")) {
            mActivity = activity;
            //华为初始化
            AccountAuthParams mAuthParam = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setIdToken().
                    createParams();
            service = AccountAuthManager.getService(mActivity, mAuthParam);
        } else {
            Logger.d("不支持华为渠道功能");
        }
    }

    public void login(int type) {
        login(mActivity, type, 0);
    }

    public void login(Activity activity, int type, int source) {
        Logger.d("调用华为授权service is null：" + (service != null));
        this.type = type;
        this.source = source;
        Intent intent = service.getSignInIntent();
        // This request code must match the one checked in onActivityResult.
        activity.startActivityForResult(intent, 8888);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skips all handling when the HMS account classes are absent, so no HMS type is touched.
        if (!ElvaTorUtil.isPresent("com.huawei.hms.support.account.request.AccountAuthParams")){
            return;
        }
        Logger.d("thirdHW onActivityResult!!requestCode=" + requestCode);
        if (requestCode == 8888) {
            // On failure the task's exception is cast to ApiException to read its status code and
            // message.
            Task<AuthAccount> authAccountTask = AccountAuthManager.parseAuthResultFromIntent(data);
            if (authAccountTask.isSuccessful()) {
                AuthAccount authAccount = authAccountTask.getResult();
                Logger.d("idToken:" + authAccount.getIdToken());
                authAccount(authAccount.getOpenId(), authAccount.getIdToken());
            } else {
                Logger.d("sign in failed : " + ((ApiException) authAccountTask.getException()).getStatusCode());
                //通知app错误
                List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
                synchronized (elvaTorListeners) {
                    // Only types 1, 3 and 2 get a failure callback; for any other type the failure
                    // is only logged.
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        if (type == 1) {
                            elvaTorListeners.get(i).bindFailed(((ApiException) authAccountTask.getException()).getStatusCode(), ((ApiException) authAccountTask.getException()).getMessage(), source);
                        } else if (type == 3) {
                            elvaTorListeners.get(i).loginFailed(((ApiException) authAccountTask.getException()).getStatusCode(), ((ApiException) authAccountTask.getException()).getMessage(), source);
                        } else if (type == 2) {
                            elvaTorListeners.get(i).unBindFailed(((ApiException) authAccountTask.getException()).getStatusCode(), ((ApiException) authAccountTask.getException()).getMessage(), source);
                        }
                    }
                }
            }
        }
    }

    //登录游戏
    private void authAccount(String userId, String token) {
        // Bind runs only when getAccountInfo is non-null. Otherwise nothing is called and no
        // listener is told. userId here is the open id.
        if (type == 1) {
            if (GameCenterSDK.getInstance().getAccountInfo() != null) {
                GameCenterSDK.getInstance().bind(token,"", "", userId, ThirdType.HUAWEI.type, "", "", source);
            }
        } else if (type == 3) {
            GameCenterSDK.getInstance().switchAccount(token,"", "", userId, ThirdType.HUAWEI.type, "", "", source);
        } else if (type == 2) {
            GameCenterSDK.getInstance().unBind(token,"", "", userId, ThirdType.HUAWEI.type, "", "", source);
        }
    }

    //登出
    public void logout() {
        // Completion is only logged; no listener is notified of the sign-out.
        Task<Void> signOutTask = service.signOut();
        signOutTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Logger.i("signOut complete");
            }
        });
    }
}
