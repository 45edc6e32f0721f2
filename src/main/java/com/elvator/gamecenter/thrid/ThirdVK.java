/*
 * Logs in through the VK SDK for a requested account operation and hands the token and user ID to
 * GameCenterSDK or ThirdGPG. login stores type and source in fields and starts VK.login. The
 * result arrives later through onActivityResult, which the hosting activity must call with its
 * results. There the VKAuthCallback dispatches on the stored type. Because type and source are
 * shared singleton fields, a second login made before the first result arrives changes how that
 * first result is handled. Both entry points return early when the VK class is not found by name.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Intent;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.listener.IElvaTorListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;

import java.util.Arrays;
import java.util.List;

public class ThirdVK {

    /**
     * Creates the shared instance on first use; synchronized so two threads calling at once cannot
     * each create one.
     */
    public static synchronized ThirdVK getInstance() {
        if (instance == null) {
            instance = new ThirdVK();
        }
        return instance;
    }

    /**
     * Must run before login(int), which otherwise passes a null activity.
     */
    public void init(Activity activity){
        this.activity = activity;
    }

    public void login(int type){
        login(activity,type,0);
    }

    public void login(Activity activity, int type, int source) {
        // Stored before the dependency check, so even a call that returns early overwrites the
        // previous type and source.
        this.source = source;
        this.type = type;
        if (!ElvaTorUtil.isPresent("com.vk.api.sdk.VK")) {
            Logger.d("严重警告：没有找到vk相关的依赖，相关服务不可用！！！！");
            return;
        }
        // Reuses the token and user ID from the previous VK login, which are null before one.
        // Without PGS it switches accounts; either way it returns without calling VK.login.
        if(type == 5){//切换账号时选择vk
            if (GameCenterSDK.getInstance().isOpenPGS()) {
                ThirdGPG.getInstance().setThirdParam(newToken, ThirdConstants.ThirdType.VK.name, ThirdConstants.ThirdType.VK.type, "");
                ThirdGPG.getInstance().login(8,source);
                return;
            }
            GameCenterSDK.getInstance().switchAccount(newToken,"","",
                    enterUserId, ThirdConstants.ThirdType.VK.type, "","",source);
            return;
        }
        // Requests the email and offline scopes; the outcome is not returned here but delivered to
        // onActivityResult.
        VK.login(activity, Arrays.asList(VKScope.EMAIL,VKScope.OFFLINE));
    }

    /**
     * Catches Throwable, so Errors as well as exceptions from the VK SDK are printed instead of
     * reaching the caller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (!ElvaTorUtil.isPresent("com.vk.api.sdk.VK")) {
                Logger.d("严重警告：没有找到vk相关的依赖，相关服务不可用！！！！");
                return;
            }
            VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback() {
                @Override
                public void onLogin(VKAccessToken token) {
                    // Token and user ID stay in fields so that a later type 5 call can reuse them.
                    // The numeric user ID is turned into text by string concatenation.
                    newToken = token.getAccessToken();
                    enterUserId =  token.getUserId() + "";
                    // Any other stored type, such as 5, only updates the token fields.
                    if (type == 1){//bind
                        GameCenterSDK.getInstance().bind(
                                newToken,"",
                                "", enterUserId,ThirdConstants.ThirdType.VK.type,"","",source) ;
                    }else if (type == 3){//切换账号
                        GameCenterSDK.getInstance().switchAccount(
                                newToken,"",
                                "", enterUserId,ThirdConstants.ThirdType.VK.type,"","",source) ;
                    }else if(type == 4){//auth
                        GameCenterSDK.getInstance().authAccount(
                                newToken,"","",enterUserId,ThirdConstants.ThirdType.VK.type,"","") ;
                    }else if(type == 2){//解绑
                        GameCenterSDK.getInstance().unBind(
                                newToken,"","",enterUserId,ThirdConstants.ThirdType.VK.type,"","",source) ;
                    }else if(type == 7){//gpg 绑定
                        // The token is given to ThirdGPG with VK's name and type, and ThirdGPG
                        // then logs in with type 8.
                        ThirdGPG.getInstance().setThirdParam(newToken, ThirdConstants.ThirdType.VK.name, ThirdConstants.ThirdType.VK.type, "");
                        ThirdGPG.getInstance().login(8, source);
                    }
                }
                @Override
                public void onLoginFailed(final int error) {
                    List<IElvaTorListener> listeners = GameCenterSDK.getInstance().getElvaTorListeners();
                    // Holds the shared listener list's lock during iteration, so other code that
                    // locks the same list cannot change it mid-loop.
                    synchronized (listeners) {
                        // Only AUTH_CANCELED is treated as a cancel.
                        if (VKAuthCallback.AUTH_CANCELED == error){//user cancel
                            for(int i = 0; i< listeners.size(); i++){
                                if(type==1){
                                    listeners.get(i).cancelBind(source);
                                }else if(type ==3){
                                    listeners.get(i).loginCancel(source);
                                }else if(type ==2){
                                    listeners.get(i).cancelUnBind(source);
                                }else if(type ==7){
                                    listeners.get(i).loginCancel(source);
                                }else if(type ==4){
                                    listeners.get(i).verifyCancel();
                                }
                            }
                        }else{
                            // Every other error code counts as a failure and is reported with
                            // THIRD_AUTH_ERROR and the fixed message "user cancel"; the error
                            // value itself is not passed on.
                            for(int i = 0; i< listeners.size(); i++){
                                if(type==1){
                                    listeners.get(i).bindFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,"user cancel",source);
                                }else if(type ==3){
                                    listeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,"user cancel",source);
                                }else if(type ==2){
                                    listeners.get(i).unBindFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,"user cancel",source);
                                }else if(type ==7){
                                    listeners.get(i).loginFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,"user cancel",source);
                                }else if(type ==4){
                                    listeners.get(i).verifyFailed(ErrorCode.Server.THIRD_AUTH_ERROR.code,"user cancel");
                                }

                            }
                        }
                    }
                }
            });
        }catch (Throwable e){
            // Only printed; listeners get no callback for an exception thrown here.
            e.printStackTrace();
        }

    }

    private static ThirdVK instance;
    public Activity activity;
    /**
     * Null until the first successful VK login; read by type 5.
     */
    private String newToken;
    private String enterUserId;
    private int source;
    /**
     * The VK callback also reads 3 (switch account) and 7 (hand off to ThirdGPG).
     */
    private int type;// 1 : bind  2 : unbind  5:登录时选择第三方使用参数  4：实名认证拉起

}
