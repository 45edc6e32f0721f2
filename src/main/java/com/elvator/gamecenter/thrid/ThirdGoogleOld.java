/*
 * Runs a Google sign-in for one of several account operations chosen by an integer type, then
 * passes the resulting ID token and account id to GameCenterSDK or ThirdGPG. init must run first,
 * because it builds the sign-in client from a manifest meta-data value. login stores type and
 * source. For types 1, 2, 3, 4 and 7 it signs out and then starts the sign-in activity. The host
 * activity must forward its result to onActivityResult, which reads the account and acts on the
 * stored type, or reports a cancel or failure to every registered listener. A second login before
 * the result arrives overwrites the stored type and source.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.thrid.ThirdConstants.ThirdType;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.util.List;
import java.util.concurrent.Executors;

public class ThirdGoogleOld {
    /**
     * Stays null when init returns early, and is dereferenced by signOut.
     */
    private GoogleSignInClient mGoogleSignInClient;
    private static ThirdGoogleOld instance;
    /**
     * Request code used when signOut starts the sign-in activity, and matched again in
     * onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;
    private Activity mActivity;
    private int source;
    /**
     * Set by handleSignInResult and read later by login for type 5.
     */
    private String enterUserId;


    /**
     * Set by login and read when the sign-in result arrives, selecting which SDK call or listener
     * callback runs.
     */
    private int type;
    /**
     * ID token of the last successful sign-in, which type 5 reuses without signing in again.
     */
    private String newToken;

    public static synchronized ThirdGoogleOld getInstance() {
        if (instance == null) {
            instance = new ThirdGoogleOld();
        }
        return instance;
    }

    /**
     * Stores the activity used by the one-argument login. Returns early, leaving the client unset,
     * when Play services are unavailable or the meta-data value is empty.
     */
    public void init(Activity activity) {
        mActivity = activity;
        if (!isGooglePlayServicesAvailable(activity)) {
            Logger.d("google service is not available");
            return;
        }

        String app_id = ElvaTorUtil.readMetaDataFromApplication(activity, "com.elvator.sdk.google_APP_ID");
        if (TextUtils.isEmpty(app_id)) {
            Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_APP_ID的值");
            return;
        }

        // Requesting an ID token for the manifest value is what makes getIdToken return a token in
        // handleSignInResult.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(app_id)
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Uses the activity saved by init and a source of 0.
     */
    public void login( int type) {
        login( mActivity,  type, 0);
    }

    public void login(Activity activity, int type, int source) {
        this.source = source;
        this.type = type;
        // Availability is checked against the saved mActivity, not the activity argument.
        if (!isGooglePlayServicesAvailable(mActivity)) {
            // Each listener gets the failure callback that matches the type. Type 7 is reported
            // through loginFailed and type 4 through verifyFailed, which takes no source. Type 5
            // and unknown types notify no one.
            List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    if (type == 1) {
                        elvaTorListeners.get(i).bindFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code, ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg, source);
                    } else if (type == 3) {
                        elvaTorListeners.get(i).loginFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code, ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg, source);
                    } else if (type == 2) {
                        elvaTorListeners.get(i).unBindFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code, ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg, source);
                    } else if (type == 7) {
                        // 错误回调
                        elvaTorListeners.get(i).loginFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code, ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg, source);
                    } else if (type == 4) {
                        elvaTorListeners.get(i).verifyFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code, ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg);
                    }
                }
            }
            return;
        }
        //登录成功回调中，如果判断开启pgs，再调用pgs登录接口，如果没有，则直接通知app登录成功
        if (type == 5) {
            if (GameCenterSDK.getInstance().isOpenPGS()) {
                //转换并调用pgs
                ThirdGPG.getInstance().setThirdParam(newToken, ThirdType.GOOGLE.name, ThirdType.GOOGLE.type, "");
                ThirdGPG.getInstance().login(8, source);
            } else {
                //如果没有打开pgs开关，则直接通知app登录成功
                GameCenterSDK.getInstance().switchAccount(newToken, "", "", enterUserId, ThirdType.GOOGLE.type, "", "", source);
            }
        }

        // Type 5 is not in this list, so for it login ends here.
        if (type == 1 || type == 3 || type == 4 || type == 2 || type == 7) {
            signOut(activity);
        }
    }

    /**
     * The sign-in intent is launched only after sign-out completes, whether or not sign-out
     * succeeded, and the launch runs on a newly created single-thread executor rather than the
     * main thread.
     */
    public void signOut(final Activity activity) {
        mGoogleSignInClient.signOut().addOnCompleteListener(Executors.newSingleThreadExecutor(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                activity.startActivityForResult(signInIntent, RC_SIGN_IN);
            }
        });
    }

    /**
     * Any status other than ConnectionResult.SUCCESS, such as missing or outdated services, counts
     * as unavailable.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        return status == ConnectionResult.SUCCESS;
    }

    //登录或者绑定
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Task returned from this call is always completed, no need to attach
        // a listener.
        if (requestCode == RC_SIGN_IN) {
            // Other request codes are ignored, so the host can forward every activity result here.
            Task<GoogleSignInAccount> account = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(account);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when the sign-in failed, which sends control to the
            // catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // An account without an Account object returns silently, and no listener is told.
            if (account.getAccount() == null) {
                return;
            }

            newToken = account.getIdToken();
            String userId = account.getId();
            enterUserId = account.getId();

            // Type 1 binds, 3 switches account and 2 unbinds. Type 4 first stores the token on
            // ThirdGoogle and then authenticates. Type 7 hands the token to ThirdGPG and calls its
            // login with 8. Any other type does nothing.
            if (type == 1) {
                GameCenterSDK.getInstance().bind(newToken, "", "", userId, ThirdType.GOOGLE.type, "", "", source);
            } else if (type == 3) {
                GameCenterSDK.getInstance().switchAccount(newToken, "", "", userId, ThirdType.GOOGLE.type, "", "", source);
            } else if (type == 4) {
                ThirdGoogle.Companion.getInstance().setAuthToken(newToken);
                GameCenterSDK.getInstance().authAccount(newToken, "", "", userId, ThirdType.GOOGLE.type, "", "");
            } else if (type == 2) {
                GameCenterSDK.getInstance().unBind(newToken, "", "", userId, ThirdType.GOOGLE.type, "", "", source);
            } else if (type == 7) {
                ThirdGPG.getInstance().setThirdParam(newToken, ThirdType.GOOGLE.name, ThirdType.GOOGLE.type, "");
                ThirdGPG.getInstance().login(8, source);
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            List<IElvaTorListener> elvaTorListeners = GameCenterSDK.getInstance().getElvaTorListeners();
            int statusCode = e.getStatusCode();
            String message = e.getMessage();
            Logger.d("Google 授权异常-code：" + statusCode + "\nmsg:" + message);
            synchronized (elvaTorListeners) {
                // Status 12501 goes to the cancel callbacks, and type 7 has no cancel callback.
                // Any other status goes to the failure callbacks; for example, status 7 with type
                // 3 calls loginFailed(7, message, source).
                if (statusCode == 12501) {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        if (type == 1) {
                            elvaTorListeners.get(i).cancelBind(source);
                        } else if (type == 3) {
                            elvaTorListeners.get(i).loginCancel(source);
                        } else if (type == 2) {
                            elvaTorListeners.get(i).cancelUnBind(source);
                        } else if (type == 4) {
                            elvaTorListeners.get(i).verifyCancel();
                        }
                    }
                } else {
                    for (int i = 0; i < elvaTorListeners.size(); i++) {
                        if (type == 1) {
                            elvaTorListeners.get(i).bindFailed(statusCode, message, source);
                        } else if (type == 3) {
                            elvaTorListeners.get(i).loginFailed(statusCode, message, source);
                        } else if (type == 2) {
                            elvaTorListeners.get(i).unBindFailed(statusCode, message, source);
                        } else if (type == 7) {
                            //通知错误码
                            elvaTorListeners.get(i).loginFailed(statusCode, message, source);
                        } else if (type == 4) {
                            elvaTorListeners.get(i).verifyFailed(statusCode, message);
                        }
                    }
                }
            }
        }
    }
}
