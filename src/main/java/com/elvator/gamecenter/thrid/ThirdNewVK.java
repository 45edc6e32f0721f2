/*
 * Runs VK authorization in the browser with the PKCE code-challenge scheme, without a VK SDK.
 * authVK makes a fresh verifier and state, sends the SHA-256 challenge and a redirect URI on the
 * scheme "vk" plus the client id, and opens the browser. The redirect comes back through onCreate
 * or onNewIntent, which check scheme, host and state and then call the listener registered by
 * init. That listener packs the code, device id, verifier, redirect URI, client id and state into
 * a JSON string sent as id_token, with the code as the token, and businessProcess routes it by the
 * stored type. Verifier and state are shared between request and callback, so a second authVK
 * before the redirect makes the first redirect fail the state check.
 */
package com.elvator.gamecenter.thrid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.listener.VKCallBackListener;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.ElvaTorUtil;

import java.security.MessageDigest;
import java.security.SecureRandom;

import org.json.JSONObject;

/**
 * vk第三方登录，通过浏览器OAuth授权（无需集成第三方sdk插件即可使用）
 */
public class ThirdNewVK {

    private static ThirdNewVK instance;

    /**
     * Read from meta-data in authVK; it stays 0 until then and is also put into the callback JSON.
     */
    private int client_id;
    private String redirectUri;
    /**
     * Set on each authVK call. It is null before the first one, so isExpectedState rejects every
     * callback until then.
     */
    private String state;
    private Activity activity;
    /**
     * Kept until the callback because the exchange body needs the original value, while the URL
     * carries only its hash.
     */
    private String codeVerifier;
    private int type;
    private String newToken;//返回token
    private String enterUserId;//返回userId
    /**
     * Holds the JSON request body built in the callback, not a token issued by VK.
     */
    private String id_token;//返回id_token
    private int source;

    /**
     * 获取单例对象
     */
    public static synchronized ThirdNewVK getInstance() {
        if (instance == null) {
            instance = new ThirdNewVK();
        }
        return instance;
    }

    /**
     * 初始化
     * @param activity
     */
    public void init(Activity activity){
        this.activity=activity;
        /**注册vk回调接口*/
        GameCenterSDK.getInstance().setVKListener(vkCallBackListener);
    }

    public void authVK(){
        codeVerifier = generateCodeVerifier();
        Logger.d("调用授权时的Verifier已生成");
        client_id = ElvaTorUtil.readMetaIntDataFromApplication(activity,
                "com.vk.sdk.client_id");
        redirectUri = "vk" + client_id + "://vk.com/blank.html";
        state = generateState();
        //拉取授权
        String url = "https://id.vk.com/authorize?" +
                "state="+state+"&response_type=code&code_challenge="+generateCodeChallenge(codeVerifier)+
                "&code_challenge_method=S256&client_id="+ElvaTorUtil.readMetaIntDataFromApplication(activity,
                "com.vk.sdk.client_id")+"&redirect_uri="+redirectUri+"?oauth2_params=&lang_id=3&scheme=space_gray";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Control leaves the app here, and the answer returns only as a redirect intent.
        activity.startActivity(intent);
    }

    /**
     * vk登录
     * @param type 请求类型{3：切换账号，1：绑定账号，2：取消绑定}
     */
    public void login(int type) {
        login(activity, type, 0);
    }

    /**
     * vk登录
     */
    public void login(final Activity activity ,final int type,int source){
        this.source = source;
        this.type = type;
        // enterUserId is not assigned anywhere in this class, so this path and businessProcess
        // pass it as null.
        if(type==5){ //类型5：直接使用已有token
            if(!GameCenterSDK.getInstance().isOpenPGS()){//走切换业务
                GameCenterSDK.getInstance().switchAccount(newToken, id_token, "", enterUserId,
                        ThirdConstants.ThirdType.VK.type, "", "",source);
            }else{//使用GPG登录
                ThirdGPG.getInstance().setThirdParam(newToken, ThirdConstants.ThirdType.VK.name, ThirdConstants.ThirdType.VK.type,id_token);
                ThirdGPG.getInstance().login(8,source);
            }
            return;
        }

        authVK();
    }

    /**
     * Thirty-two random bytes encode to 43 base64url characters without padding.
     */
    public static String generateCodeVerifier() {
        // 创建一个安全的随机数生成器
        SecureRandom secureRandom = new SecureRandom();
        // 生成一个32字节的随机字节数组
        byte[] codeVerifier = new byte[32];
        // 用生成的随机字节填充数组
        secureRandom.nextBytes(codeVerifier);
        // 对随机字节数组进行Base64 URL安全编码，并返回结果
        return Base64.encodeToString(codeVerifier, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Sixteen random bytes give a 22-character value.
     */
    private static String generateState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private boolean isExpectedState(Uri data) {
        String returnedState = data.getQueryParameter("state");
        // A missing returned state also fails, because equals(null) is false.
        if (TextUtils.isEmpty(state) || !state.equals(returnedState)) {
            Logger.e("vk授权state不匹配，忽略本次回调");
            return false;
        }
        return true;
    }

    /**
     * Returns the base64url form of the SHA-256 of the ASCII verifier. The 32-byte digest gives 43
     * characters, which matches the S256 method named in the URL. Failures are rethrown unchecked
     * and are not caught in authVK.
     */
    public static String generateCodeChallenge(String codeVerifier) {
        try {
            // 将codeVerifier转换为字节数组，使用US-ASCII编码
            byte[] bytes = codeVerifier.getBytes("US-ASCII");
            // 获取SHA-256消息摘要实例
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            // 更新消息摘要实例，传入字节数组
            messageDigest.update(bytes);
            // 完成消息摘要计算，得到散列后的字节数组
            byte[] digest = messageDigest.digest();
            // 对散列后的字节数组进行Base64 URL安全编码，并返回结果
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            // 捕获异常并抛出运行时异常
            throw new RuntimeException("PKCE generation failed", e);
        }
    }

    /**
     * 回调接口
     */
    VKCallBackListener vkCallBackListener=new VKCallBackListener() {
        @Override
        public void vkCallBack(String code, String device_id) {
            // Any Throwable, including one thrown by businessProcess, is only logged.
            try{
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("device_id",device_id);
                jsonObject.put("code",code);
                jsonObject.put("grant_type","authorization_code");
                jsonObject.put("code_verifier",codeVerifier);
                jsonObject.put("redirect_uri",redirectUri);
                jsonObject.put("client_id",client_id);
                jsonObject.put("state",state);
                id_token=jsonObject.toString();
                // The authorization code itself is passed on as the token.
                newToken=code;
                businessProcess();
            }catch (Throwable e){
                Logger.e(e.getMessage());
            }

        }
    };

    /**
     * Vk回调业务处理
     */
    private void businessProcess() {
        // Types other than 1, 2, 3, 4 and 7 do nothing. Type 5 never gets here because login
        // returns before authVK.
        if(type == 1) {//绑定
            GameCenterSDK.getInstance().bind(newToken, id_token, "", enterUserId,
                    ThirdConstants.ThirdType.VK.type, "", "", source);
        }else if(type == 3) {//切换
            GameCenterSDK.getInstance().switchAccount(newToken, id_token, "", enterUserId,
                    ThirdConstants.ThirdType.VK.type, "", "",source);
        }else if(type == 4) {//全局验证参数
            GameCenterSDK.getInstance().authAccount(newToken, id_token, "", enterUserId,
                    ThirdConstants.ThirdType.VK.type, "", "");
        }else if(type == 2) {//取消绑定参数
            GameCenterSDK.getInstance().unBind(newToken, id_token, "", enterUserId,
                    ThirdConstants.ThirdType.VK.type, "", "",source);
        }else if(type == 7){//GPG登录
            ThirdGPG.getInstance().setThirdParam(newToken, ThirdConstants.ThirdType.VK.name, ThirdConstants.ThirdType.VK.type,id_token);
            ThirdGPG.getInstance().login(8,source);
        }
    }

    /**
     * Activity的Intent回调处理
     * @param intent
     */
    public void onCreate(Intent intent){
        // Handles a redirect that launches the activity, while onNewIntent handles one reaching an
        // activity that is already running; both run the same checks.
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            // The scheme is rebuilt from meta-data rather than taken from redirectUri, so it
            // matches even if authVK has not run in this process.
            String vkScheme ="vk"+ ElvaTorUtil.readMetaIntDataFromApplication(activity,
                    "com.vk.sdk.client_id");
            if(TextUtils.isEmpty(vkScheme)){
                Logger.e("vk参数缺失，请在清单文件配置VK对应的参数！！");
                return;
            }
            // Scheme and host are compared case-sensitively.
            if (vkScheme.equals(data.getScheme()) && "vk.com".equals(data.getHost())) {
                String code = data.getQueryParameter("code");
                String device_id = data.getQueryParameter("device_id");
                Logger.d("授权code："+(TextUtils.isEmpty(code) ? "空" : "已获取"));
                Logger.d("授权device_id："+device_id);
                if (!isExpectedState(data)) {
                    return;
                }

                    if (GameCenterSDK.getInstance().getVKListener() != null) {
                        GameCenterSDK.getInstance().getVKListener().vkCallBack(code, device_id);
                    }

            }
        }
    }

    /**
     * Same checks and the same dispatch as onCreate.
     */
    public void onNewIntent(Intent intent){
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            String vkScheme ="vk"+ ElvaTorUtil.readMetaIntDataFromApplication(activity,
                    "com.vk.sdk.client_id");
            if(TextUtils.isEmpty(vkScheme)){
                Logger.e("vk参数缺失，请在清单文件配置VK对应的参数！！");
                return;
            }
            if (vkScheme.equals(data.getScheme()) && "vk.com".equals(data.getHost())) {
                String code = data.getQueryParameter("code");
                String device_id = data.getQueryParameter("device_id");
                Logger.d("授权code："+(TextUtils.isEmpty(code) ? "空" : "已获取"));
                Logger.d("授权device_id："+device_id);
                if (!isExpectedState(data)) {
                    return;
                }

                if (GameCenterSDK.getInstance().getVKListener() != null) {
                    GameCenterSDK.getInstance().getVKListener().vkCallBack(code, device_id);
                }

            }
        }
    }
}
