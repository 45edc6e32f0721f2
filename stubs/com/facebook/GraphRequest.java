package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Facebook SDK's GraphRequest (not the real library), holding the Graph data of
 * this stand-in: one Facebook user ({@link #USER_ID}) with three friends derived from its id, and
 * the tokens that the stand-in login screen {@link FacebookActivity} issued. newMeRequest answers
 * /me (the requested fields; email only with the "email" permission) on the main looper;
 * {@link #me} and {@link #friendsOf} answer /me and /me/friends for a token string, as a game server
 * asks them (the backend stand-in does). An unknown or expired token gets null.
 */
public class GraphRequest {
    public static final String USER_ID = "100000000000001";
    private static final String USER_NAME = "Sam Standin";
    private static final String[] FRIEND_NAMES = {"Mia Lindqvist", "Noah Okafor", "Lena Ferreira"};
    /** token -> {expiry in ms, granted permissions} */
    private static final Map<String, Object[]> TOKENS = new ConcurrentHashMap<>();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = me(accessToken == null ? null : accessToken.getToken());
            String fields = parameters.getString("fields");
            if (me != null && fields != null) {
                JSONObject asked = new JSONObject();
                for (String field : fields.split(",")) {
                    if (me.has(field)) {
                        put(asked, field, me.opt(field));
                    }
                }
                me = asked;
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }

    static String issue(Collection<String> permissions, long expiresAtMillis) {
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, new Object[]{expiresAtMillis, new HashSet<>(permissions)});
        return token;
    }

    /** The token's user as /me shows it: id, name, picture and (with that permission) email. */
    public static JSONObject me(String token) {
        Object[] grant = token == null ? null : TOKENS.get(token);
        if (grant == null || (long) grant[0] <= System.currentTimeMillis()) {
            return null;
        }
        JSONObject me = person(USER_ID, USER_NAME);
        if (((HashSet<?>) grant[1]).contains("email")) {
            put(me, "email", "sam.standin@example.com");
        }
        return me;
    }

    /** The token's user's friends as /me/friends lists them: id, name and picture each. */
    public static JSONArray friendsOf(String token) {
        if (me(token) == null) {
            return null;
        }
        JSONArray friends = new JSONArray();
        for (int i = 0; i < FRIEND_NAMES.length; i++) {
            friends.put(person(String.valueOf(Long.parseLong(USER_ID) + i + 1), FRIEND_NAMES[i]));
        }
        return friends;
    }

    private static JSONObject person(String id, String name) {
        JSONObject picture = put(new JSONObject(), "data",
                put(new JSONObject(), "url", "https://graph.facebook.com/" + id + "/picture"));
        return put(put(put(new JSONObject(), "id", id), "name", name), "picture", picture);
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
