/*
 * Fetches ad slot settings by posting the game id and slot ids to each configured gateway in turn.
 * The first gateway that answers HTTP 200 with a body Gson can parse wins, even if its code is not
 * 20000. Otherwise the loop moves on, and the last failure text goes into a code -1 result. The
 * OkHttp client is built once, lazily, and adds CommonRequestInterceptor to every request.
 */
package com.star.union.ad.http;

import com.elvator.gamecenter.net.interceptor.CommonRequestInterceptor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.star.union.ad.Logger;
import com.star.union.ad.bean.AdResDetail;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 广告接口：同步请求，在调用线程执行。请求头与签名同SDK其它接口（CommonRequestInterceptor，
 * 使用 MConstant.SIGN_KEY 与 SignUtil 的公钥）；网关按顺序尝试，前一个连不上时换下一个。
 */
public class AdHttpUtils {
    private static final String SLOT_CONF_PATH = "/sdk_manager/ad/slot/conf";
    private static String[] gateways = new String[0];
    private static OkHttpClient client;

    /**
     * 设置广告网关域名（不带结尾的斜杠）
     */
    public static void setOperation(String[] domains) {
        // A null array becomes empty, so loadAdsData returns the no ad gateway failure without
        // sending any request.
        gateways = domains == null ? new String[0] : domains;
    }

    /**
     * 拉取广告位配置。失败时返回 code 不为 20000 的结果，不返回 null。
     */
    public static BaseAdResponse<AdResDetail> loadAdsData(int gameId, List<String> slotIds) {
        String failure = "no ad gateway";
        for (String gateway : gateways) {
            try {
                // The body looks like {"game_id":7,"slot_ids":["a","b"]} and is rebuilt for each
                // gateway.
                String body = new JSONObject().put("game_id", gameId).put("slot_ids", new JSONArray(slotIds)).toString();
                Request request = new Request.Builder().url(gateway + SLOT_CONF_PATH)
                        .post(RequestBody.create(body, MediaType.get("application/json; charset=utf-8"))).build();
                try (Response response = getClient().newCall(request).execute()) {
                    String text = response.body() == null ? "" : response.body().string();
                    Logger.d("广告位配置:" + text);
                    Type type = new TypeToken<BaseAdResponse<AdResDetail>>() {
                    }.getType();
                    // A non-200 status, or an empty body that Gson parses to null, moves on to the
                    // next gateway.
                    BaseAdResponse<AdResDetail> result = response.code() == 200 ? new Gson().fromJson(text, type) : null;
                    if (result != null) {
                        return result;
                    }
                    failure = "http " + response.code();
                }
            } catch (Exception e) {
                failure = e.toString();
                Logger.e("广告位配置请求失败:" + gateway + "," + failure);
            }
        }
        return new BaseAdResponse<>(-1, failure, null);
    }

    /**
     * Synchronized so that concurrent first calls build a single client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new CommonRequestInterceptor())
                    .build();
        }
        return client;
    }
}
