/*
 * Drives Google Play Games sign-in for a set of account actions chosen by an integer type, then
 * hands the outcome to GameCenterSDK. A caller runs init with an Activity first, may store a
 * third-party or email context with setThirdParam or setEmailParams, then calls login. login
 * either forwards stored tokens at once (type 5) or runs authPGS, which checks authentication,
 * fetches the current player and then calls requestToken. A successful server-access value goes to
 * businessProcess, while a missing dependency, failure, cancel or 15-second timeout goes to
 * notifyResult. All of this state lives in fields of one shared singleton, so each call overwrites
 * what the previous one left.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.controls.ErrorCodeTipsUtils;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.sdk.R;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.elvator.gamecenter.utils.ToastUtilsKt;
import com.elvator.gamecenter.vm.PublicVM;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThirdGPG {
    /**
     * Single shared instance created lazily by getInstance; every flow reads and writes the fields
     * below on this one object.
     */
    private static ThirdGPG instance;
    /**
     * Selects the action in login, businessProcess and notifyResult; the handled values are 1, 2,
     * 3, 4, 5, 7, 8 and 9, and any other value reaches no branch in businessProcess or
     * notifyResult.
     */
    private int type;
    private int verifyType;
    private String email;
    private String email_credential;
    private Dialog emailDialog;
    private String googleClientId;
    private int source;
    private Activity mActivity;
    private GamesSignInClient gamesSignInClient;
    /**
     * Server-side access value set only by a successful requestToken; enterUserId holds the player
     * id stored with it. Both stay null until that happens, yet type 5 in login reads them.
     */
    private String newToken;
    private String thirdToken;
    /**
     * Both setThirdParam and setEmailParams write tChannel and third_identity_type, so whichever
     * ran last decides which branch type 8 takes.
     */
    private String tChannel;
    private int third_identity_type;
    private String t_payload_token;
    private String enterUserId;


    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized ThirdGPG getInstance() {
        if (instance == null) {
            instance = new ThirdGPG();
        }
        return instance;
    }

    /**
     * Stores the third-party account that types 5 and 8 fall back to; thirdToken and
     * t_payload_token go to switchLoginPgs or switchAccount when the channel is not GPG.
     */
    public void setThirdParam(String thirdToken, String tChannel, int third_identity_type, String t_payload_token) {
        this.thirdToken = thirdToken;
        this.tChannel = tChannel;
        this.third_identity_type = third_identity_type;
        this.t_payload_token = t_payload_token;
    }


    /**
     * Stores the email context used by type 8 when tChannel is the EMAIL name: businessProcess
     * passes it to switchLoginPgsEmail, and notifyResult uses it for an email login fallback that
     * dismisses emailDialog on success.
     */
    public void setEmailParams(Dialog emailDialog, int verifyType, String email, String email_credential, String tChannel, int third_identity_type) {
        this.emailDialog = emailDialog;
        this.verifyType = verifyType;
        this.email = email;
        this.email_credential = email_credential;
        this.tChannel = tChannel;
        this.third_identity_type = third_identity_type;
    }

    /**
     * Must run before login: it sets mActivity and reads the client id from application meta-data.
     * An empty id is only logged here, but login then goes straight to notifyResult.
     */
    public void init(Activity activity) {
        mActivity = activity;
        googleClientId = ElvaTorUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.google_APP_ID");
        if (TextUtils.isEmpty(googleClientId)) {
            Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_APP_ID的值");
        }
    }


    /**
     * type and source are saved first because notifyResult and businessProcess read them from
     * fields later, inside asynchronous callbacks.
     */
    public void login(int type, int source) {
        this.source = source;
        this.type = type;
        // Stops early when the Play Games SDK class is absent or no client id was read, and
        // reports through notifyResult like any other failure.
        if ((!ElvaTorUtil.isPresent("com.google.android.gms.games.PlayGamesSdk")) ||
                (TextUtils.isEmpty(googleClientId))) {
            Log.e("ElvaTorSDK", "严重警告：没有找到Google Play Games Service相关的依赖/PGS必要参数缺失，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
            notifyResult();
            return;
        }
        // Type 5 never contacts Play Games: it reuses newToken and enterUserId from the last
        // successful requestToken.
        if (type == 5) {
            if (GameCenterSDK.getInstance().isOpenPGS()) {
                // With the GPG identity type and the GPG channel, newToken fills both token slots
                // and enterUserId both id slots. Otherwise the stored third-party token and
                // payload come first, with newToken as the second token.
                if (third_identity_type == ThirdConstants.ThirdType.GPG.type && ThirdConstants.ThirdType.GPG.name.equals(tChannel)) {
                    Logger.d("用户唯一标识：" + enterUserId);
                    GameCenterSDK.getInstance().switchLoginPgs(newToken, "", enterUserId, ThirdConstants.ThirdType.GPG.type, newToken, enterUserId, ThirdConstants.ThirdType.GPG.type, source);
                } else {
                    GameCenterSDK.getInstance().switchLoginPgs(thirdToken, t_payload_token, "", third_identity_type, newToken, "", third_identity_type, source);
                }
                return;
            } else {
                // Without PGS, type 5 calls switchAccount and also stops here.
                GameCenterSDK.getInstance().switchAccount(newToken, "", "", enterUserId, ThirdConstants.ThirdType.GPG.type, "", "", source);
                return;
            }
        }
        // Any availability status other than SUCCESS skips sign-in and reports a failure.
        if (isGooglePlayServicesAvailable(mActivity)) {
            authPGS();
        } else {
            notifyResult();
        }
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Asks Play Games whether the user is already authenticated and settles exactly once. The
     * failure, complete and cancel listeners and a 15000 ms main-thread timeout all race on
     * isResultHandled, and only the first compareAndSet(false, true) acts. A failed task fires
     * both its failure and its complete listener, so without the flag notifyResult could run
     * twice.
     */
    public void authPGS() {
        Logger.d("开始Play Games Service授权！！！");

        // 使用 AtomicBoolean 保证线程安全
        java.util.concurrent.atomic.AtomicBoolean isResultHandled = new java.util.concurrent.atomic.AtomicBoolean(false);

        // 1. 调用异步方法
        gamesSignInClient = PlayGames.getGamesSignInClient(mActivity);
        Task<AuthenticationResult> authenticationResultTask = gamesSignInClient.isAuthenticated();

        // 2. 准备定时器，15秒后如果任务还没处理完，就强制执行 failed
        Handler handler = new Handler(Looper.getMainLooper());
        // Reports failure only when no callback has claimed the flag first; each callback also
        // removes this runnable from the handler.
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // 只有当结果还没被处理过时，才执行超时逻辑
                if (isResultHandled.compareAndSet(false, true)) {
                    Logger.d("PGS authentication timed out after 15s");
                    notifyResult();
                }
            }
        };
        // 延迟 15 秒执行
        handler.postDelayed(timeoutRunnable, 15000L);

        // 3. 注册回调，回调触发时清理定时器

        // A. 失败回调
        authenticationResultTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.d("isAuthenticated:onFailure" + e.getMessage());
                // 任务失败了，取消超时定时器
                handler.removeCallbacks(timeoutRunnable);

                if (isResultHandled.compareAndSet(false, true)) {
                    notifyResult();
                }
            }
        });

        // B. 成功/完成回调
        authenticationResultTask.addOnCompleteListener(task -> {
            // 任务完成了，取消超时定时器
            handler.removeCallbacks(timeoutRunnable);

            // The && short-circuits, so getResult is read only from a successful task. A
            // successful task whose result says not authenticated also counts as a failure.
            boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
            Logger.d("PGS isAuthenticated=" + isAuthenticated);

            // 使用 CAS 机制确保只执行一次
            if (isResultHandled.compareAndSet(false, true)) {
                if (isAuthenticated) {
                    // An authenticated user continues in onCompleteListener, which loads the
                    // player and starts requestToken.
                    PlayGames.getPlayersClient(mActivity).getCurrentPlayer()
                            .addOnCompleteListener(onCompleteListener);
                } else {
                    notifyResult();
                }
            }
        });

        // C. 取消回调
        authenticationResultTask.addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                // 任务被取消，取消超时定时器
                handler.removeCallbacks(timeoutRunnable);

                if (isResultHandled.compareAndSet(false, true)) {
                    notifyResult();
                }
            }
        });
    }

    /**
     * Receives the current player. An exception or a null player reports failure; otherwise the
     * player id and display name go on to requestToken. getException is checked first, so
     * getResult is not read from a failed task.
     */
    public OnCompleteListener<Player> onCompleteListener = new OnCompleteListener<Player>() {
        @Override
        public void onComplete(Task<Player> task) {
            Logger.d("授权完成onComplete");
            if (task.getException() != null || task.getResult() == null) {
                notifyResult();
            } else {
                // Player对象中包含了当前用户的重要信息。借助Player对象，我们可以获得当前用户Player ID
                String id = task.getResult().getPlayerId();
                String name = task.getResult().getDisplayName();
                Logger.d("PGS用户唯一ID:" + id + ",昵称:" + name);
                requestToken(gamesSignInClient, id, name);
            }
        }
    };

    /**
     * Requests a server-side access value for googleClientId, with false asking for no forced
     * refresh, guarded by its own 15000 ms timeout and one-shot flag as in authPGS. On success it
     * stores the value in newToken and the id in enterUserId before businessProcess, so a later
     * type 5 login can reuse them.
     */
    public void requestToken(GamesSignInClient gamesSignInClient, String id, String name) {
        Logger.d("开始执行requestToken");
        AtomicBoolean isResultHandled = new AtomicBoolean(false);
        Handler handler = new Handler(Looper.getMainLooper());
        // 设置15秒超时保护
        Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isResultHandled.compareAndSet(false, true)) {
                    Logger.d("requestServerSideAccess timed out after 15s");
                    notifyResult();
                }
            }
        };
        handler.postDelayed(timeoutRunnable, 15000L);

        Task<String> requestTask = gamesSignInClient.requestServerSideAccess(googleClientId, false);

        // --- 2. 绑定成功回调 ---
        requestTask.addOnCompleteListener(task -> {
            // Whichever of this listener, the failure and cancel listeners or the timeout claims
            // the flag first decides the outcome; the others do nothing.
            if (isResultHandled.compareAndSet(false, true)) {
                if (task.isSuccessful()) {
                    newToken = task.getResult();
                    enterUserId = id;
                    businessProcess(id, name);
                } else {
                    notifyResult();
                }
            }
        });

        // --- 3. 绑定失败回调 ---
        requestTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (isResultHandled.compareAndSet(false, true)) {
                    notifyResult();
                }
            }
        });

        // --- 4. 绑定取消回调 ---
        requestTask.addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                if (isResultHandled.compareAndSet(false, true)) {
                    notifyResult();
                }
            }
        });
    }

    /**
     * Reports a failed Play Games step according to type while holding the listener list's lock.
     * Types 1 to 4 send a failure callback with code 2002 to every listener. Types 5, 7, 8 and 9
     * start a fallback only at index 0, so it runs once however many listeners exist, and never
     * when the list is empty.
     */
    private void notifyResult() {
        List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
        synchronized (listeners) {
            Logger.d("本次业务type=" + type);
            for (int i = 0; i < listeners.size(); i++) {
                if (type == 1) {
                    /*绑定*/
                    listeners.get(i).bindFailed(2002, "google games service has exception", source);
                } else if (type == 3) {
                    /*切换*/
                    listeners.get(i).loginFailed(2002, "google games service has exception", source);
                } else if (type == 2) {
                    /*解绑*/
                    listeners.get(i).unBindFailed(2002, "google games service has exception", source);
                } else if (type == 4) {
                    /*验证*/
                    listeners.get(i).verifyFailed(2002, "google games service has exception");
                } else if (type == 9) {
                    Logger.d("通过PGS进行新建账号");
                    if (i == 0) {
                        GameCenterSDK.getInstance().return_Life(GameCenterSDK.getInstance().language, source);
                    }
                } else if (type == 7) {
                    //如果登录时候授权失败直接调用登录接口
                    if (i == 0) {
                        GameCenterSDK.getInstance().login(GameCenterSDK.getInstance().language);
                    }
                } else if (type == 8) {
                    Logger.d("通过第三方账号切换---PGS_SWITCH" + tChannel);
                    if (i == 0) {
                        // Type 8 with the EMAIL channel falls back to an email login using the
                        // stored credentials; any other channel falls back to switchAccount with
                        // the stored third-party token and payload.
                        if (ThirdConstants.ThirdType.EMAIL.name.equals(tChannel)) {
                            Logger.d("通过第三方账号切换---邮箱");
                            PublicVM.INSTANCE.emailLogin(verifyType, email, email_credential,
                                    (resp) -> {
                                        int code = resp.getCode();
                                        Logger.d("通过PGS完成邮箱切换-code:" + code);
                                        // On success the dialog from setEmailParams is closed and
                                        // cleared, then every listener receives
                                        // switchAccountSuccess with the response.
                                        if (code == ErrorCode.Server.SUCCESS.code) {
                                            if (emailDialog != null && emailDialog.isShowing()) {
                                                emailDialog.dismiss();
                                                emailDialog = null;
                                            }
                                            for (int j = 0; j < GameCenterSDK.getInstance().getElvaTorListeners().size(); j++) {
                                                GameCenterSDK.getInstance().getElvaTorListeners().get(j).switchAccountSuccess(resp);
                                            }
                                        } else {
                                            try {
                                                // For codes 110097 and 110096 the tip comes from the
                                                // response's account: a remaining count above zero
                                                // shows the retry tip with that count, and zero or
                                                // less shows the freeze tip with the wrong-attempt
                                                // count and freeze time. Code 110043 shows a
                                                // not-bound tip, and any other code goes to
                                                // ErrorCodeTipsUtils.
                                                if (110097 == code || 110096 == code) {
                                                    AccountInfo accountInfo = resp.getObject();
                                                    int count = accountInfo.getPassword_remain_cnt();
                                                    if (count > 0) {
                                                        //还可以尝试n次
                                                        ToastUtilsKt.toast(mActivity.getString(R.string.star_pwdErrorTipsXX, count + ""), mActivity);
                                                    } else {
                                                        //已冻结
                                                        ToastUtilsKt.toast(mActivity.getString(R.string.star_accountFreezingTipsXX, accountInfo.getPassword_incorrectly_cnt() + "", accountInfo.getIdentity_freeze_time()), mActivity);
                                                    }
                                                } else if (110043 == code) {
                                                    ToastUtilsKt.toast(R.string.star_gc_theGameHasNotBeenBound_tips, mActivity);
                                                } else {
                                                    ErrorCodeTipsUtils.INSTANCE.getErrorMsgIdFromCode(mActivity, code, true);
                                                }
                                            } catch (Exception e) {
                                                // An exception while building a tip is only printed,
                                                // so the callback still returns normally.
                                                e.printStackTrace();
                                            }
                                        }
                                        return null;
                                    });
                        } else {
                            GameCenterSDK.getInstance().switchAccount(thirdToken, t_payload_token, "", "", third_identity_type, "", "", source);
                        }
                    }
                } else if (type == 5) {
                    if (i == 0) {
                        GameCenterSDK.getInstance().switchAccount(thirdToken, t_payload_token, "", "", third_identity_type, "", "", source);
                    }
                }
            }
        }
    }

    /**
     * Sends newToken, playerId and nickname to the GameCenterSDK call that matches type. Types 7
     * and 9 both use loginByPgs and differ only in its first flag, which is true for 9. Type 5
     * never gets here because login returns before authPGS.
     */
    private void businessProcess(String playerId, String nickname) {
        if (type == 1) {
            GameCenterSDK.getInstance().bind(newToken, "", "", playerId, ThirdConstants.ThirdType.GPG.type, nickname, "", source);
        } else if (type == 3) {
            GameCenterSDK.getInstance().switchAccount(newToken, "", "", playerId, ThirdConstants.ThirdType.GPG.type, nickname, "", source);
        } else if (type == 4) {
            GameCenterSDK.getInstance().authAccount(newToken, "", "", playerId, ThirdConstants.ThirdType.GPG.type, nickname, "");
        } else if (type == 2) {
            GameCenterSDK.getInstance().unBind(newToken, "", "", playerId, ThirdConstants.ThirdType.GPG.type, nickname, "", source);
        } else if (type == 7) {
            GameCenterSDK.getInstance().loginByPgs(false, newToken, "", "", "", "", ThirdConstants.ThirdType.GPG.type, source);
        } else if (type == 9) {
            GameCenterSDK.getInstance().loginByPgs(true, newToken, "", "", "", "", ThirdConstants.ThirdType.GPG.type, source);
        } else if (type == 8) {
            // Type 8 chooses by the stored channel. A GPG identity and channel gives newToken in
            // both token slots with the stored payload. An EMAIL identity and channel uses
            // switchLoginPgsEmail with the stored email context. Anything else passes the stored
            // third-party token first, with newToken and playerId second.
            if (third_identity_type == ThirdConstants.ThirdType.GPG.type && ThirdConstants.ThirdType.GPG.name.equals(tChannel)) {
                Logger.d("通过PGS切换登录!!");
                GameCenterSDK.getInstance().switchLoginPgs(newToken, t_payload_token, playerId, third_identity_type, newToken, playerId, ThirdConstants.ThirdType.GPG.type, source);
            } else if (third_identity_type == ThirdConstants.ThirdType.EMAIL.type && ThirdConstants.ThirdType.EMAIL.name.equals(tChannel)) {
                GameCenterSDK.getInstance().switchLoginPgsEmail(emailDialog, newToken, email_credential, email, verifyType, playerId, ThirdConstants.ThirdType.GPG.type, source);
            } else {
                GameCenterSDK.getInstance().switchLoginPgs(thirdToken, t_payload_token, "", third_identity_type, newToken, playerId, ThirdConstants.ThirdType.GPG.type, source);
            }
        }
    }
}
