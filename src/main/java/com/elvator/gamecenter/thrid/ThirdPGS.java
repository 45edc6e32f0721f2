/*
 * Signs the player in to Google Play Games Services and routes the result into account operations
 * chosen by a numeric type. One shared instance holds the state for each operation. `init` must
 * run first to store the Activity and read the client id from manifest meta-data. `login` records
 * the type and source and either fails early, handles type 5 from stored values, or starts an
 * async chain. That chain runs `authPGS`, then current player, then `requestToken`, then
 * `businessProcess`, which calls the matching `GameCenterSDK` method. Each failure along the way
 * ends in `notifyResult`, which reports failure or starts a fallback login for that type.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.elvator.gamecenter.vm.PublicVM;

import java.util.List;

/**
 * PGS登录认证
 */
public class ThirdPGS {
    /**
     * Lazily created single instance; all callers share the fields below, so a new `login`
     * overwrites the type and source of an earlier one still in flight.
     */
    private static ThirdPGS instance;
    /**
     * Set by `init` and used for the Play Games clients and the email-failure toast; null until
     * `init` runs.
     */
    private Activity mActivity;
    /**
     * Read from manifest meta-data; an empty value makes `login` skip Play Games and go straight
     * to `notifyResult`, and it is also the id passed to `requestServerSideAccess`.
     */
    private String googleClientId;
    /**
     * Operation code from `login`; `authPGS` callbacks, `notifyResult` and `businessProcess` all
     * branch on it.
     */
    private int type;
    /**
     * Token of the account being switched from, set by `setThirdParam`; type 5 and some type 8
     * paths send it instead of the new token.
     */
    private String thirdToken;
    private String tChannel;
    private int third_identity_type;
    /**
     * Server auth code from the last successful `requestToken`; type 5 reuses it without
     * contacting Play Games, so it is null if no request has succeeded yet.
     */
    private String newToken;
    /**
     * Play Games player id saved together with `newToken`, for the same reuse by type 5.
     */
    private String enterUserId;
    /**
     * Caller-supplied value passed through unchanged to most `GameCenterSDK` calls.
     */
    private int source;
    //for email verify
    private int verifyType;
    private String email;
    private String email_credential;
    private String t_payload_token;


    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ThirdPGS getInstance() {
        if (instance == null) {
            instance = new ThirdPGS();
        }
        return instance;
    }

    /**
     * Stores the prior account's context for switch operations; call before a type 5 or type 8
     * `login`.
     */
    public void setThirdParam(String tToken, String channel, int identity_type, String payload_token) {
        this.thirdToken = tToken;
        this.tChannel = channel;
        this.third_identity_type = identity_type;
        this.t_payload_token = payload_token;
    }

    /**
     * Also writes `tChannel` and `third_identity_type`, so whichever of this and `setThirdParam`
     * runs last decides the channel the type 8 branches see.
     */
    public void setEmailParams(int verify_type, String sign_email, String sign_emailcredential, String channel, int identity_type) {
        this.verifyType = verify_type;
        this.email = sign_email;
        this.email_credential = sign_emailcredential;
        this.tChannel = channel;
        this.third_identity_type = identity_type;
    }

    /**
     * Must precede `login`, which reads both fields set here.
     */
    public void init(Activity mActivity) {
        this.mActivity = mActivity;
        googleClientId = ElvaTorUtil.readMetaDataFromApplication(mActivity, "com.elvator.sdk.google_APP_ID");
        if (TextUtils.isEmpty(googleClientId)) {
            Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_APP_ID的值");
        }
    }

    /**
     * type: 1 bind 2 unbind 3 switch 4 auth 5 热切换 7 验证登录 8 切换登录 9 快速登录
     */
    public void login(int type, int source) {
        this.source = source;
        this.type = type;
        //缺少依赖或GoogleClientId为空时直接回调结果
        if (!ElvaTorUtil.isPresent("com.google.android.gms.games.PlayGamesSdk") || TextUtils.isEmpty(googleClientId)) {
            Log.e("ElvaTorSDK", "严重警告：没有找到Google Play Games Service相关的依赖/PGS必要参数缺失，相关服务不可用，如果调用相关API可能会出现崩溃！！！！");
            notifyResult();
            return;

        }
        //表明此时是热切换中
        if (type == 5) {
            // When `isOpenPGS` is false, switching goes through `switchAccount` with the stored
            // token instead.
            if (GameCenterSDK.getInstance().isOpenPGS()) {
                // If the prior account is itself the Play Games channel, both the old and the new
                // side of the switch are filled with the current player's token and id.
                if (third_identity_type == ThirdConstants.ThirdType.GPG.type && ThirdConstants.ThirdType.GPG.name.equals(tChannel)) {

                    Logger.d("用户唯一标识：" + enterUserId);
                    GameCenterSDK.getInstance().switchLoginPgs(newToken, "", enterUserId, ThirdConstants.ThirdType.GPG.type, newToken, enterUserId, ThirdConstants.ThirdType.GPG.type, source);
                } else {
                    GameCenterSDK.getInstance().switchLoginPgs(thirdToken, t_payload_token, "", third_identity_type, newToken, "", third_identity_type, source);
                }
                return;
            } else {
                // Without PGS it switches with the stored values and ends here too.
                GameCenterSDK.getInstance().switchAccount(newToken, "", "", enterUserId, ThirdConstants.ThirdType.GPG.type, "", "", source);
                return;
            }

        }
        //Google Play服务可用时进行PGS认证
        if (isGooglePlayServicesAvailable(mActivity)) {
            authPGS();
        } else {
            notifyResult();
        }
    }

    /**
     * 检测Google Play服务是否可用
     */
    public static boolean isGooglePlayServicesAvailable(Activity context) {
        // Only `ConnectionResult.SUCCESS` counts as available; statuses such as missing, updating
        // or disabled all yield false.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        return result == ConnectionResult.SUCCESS;
    }


    /**
     * Starts async tasks whose results arrive on listeners; the try only catches what is thrown
     * while building the chain, not failures inside the callbacks.
     */
    public void authPGS() {
        try {
            GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(mActivity);
            gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
                // A failed check counts as not signed in; the `&&` short-circuit keeps `getResult`
                // from being called on a failed task.
                boolean isAuthenticated =
                        (isAuthenticatedTask.isSuccessful() && isAuthenticatedTask.getResult().isAuthenticated());
                if (isAuthenticated) {
                    // Continue with Play Games Services
                    //获取用户唯一标识
                    PlayGames.getPlayersClient(mActivity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                        @Override
                        public void onComplete(Task<Player> task) {
                            // onComplete also runs for a failed task. getException is checked
                            // first because getResult throws on a failed task; a failed task is
                            // left to the failure listener below.
                            if (task.getException() == null && task.getResult() != null) {
                                String playid_PGS = task.getResult().getPlayerId();
                                String player_name = task.getResult().getDisplayName();
                                Logger.d("PGS用户唯一ID:" + playid_PGS + ",昵称:" + player_name);
                                requestToken(gamesSignInClient, playid_PGS, player_name);
                            } else if (task.getException() == null) {
                                notifyResult();
                            }

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Types 9 and 7 fall back here directly rather than through
                            // `notifyResult`, so their fallback login runs even when no listener
                            // is registered.
                            if (type == 9) {
                                GameCenterSDK.getInstance().return_Life(GameCenterSDK.getInstance().language, source);
                            } else if (type == 7) {
                                GameCenterSDK.getInstance().login(GameCenterSDK.getInstance().language);
                            } else {
                                notifyResult();
                            }
                        }
                    });

                } else {
                    Logger.d("PGS is not isAuthenticated");
                    notifyResult();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.d("PGS has exception");
            notifyResult();
        }
    }


    /**
     * Requests a server auth code without forcing a refresh; the player id and name are carried
     * through to `businessProcess`.
     */
    public void requestToken(GamesSignInClient gamesSignInClient, String playid_PGS, String player_name) {
        gamesSignInClient.requestServerSideAccess(googleClientId, false) // forceRefreshToken: false
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (task.isSuccessful()) {
                            // Saved before `businessProcess` because it reads `newToken`, and a
                            // later type 5 `login` reuses both values.
                            newToken = task.getResult();
                            enterUserId = playid_PGS;
                            businessProcess(playid_PGS, player_name);
                        } else {
                            notifyResult();
                        }
                    }
                });
    }

    /**
     * PGS不可用或失败时，按本次业务type回调结果
     */
    private void notifyResult() {
        // Iterates while holding the list's own monitor, so other code synchronizing on the same
        // list object cannot change it during the loop.
        List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
        synchronized (listeners) {
            Logger.d("本次业务type=" + type);
            // Types 1 to 4 send code 2002 to each listener. Types 5, 7, 8 and 9 start another
            // login path once, at the first listener. With no listeners registered, none of these
            // branches run.
            for (int i = 0; i < listeners.size(); i++) {
                if (type == 1) {
                    listeners.get(i).bindFailed(2002, "google games service has exception", source);
                } else if (type == 3) {
                    listeners.get(i).loginFailed(2002, "google games service has exception", source);
                } else if (type == 2) {
                    listeners.get(i).unBindFailed(2002, "google games service has exception", source);
                } else if (type == 4) {
                    listeners.get(i).verifyFailed(2002, "google games service has exception");
                } else if (type == 9 && i == 0) {
                    GameCenterSDK.getInstance().return_Life(GameCenterSDK.getInstance().language, source);
                } else if (type == 7 && i == 0) {
                    GameCenterSDK.getInstance().login(GameCenterSDK.getInstance().language);
                } else if (type == 8 && i == 0) {
                    // Email channel: logs in again with the credentials from `setEmailParams`
                    // instead of switching by token.
                    if (ThirdConstants.ThirdType.EMAIL.name.equals(tChannel)) {
                        PublicVM.INSTANCE.emailLogin(
                                third_identity_type,
                                email,
                                email_credential,
                                (baseResponse) -> {
                                    // On success every registered listener gets
                                    // `switchAccountSuccess`; any other code shows a short toast
                                    // such as "Failed-[code]".
                                    if (ErrorCode.Server.SUCCESS.code == baseResponse.getCode()) {
                                        for (int j = 0; j < GameCenterSDK.getInstance().getElvaTorListeners().size(); j++) {
                                            GameCenterSDK
                                                    .getInstance()
                                                    .getElvaTorListeners()
                                                    .get(j)
                                                    .switchAccountSuccess(baseResponse);
                                        }
                                    } else {
                                        Toast.makeText(mActivity, "Failed-[" + baseResponse.getCode() + "]", Toast.LENGTH_SHORT).show();
                                    }
                                    // The callback type requires a return value; nothing uses it,
                                    // so null is returned.
                                    return null;
                                }
                        );
                    } else {
                        GameCenterSDK.getInstance().switchAccount(thirdToken, "", "", "", third_identity_type, "", "", source);
                    }

                } else if (type == 5 && i == 0) {
                    GameCenterSDK.getInstance().switchAccount(thirdToken, "", "", "", third_identity_type, "", "", source);
                }
            }
        }
    }

    /**
     * 业务处理
     */
    private void businessProcess(String playid_PGS, String player_name) {
        // Each type maps to one `GameCenterSDK` call that carries `newToken`, the player id and
        // the GPG type. For example, type 1 calls `bind` and type 2 calls `unBind`.
        if (type == 1) {
            GameCenterSDK.getInstance().bind(newToken, "", "", playid_PGS, ThirdConstants.ThirdType.GPG.type, player_name, "", source);
            return;
        }
        if (type == 3) {
            GameCenterSDK.getInstance().switchAccount(newToken, "", "", playid_PGS, ThirdConstants.ThirdType.GPG.type, player_name, "", source);
            return;
        }
        if (type == 4) {
            GameCenterSDK.getInstance().authAccount(newToken, "", "", playid_PGS, ThirdConstants.ThirdType.GPG.type, player_name, "");
            return;
        }
        if (type == 2) {
            GameCenterSDK.getInstance().unBind(newToken, "", "", playid_PGS, ThirdConstants.ThirdType.GPG.type, player_name, "", source);
            return;
        }

        if (type == 7) {
            GameCenterSDK.getInstance().loginByPgs(false, newToken, "", "", "", "", ThirdConstants.ThirdType.GPG.type, source);
            return;
        }
        // Quick login differs from type 7 only by the leading `true` passed to `loginByPgs`.
        if (type == 9) {
            GameCenterSDK.getInstance().loginByPgs(true, newToken, "", "", "", "", ThirdConstants.ThirdType.GPG.type, source);
        }
        if (type == 8) {

            // Matches an EMAIL identity type stored with the GPG channel name and sends the player
            // id on both sides of the switch.
            if (third_identity_type == ThirdConstants.ThirdType.EMAIL.type && ThirdConstants.ThirdType.GPG.name.equals(tChannel)) {
                Logger.d("通过PGS切换登录!!");
                GameCenterSDK.getInstance().switchLoginPgs(newToken, t_payload_token, playid_PGS, third_identity_type, newToken, playid_PGS, ThirdConstants.ThirdType.GPG.type, source);
            } else if (third_identity_type == ThirdConstants.ThirdType.EMAIL.type && ThirdConstants.ThirdType.EMAIL.name.equals(tChannel)) {
                // Email channel: passes the stored email, credential and verify type with a null
                // first argument.
                GameCenterSDK.getInstance().switchLoginPgsEmail(
                        null,
                        newToken,
                        email_credential,
                        email,
                        verifyType,
                        playid_PGS,
                        ThirdConstants.ThirdType.GPG.type,
                        source
                );
            } else {
                Logger.d("ThirdChannel ---->" + tChannel);
                // When the prior channel is GPG, the stored `thirdToken` is overwritten with the
                // new token, so both tokens are equal and later calls see the replaced value.
                if (ThirdConstants.ThirdType.GPG.name.equals(tChannel)) {
                    // 热切换为自己
                    thirdToken = newToken;
                }
                GameCenterSDK.getInstance().switchLoginPgs(thirdToken, t_payload_token, "", third_identity_type, newToken, playid_PGS, ThirdConstants.ThirdType.GPG.type, source);
            }
        }
    }


}
