/*
 * Sends the SDK's requests to a game-center gateway and turns each reply into a BaseResponse. Each
 * public method builds a request bean, appends an endpoint path to SERVER_URL and passes it to
 * post or get. Those two serialise with Gson, run the call synchronously on one shared
 * OkHttpClient, and parse the JSON back with a TypeToken plus the concrete result class.
 * initConfig has to run before the first request, because the lazily built client takes the
 * gateway values at creation. The sdk token in MConstant is both read and written here: it is
 * added to POST bodies while it is non-empty, and it is replaced by the sdk_token of any
 * AccountInfo reply. post and get catch every Throwable and return a NETWORK_ERROR response
 * instead.
 */
package com.elvator.gamecenter.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.bean.ClientConfigBean;
import com.elvator.gamecenter.domain.BaseResponse;
import com.elvator.gamecenter.domain.ErrorCode;
import com.elvator.gamecenter.domain.request.ActivityListRequest;
import com.elvator.gamecenter.domain.request.BindInfoRqBean;
import com.elvator.gamecenter.domain.request.CVRequest;
import com.elvator.gamecenter.domain.request.CheckServerRequest;
import com.elvator.gamecenter.domain.request.DataReport;
import com.elvator.gamecenter.domain.request.EmailBindRqBean;
import com.elvator.gamecenter.domain.request.EmailIsBindRqBean;
import com.elvator.gamecenter.domain.request.LanguageConfigRq;
import com.elvator.gamecenter.domain.request.LoadFbFriendRequest;
import com.elvator.gamecenter.domain.request.LoadPubWebRequest;
import com.elvator.gamecenter.domain.request.LoginEmailPGSRequest;
import com.elvator.gamecenter.domain.request.LoginPgsRequest;
import com.elvator.gamecenter.domain.request.LoginRequestBean;
import com.elvator.gamecenter.domain.request.ResetPwdRqBean;
import com.elvator.gamecenter.domain.request.RiskRequest;
import com.elvator.gamecenter.domain.request.ServerListRequest;
import com.elvator.gamecenter.domain.request.SubMitRequest;
import com.elvator.gamecenter.domain.request.SwitchRoleLogin;
import com.elvator.gamecenter.domain.request.ThirdAndPgsLoginRequest;
import com.elvator.gamecenter.domain.request.ThirdRequest;
import com.elvator.gamecenter.domain.request.TouristLoginRequest;
import com.elvator.gamecenter.domain.request.VerifyCodeBean;
import com.elvator.gamecenter.domain.result.AccountInfo;
import com.elvator.gamecenter.domain.result.ActivityListResult;
import com.elvator.gamecenter.domain.result.CVResult;
import com.elvator.gamecenter.domain.result.EmailIsBindBeanResult;
import com.elvator.gamecenter.domain.result.FriendResponse;
import com.elvator.gamecenter.domain.result.InnerDeviceIdResult;
import com.elvator.gamecenter.domain.result.LanguageConfigResult;
import com.elvator.gamecenter.domain.result.MDAResponse;
import com.elvator.gamecenter.domain.result.PubUrlResult;
import com.elvator.gamecenter.domain.result.RiskControl;
import com.elvator.gamecenter.domain.result.ServerListResult;
import com.elvator.gamecenter.domain.result.ServerStatusResult;
import com.elvator.gamecenter.domain.result.VerifyCodeResult;
import com.elvator.gamecenter.net.interceptor.CommonRequestInterceptor;
import com.elvator.gamecenter.net.interceptor.RetryAndChangeUrlInterceptor;
import com.elvator.gamecenter.utils.Logger;
import com.elvator.gamecenter.utils.MConstant;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkUtil {
    /**
     * Base that every endpoint path is appended to. While it is still empty the URLs are relative,
     * Request.Builder.url rejects them, and the call returns NETWORK_ERROR.
     */
    public static String SERVER_URL = "";
    /**
     * Full gateway list from the client config. Its first entry becomes SERVER_URL, and the array
     * itself goes to RetryAndChangeUrlInterceptor when the client is built.
     */
    public static String[] server_url;

    /**
     * A null config throws NullPointerException and an empty open_gateway array throws
     * ArrayIndexOutOfBoundsException. Calling this again after the first request changes
     * SERVER_URL, but the interceptor keeps the values it was built with.
     */
    public static void initConfig(ClientConfigBean configObject) {
        server_url = configObject.getOpen_gateway();
        SERVER_URL = server_url[0];
    }

    /**
     * 获取语言配置
     */
    public static BaseResponse<LanguageConfigResult> getLanguageConfig() {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
        // BaseResponse<LanguageConfigResult> instead of a raw BaseResponse with a map inside.
        Type languageType = new TypeToken<BaseResponse<LanguageConfigResult>>() {
        }.getType();
        LanguageConfigRq configRq = new LanguageConfigRq();
        // This code sets no fields on configRq, so the body carries only what the bean holds by
        // itself plus the sdk_token when one is held.
        return post(SERVER_URL + "/sdk_manager/common/conf/language", configRq, LanguageConfigResult.class, languageType);
    }

    /**
     * 账号绑定查询
     */
    public static BaseResponse<AccountInfo> getBindInfo(BindInfoRqBean bean, boolean isV2) {
        Type bindInfoType = new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
        // isV2 true selects the /v2 endpoint, and false selects /v1.
        String version = isV2 ? "v2" : "v1";
        return post(SERVER_URL + "/sdk_manager/account/info/bind/" + version, bean, AccountInfo.class, bindInfoType);
    }

    /**
     * 发送邮箱验证码
     */
    public static BaseResponse<VerifyCodeResult> sendEmailVerifyCode(String email, int type) {
        Type verifyCodeType = new TypeToken<BaseResponse<VerifyCodeResult>>() {
        }.getType();
        VerifyCodeBean verifyCodeBean = new VerifyCodeBean().create(email, type);
        return post(SERVER_URL + "/sdk_manager/account/bind/code/send", verifyCodeBean, VerifyCodeResult.class, verifyCodeType);
    }

    /**
     * 邮箱登录
     */
    public static BaseResponse<AccountInfo> emailLogin(LoginRequestBean bean, boolean isV2) {
        Type accountType = new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
        String version = isV2 ? "v2" : "v1";
        return post(SERVER_URL + "/sdk_manager/account/login/email/" + version, bean, AccountInfo.class, accountType);
    }

    /**
     * 邮箱是否绑定
     */
    public static BaseResponse<EmailIsBindBeanResult> emailIsBind(EmailIsBindRqBean bean) {
        Type emailIsBindType = new TypeToken<BaseResponse<EmailIsBindBeanResult>>() {
        }.getType();
        return post(SERVER_URL + "/sdk_manager/account/bind/email/check", bean, EmailIsBindBeanResult.class, emailIsBindType);
    }


    public static BaseResponse<MDAResponse> getMDAInfo() {
        Type responseType = new TypeToken<BaseResponse<MDAResponse>>() {
        }.getType();
        // The body is a TouristLoginRequest with both fields empty, the same shape returnLife_V1
        // sends.
        return post(SERVER_URL + "/sdk_manager/dma/popup", TouristLoginRequest.create("", ""), MDAResponse.class, responseType);
    }

    /**
     * 邮箱绑定
     */
    public static BaseResponse<AccountInfo> emailBind(EmailBindRqBean bean, boolean isV2) {
        Type bindType = new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
        String version = isV2 ? "v2" : "v1";
        return post(SERVER_URL + "/sdk_manager/account/bind/email/" + version, bean, AccountInfo.class, bindType);
    }

    public static BaseResponse<RiskControl> riskControl() {
        Type responseType = new TypeToken<BaseResponse<RiskControl>>() {
        }.getType();
        // create is chained on a fresh RiskRequest, and its return value is the body that gets
        // sent.
        return post(SERVER_URL + "/sdk_manager/account/risk/gray_control", new RiskRequest().create(), RiskControl.class, responseType);
    }

    /**
     * 邮箱解绑
     */
    public static BaseResponse<AccountInfo> emailUnBind(EmailBindRqBean bean, boolean isV2) {
        Type unBindType = new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
        String version = isV2 ? "v2" : "v1";
        return post(SERVER_URL + "/sdk_manager/account/unbind/email/" + version, bean, AccountInfo.class, unBindType);
    }

    /**
     * 重置密码
     */
    public static BaseResponse<Object> resetPwdEmail(ResetPwdRqBean bean) {
        Type resetPwdType = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        // With Object.class as the result class, Gson leaves the object field as generic maps,
        // lists, numbers or strings rather than a typed bean.
        return post(SERVER_URL + "/sdk_manager/account/bind/email/reset_password", bean, Object.class, resetPwdType);
    }

    /**
     * 切换角色登录
     */
    public static BaseResponse<AccountInfo> switchRoleLogin(SwitchRoleLogin switchRoleLogin) {
        Type switchRoleLoginType = new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
        // This uses the same path as change_role, but sends a SwitchRoleLogin bean built by the
        // caller instead of a TouristLoginRequest.
        return post(SERVER_URL + "/sdk_manager/account/login/role/change", switchRoleLogin, AccountInfo.class, switchRoleLoginType);
    }

    /**
     * 版本检测V1
     */
    public static BaseResponse<CVResult> checkVersion_v1(String serverVersion) {
        Type cvResultType = new TypeToken<BaseResponse<CVResult>>() {
        }.getType();
        return post(SERVER_URL + "/sdk_manager/sdk_game_version/check/v1", CVRequest.create(serverVersion), CVResult.class, cvResultType);
    }

    /**
     * Every top-level key of common is copied into a HashMap, so Gson serialises a plain map
     * rather than the JSONObject instance itself.
     */
    public static BaseResponse<Object> dataReport(JSONObject common, String event, String prefix) {
        Type responseType = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        Map<String, Object> data = new HashMap<>();
        Iterator<String> keys = common.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                data.put(key, common.get(key));
            } catch (JSONException e) {
                // A JSONException here is rethrown unchecked before post is reached, so unlike
                // network errors it escapes to the caller.
                throw new RuntimeException(e);
            }
        }
        DataReport report = new DataReport(data, event, prefix, "device_id");
        // The path sits directly under SERVER_URL, outside the /sdk_manager prefix that most calls
        // use.
        return post(SERVER_URL + "/report", report, Object.class, responseType);
    }

    /**
     * 版本检测V2
     */
    public static BaseResponse<CVResult> checkVersion_v2(String serverVersion) {
        Type cvResultType = new TypeToken<BaseResponse<CVResult>>() {
        }.getType();
        return post(SERVER_URL + "/sdk_manager/sdk_game_version/check/v2", CVRequest.create(serverVersion), CVResult.class, cvResultType);
    }

    /**
     * 服务器状态检测
     */
    public static BaseResponse<ServerStatusResult> checkServerStatus(String server_id, String role_id) {
        Type responseType = new TypeToken<BaseResponse<ServerStatusResult>>() {
        }.getType();
        return post(SERVER_URL + "/sdk_manager/server/check", CheckServerRequest.create(server_id, role_id), ServerStatusResult.class, responseType);
    }

    /**
     * 服务器列表
     */
    public static BaseResponse<ServerListResult> loadServerList(int open_group_id) {
        Type responseType = new TypeToken<BaseResponse<ServerListResult>>() {
        }.getType();
        return post(SERVER_URL + "/sdk_manager/server/list", ServerListRequest.create(open_group_id), ServerListResult.class, responseType);
    }

    /**
     * 公共URL信息
     */
    public static BaseResponse<PubUrlResult> loadPubUrl(String key) {
        Type responseType = new TypeToken<BaseResponse<PubUrlResult>>() {
        }.getType();
        return post(SERVER_URL + "/common/config", LoadPubWebRequest.create(key), PubUrlResult.class, responseType);
    }

    /**
     * 活动列表
     */
    public static BaseResponse<ActivityListResult> getActivityList(String service_id, String server_id, String role_id, String language) {
        Type responseType = new TypeToken<BaseResponse<ActivityListResult>>() {
        }.getType();
        return post(SERVER_URL + "/sdk_manager/activity/list", ActivityListRequest.create(service_id, server_id, role_id, language), ActivityListResult.class, responseType);
    }

    /**
     * 切换账户登录
     */
    public static BaseResponse<AccountInfo> switchAccountByPGS(String t_auth_token, String t_payload_token, String t_identity_credential, int t_identity_type, String auth_token, String identity_credential, int identity_type) {
        // The t_-prefixed values and the plain ones go together into one ThirdAndPgsLoginRequest.
        // This is posted to mapping/channel/v2, while switchAccount_V2 posts a ThirdRequest to
        // login/channel/v2.
        return post(SERVER_URL + "/sdk_manager/account/login/mapping/channel/v2", ThirdAndPgsLoginRequest.create(t_auth_token, t_payload_token, t_identity_credential, t_identity_type, auth_token, identity_credential, identity_type), AccountInfo.class, getAccountType());
    }

    /**
     * PGS登录
     */
    public static BaseResponse<AccountInfo> loginPGS(String auth_token, String name, String email, String phone, String identity_credential, int identity_type) {
        // The arguments are reordered for create as (auth_token, email, language,
        // identity_credential, identity_type, name, phone). The language is read from the
        // GameCenterSDK singleton at call time, not passed in.
        return post(SERVER_URL + "/sdk_manager/account/login/mapping/v2", LoginPgsRequest.create(auth_token, email, GameCenterSDK.getInstance().language, identity_credential, identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    public static BaseResponse<AccountInfo> coverLoginByPgs(String auth_token, String name, String email, String phone, String identity_credential, int identity_type) {
        // Same body as loginPGS, including the reordered arguments and the singleton language.
        // Only the path differs, with cover inserted.
        return post(SERVER_URL + "/sdk_manager/account/login/mapping/cover/v2", LoginPgsRequest.create(auth_token, email, GameCenterSDK.getInstance().language, identity_credential, identity_type, name, phone), AccountInfo.class, getAccountType());
    }

    /**
     * 提交活动数据
     */
    public static BaseResponse<Object> submit(String role_id, int server_id, int event_id, String event_name, int level, String progress, String vcode) {
        Type responseType = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        return post(SERVER_URL + "/sdk_manager/activity/submit", SubMitRequest.create(role_id, server_id, event_id, event_name, level, progress, vcode), Object.class, responseType);
    }

    /**
     * 加载fb好友
     */
    public static BaseResponse<FriendResponse> loadFbFriends(String auth_token, int game_id, int identity_type) {
        Type responseType = new TypeToken<BaseResponse<FriendResponse>>() {
        }.getType();
        LoadFbFriendRequest request = new LoadFbFriendRequest();
        // The bean that create returns replaces the local, so the value create returns is what
        // gets posted.
        request = request.create(auth_token, game_id, identity_type);
        return post(SERVER_URL + "/sdk_manager/account/third/friends", request, FriendResponse.class, responseType);
    }

    /**
     * 游客登录V1
     */
    public static BaseResponse<AccountInfo> login_V1(TouristLoginRequest request) {
        // V1 and V2 send the same caller-built request and differ only in the path version.
        return post(SERVER_URL + "/sdk_manager/account/login/tourist/v1", request, AccountInfo.class, getAccountType());
    }

    /**
     * 游客登录V2
     */
    public static BaseResponse<AccountInfo> login_V2(TouristLoginRequest request) {
        return post(SERVER_URL + "/sdk_manager/account/login/tourist/v2", request, AccountInfo.class, getAccountType());
    }

    /**
     * 创建角色
     */
    public static BaseResponse<AccountInfo> create_role(String language) {
        // language goes in the first field of the tourist request, and the second stays
        // empty.
        return post(SERVER_URL + "/sdk_manager/account/login/role/create", TouristLoginRequest.create(language, ""), AccountInfo.class, getAccountType());
    }

    /**
     * 覆盖登录V1
     */
    public static BaseResponse<AccountInfo> returnLife_V1() {
        // Both fields are empty here. The V2 variant sends the language in the first field.
        return post(SERVER_URL + "/sdk_manager/account/login/cover/v1", TouristLoginRequest.create("", ""), AccountInfo.class, getAccountType());
    }

    /**
     * 覆盖登录V2
     */
    public static BaseResponse<AccountInfo> returnLife_V2(String language) {
        return post(SERVER_URL + "/sdk_manager/account/login/cover/v2", TouristLoginRequest.create(language, ""), AccountInfo.class, getAccountType());
    }

    /**
     * 切换角色
     */
    public static BaseResponse<AccountInfo> change_role(String role_id) {
        // role_id goes into the second field of the tourist request and the first stays empty.
        // This is the reverse of create_role, which fills only the first.
        return post(SERVER_URL + "/sdk_manager/account/login/role/change", TouristLoginRequest.create("", role_id), AccountInfo.class, getAccountType());
    }

    /**
     * 绑定三方账号V1
     */
    public static BaseResponse<AccountInfo> bind_V1(String auth_token, String payload_token, String email, String identity_credential, int identity_type, String name, String extra) {
        // The six bind, unbind and identity methods that follow share this signature and the same
        // ThirdRequest body, and they differ only in the endpoint path.
        return post(SERVER_URL + "/sdk_manager/account/bind/account/v1", ThirdRequest.create(auth_token, payload_token, email, identity_credential, identity_type, name, extra), AccountInfo.class, getAccountType());
    }

    /**
     * 绑定三方账号V2
     */
    public static BaseResponse<AccountInfo> bind_V2(String auth_token, String payload_token, String email, String identity_credential, int identity_type, String name, String extra) {
        return post(SERVER_URL + "/sdk_manager/account/bind/account/v2", ThirdRequest.create(auth_token, payload_token, email, identity_credential, identity_type, name, extra), AccountInfo.class, getAccountType());
    }

    /**
     * 解绑三方账号V1
     */
    public static BaseResponse<AccountInfo> unBind_V1(String auth_token, String payload_token, String email, String identity_credential, int identity_type, String name, String extra) {
        return post(SERVER_URL + "/sdk_manager/account/unbind/account/v1", ThirdRequest.create(auth_token, payload_token, email, identity_credential, identity_type, name, extra), AccountInfo.class, getAccountType());
    }

    /**
     * 解绑三方账号V2
     */
    public static BaseResponse<AccountInfo> unBind_V2(String auth_token, String payload_token, String email, String identity_credential, int identity_type, String name, String extra) {
        return post(SERVER_URL + "/sdk_manager/account/unbind/account/v2", ThirdRequest.create(auth_token, payload_token, email, identity_credential, identity_type, name, extra), AccountInfo.class, getAccountType());
    }

    /**
     * 三方账号身份认证V1
     */
    public static BaseResponse<AccountInfo> auth_third_account_V1(String auth_token, String payload_token, String email, String identity_credential, int identity_type, String name, String extra) {
        return post(SERVER_URL + "/sdk_manager/account/info/identity/v1", ThirdRequest.create(auth_token, payload_token, email, identity_credential, identity_type, name, extra), AccountInfo.class, getAccountType());
    }

    /**
     * 三方账号身份认证V2
     */
    public static BaseResponse<AccountInfo> auth_third_account_V2(String auth_token, String payload_token, String email, String identity_credential, int identity_type, String name, String extra) {
        return post(SERVER_URL + "/sdk_manager/account/info/identity/v2", ThirdRequest.create(auth_token, payload_token, email, identity_credential, identity_type, name, extra), AccountInfo.class, getAccountType());
    }


    /**
     * 三方账号登录V1
     */
    public static BaseResponse<AccountInfo> switchAccount_V1(String auth_token, String payload_token, String email, String identity_credential, int identity_type, String name, String extra) {
        // The same ThirdRequest body as bind_V1, posted to the channel login path. Like every
        // AccountInfo reply, it can replace the stored sdk token.
        return post(SERVER_URL + "/sdk_manager/account/login/channel/v1", ThirdRequest.create(auth_token, payload_token, email, identity_credential, identity_type, name, extra), AccountInfo.class, getAccountType());
    }

    /**
     * 三方账号登录V2
     */
    public static BaseResponse<AccountInfo> switchAccount_V2(String auth_token, String payload_token, String email, String identity_credential, int identity_type, String name, String extra) {
        return post(SERVER_URL + "/sdk_manager/account/login/channel/v2", ThirdRequest.create(auth_token, payload_token, email, identity_credential, identity_type, name, extra), AccountInfo.class, getAccountType());
    }

    /**
     * PGS映射邮箱登录
     */
    public static BaseResponse<AccountInfo> switchMappingEmail(String auth_token, String e_credential, String email, int verify_type, String identity_credential, int identity_type) {
        // The body mixes the email credential and verify_type with the identity credential and
        // type, all passed through unchanged to LoginEmailPGSRequest.create.
        return post(SERVER_URL + "/sdk_manager/account/login/mapping/email/v2",
                LoginEmailPGSRequest.create(auth_token, e_credential, email, verify_type, identity_credential, identity_type), AccountInfo.class, getAccountType());
    }


    /**
     * 生成设备ID
     */
    public static BaseResponse<InnerDeviceIdResult> starDeviceId() {
        TypeToken<BaseResponse<InnerDeviceIdResult>> type = new TypeToken<BaseResponse<InnerDeviceIdResult>>() {
        };
        // The body is a freshly constructed SwitchRoleLogin with nothing set by this code, so any
        // field content comes from the bean's defaults and addSdkToken.
        return post(SERVER_URL + "/sdk_manager/account/login/device/generate", new SwitchRoleLogin(), InnerDeviceIdResult.class, type.getType());
    }

    /**
     * 消息状态通知
     */
    public static BaseResponse<Object> messageStatus(String messageId, String gameId, int status) {
        // This is the only call that goes through get, so its request carries no body and no
        // sdk_token.
        TypeToken<BaseResponse<Object>> type = new TypeToken<BaseResponse<Object>>() {
        };
        // messageId, gameId and status are joined into the path without escaping, so the ids must not
        // contain '/', '?' or '#'. For example, messageId "1", gameId "a" and status 2 give
        // .../status_notify/1/a/2.
        return get(SERVER_URL + "/event/message/status_notify/" + messageId + "/" + gameId + "/" + status, Object.class, type.getType());
    }

    /**
     * A new Type is built on each call. It is shared by every endpoint whose reply is
     * BaseResponse<AccountInfo>.
     */
    public static Type getAccountType() {
        return new TypeToken<BaseResponse<AccountInfo>>() {
        }.getType();
    }

    /**
     * Returns either the parsed server reply or a locally built BaseResponse whose code, msg and
     * jsonData describe NETWORK_ERROR. No exception leaves this method.
     */
    private static <T> BaseResponse<T> post(String url, Object bodyObject, Class<T> resultClz, Type type) {
        BaseResponse<T> responseBean = new BaseResponse<>();
        try {
            // The bean is serialised first and then reparsed by addSdkToken to insert the token. A
            // body that is not a JSON object, such as "null" from a null bean, is sent without the
            // token.
            String jsonBody = addSdkToken(new Gson().toJson(bodyObject));
            // The body is sent as UTF-8 JSON.
            RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonBody);
            Logger.d("request: url:" + url + ", body:" + jsonBody);
            Request request = getRequest(url, body);
            // execute blocks until the reply or a timeout. On Android, a call on the main thread
            // raises NetworkOnMainThreadException, which the catch below turns into NETWORK_ERROR.
            Response response = getHttpClient().newCall(request).execute();
            Headers headers = response.headers();
            // Reply headers are collected with lower-cased names into the JSON that later becomes
            // signStr. When a header name repeats, put overwrites it, so only the last value is
            // kept; for example, two Set-Cookie headers leave just the second.
            JSONObject sign = new JSONObject();
            for (int i = 0; i < headers.size(); i++) {
                sign.put(headers.name(i).toLowerCase(), headers.value(i));
            }
            // Only status 200 counts as success, so a 201 or 204 takes the error branch even
            // though the call worked.
            if (response.code() == 200) {
                // string() reads the whole body and closes the response, which is why this branch
                // needs no close call.
                String resultJson = response.body().string();
                // An empty body on a 200 is reported the same way as a transport failure, with a
                // synthetic JSON of code and message.
                if (TextUtils.isEmpty(resultJson)) {
                    responseBean.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                    responseBean.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("code", ErrorCode.Server.NETWORK_ERROR.code);
                    errorJson.put("message", ErrorCode.Server.NETWORK_ERROR.msg);
                    responseBean.setJsonData(errorJson.toString());
                } else {
                    // The first parse uses the full generic type. The object field is then written
                    // back to JSON and parsed again with resultClz, so the object handed to the
                    // caller is an instance of that class.
                    BaseResponse<T> bean = new Gson().fromJson(resultJson, type);
                    if (bean.getObject() != null) {
                        String object = new Gson().toJson(bean.getObject());
                        if (resultClz != null) {
                            Object bean2 = new Gson().fromJson(object, resultClz);
                            bean.setObject((T) bean2);
                            // jsonData, signBody and signStr are set only when the reply has a
                            // non-null object. A reply with only code and msg reaches the caller
                            // without them.
                            bean.setJsonData(resultJson);
                            bean.setSignBody(resultJson);
                            bean.setSignStr(sign.toString());
                            // This can replace the stored sdk token, which affects every later
                            // POST made through addSdkToken.
                            updateSdkToken(resultClz, (T) bean2);
                        }
                    }
                    Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(bean));
                    return bean;
                }
            } else {
                // The body was not read on this path, so the response is closed explicitly to
                // release the connection.
                response.close();
                responseBean.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                responseBean.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
                JSONObject errorJson = new JSONObject();
                errorJson.put("code", ErrorCode.Server.NETWORK_ERROR.code);
                errorJson.put("message", ErrorCode.Server.NETWORK_ERROR.msg);
                responseBean.setJsonData(errorJson.toString());
            }
        } catch (Throwable e) {
            Logger.d("出现异常:" + e.getMessage());
            e.printStackTrace();
            responseBean.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            responseBean.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            // JSONObject.put declares a checked JSONException, so the error JSON needs its own try
            // inside the handler.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", ErrorCode.Server.NETWORK_ERROR.code);
                jsonObject.put("message", ErrorCode.Server.NETWORK_ERROR.msg);
                responseBean.setJsonData(jsonObject.toString());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return responseBean;
    }

    /**
     * This differs from post in four ways: no sdk_token, no header signature, and signStr holds
     * the raw body while signBody stays unset. An empty 200 body returns a BaseResponse with no
     * code or message set, and the failure paths set code and msg but no jsonData.
     */
    private static <T> BaseResponse<T> get(String url, Class<T> resultClz, Type type) {
        BaseResponse<T> responseBean = new BaseResponse<>();
        try {
            Request request = new Request.Builder().url(url).get().build();
            Response response = getHttpClient().newCall(request).execute();
            if (response.code() == 200) {
                String resultJson = response.body().string();
                if (TextUtils.isEmpty(resultJson)) {
                    // Unlike post, an empty body returns the untouched BaseResponse, leaving its
                    // default code for the caller to interpret.
                    return responseBean;
                }
                BaseResponse<T> bean = new Gson().fromJson(resultJson, type);
                if (bean.getObject() != null) {
                    String object = new Gson().toJson(bean.getObject());
                    if (resultClz != null) {
                        Object bean2 = new Gson().fromJson(object, resultClz);
                        bean.setObject((T) bean2);
                        bean.setJsonData(resultJson);
                        bean.setSignStr(resultJson);
                        updateSdkToken(resultClz, (T) bean2);
                    }
                }
                Logger.d("response: url:" + url + ", body:" + new GsonBuilder().setPrettyPrinting().create().toJson(bean));
                return bean;
            } else {
                response.close();
                responseBean.setCode(ErrorCode.Server.NETWORK_ERROR.code);
                responseBean.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
            }
        } catch (Throwable e) {
            Logger.d("出现异常:" + e.getMessage());
            e.printStackTrace();
            responseBean.setCode(ErrorCode.Server.NETWORK_ERROR.code);
            responseBean.setMsg(ErrorCode.Server.NETWORK_ERROR.msg);
        }
        return responseBean;
    }

    /**
     * Parses the serialised body as a JSONObject and sets sdk_token, overwriting any key of that
     * name already present. For example, {"a":1} with token "t" becomes an object with a=1 and
     * sdk_token="t". An empty token, or a body that is not a JSON object, returns the text
     * unchanged.
     */
    private static String addSdkToken(String jsonBody) {
        String sdkToken = MConstant.INSTANCE.getSdkToken();
        if (!TextUtils.isEmpty(sdkToken)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonBody);
                jsonObject.put("sdk_token", sdkToken);
                jsonBody = jsonObject.toString();
            } catch (Exception ignored) {
            }
        }
        return jsonBody;
    }

    /**
     * Acts only when the result class is exactly AccountInfo. An empty sdk_token keeps the stored
     * token, so a reply without one never clears it, although the value is still logged.
     */
    private static <T> void updateSdkToken(Class<T> resultClz, T bean2) {
        try {
            if (AccountInfo.class == resultClz) {
                AccountInfo accountInfo = (AccountInfo) bean2;
                String token = accountInfo.getSdk_token();
                if (!TextUtils.isEmpty(token)) {
                    MConstant.INSTANCE.setSdkToken(token);
                }
                Logger.d("更新SdkToken:" + token);
            }
        } catch (Exception e) {
            // A failure here is only logged, so a malformed account reply still reaches the
            // caller.
            Logger.w("更新SdkToken异常：" + e.getMessage());
        }
    }

    private static Request getRequest(String url, RequestBody body) {
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * Built on the first call to getHttpClient and reused by every post and get after that.
     */
    private static OkHttpClient client;

    /**
     * Application interceptors run in the order they are added: CommonRequestInterceptor, then
     * RetryAndChangeUrlInterceptor, then HttpLoggingInterceptor. The logging interceptor keeps
     * OkHttp's default level NONE, so it writes nothing unless that level is changed. Connect,
     * read and write each time out after 15 seconds.
     */
    private static OkHttpClient getHttpClient() {
        if (client != null) return client;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();

        // SERVER_URL and server_url are passed by value at this moment, so the interceptor is
        // fixed to whatever initConfig had set before the first request.
        RetryAndChangeUrlInterceptor retryAndChangeUrlInterceptor = new RetryAndChangeUrlInterceptor(SERVER_URL, server_url);
        CommonRequestInterceptor commonRequestInterceptor = new CommonRequestInterceptor();

        // TLS uses the socket factory, trust manager and hostname verifier supplied by
        // ElvaTorSSLSocketClient, not OkHttp's defaults.
        client = new OkHttpClient.Builder()
                .addInterceptor(commonRequestInterceptor)
                .addInterceptor(retryAndChangeUrlInterceptor)
                .addInterceptor(loggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .sslSocketFactory(ElvaTorSSLSocketClient.getSSLSocketFactory(), ElvaTorSSLSocketClient.X509)
                .hostnameVerifier(ElvaTorSSLSocketClient.getHostnameVerifier())
                .build();
        return client;
    }
}
