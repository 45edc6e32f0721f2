/*
 * Registers every path on the BackendServer through on(), which runs each handler under one lock
 * on this class, so the static maps act as one shared store; install clears them all first. Login
 * handlers find or create an Account, give it a fresh token in login(), and build the reply with
 * info(), which adds ban() and status(). Later handlers find the caller with current(). attach()
 * and detach() keep each Account's binds list and the byChannel index in step. emailAuth() counts
 * wrong passwords on the email Bind until the account is frozen.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import backend.BackendServer.ApiError;
import backend.BackendServer.Request;

/**
 * Stand-in for the account paths of the SDK's backend server (not the real server): every path that
 * net/NetWorkUtil calls, answered from in-memory state. Accounts are found by device id (guest logins)
 * and by (identity_type, channel user id); a channel user id is the request's identity_credential,
 * or else the user that a Google stand-in's token names (com.google.standin.StandIn) or a Facebook
 * stand-in's token is issued to (com.facebook.GraphRequest.me), or the id learnt earlier for the same
 * token, or else the token itself (a Twitter token's auth_code). A login gives a fresh sdk_token; later
 * requests name the account by sdk_token (or account_id). Email codes are printed to System.out.
 * The DMA popup places every visitor in the country of the system property "backend.country" (default US),
 * as a real server places one by address; a country of the EEA gets the popup.
 * Test knobs, the private static maps "bans" and "maintenance", filled only by tests by reflection: "bans"
 * (account id or role id -> seconds the ban has left, 0 for ever) puts that account's or role's ban_info
 * into the account answers; "maintenance" (server id -> seconds it has left) gives that server status 2,
 * its remain_time and a notice (content) in the server check, the server list and the roles on it.
 */
public final class AccountRoutes {
    static final int NOT_LOGIN = 110001, BAD_REQUEST = 110002;
    // codes the client handles (controls/ErrorCodeTipsUtils, EmailLoginControls, GameCenterSDK)
    static final int ALREADY_BOUND = 110042, NOT_BOUND = 110043, WRONG_CODE = 110093, BAD_EMAIL = 110094,
            WRONG_PASSWORD = 110095, PASSWORD_RETRY = 110096, FROZEN = 110097;
    static final int EMAIL = 10, FACEBOOK = 3, MAX_TRIES = 5, FREEZE_MINUTES = 30;
    private static final int[] CHANNELS = {2, 3, 5, 6, 10, 11, 12, 14};
    private static final String[] CHANNEL_NAMES = {"google", "facebook", "line", "twitter", "email", "vk", "gpg", "huawei"};
    private static final String[] SERVERS = {"1", "2", "3"};
    private static final String LATEST_VERSION = "1.0.0";
    private static final String EEA = " AT BE BG HR CY CZ DK EE FI FR DE GR HU IE IT LV LT LU MT NL PL PT RO SK SI ES SE IS LI NO ";
    private static final String ACCOUNT = "/sdk_manager/account/";
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class Bind {
        final int type;
        final String user, email, name;
        String password;
        int wrong;
        long frozenUntil;

        Bind(int type, String user, String email, String name) {
            this.type = type;
            this.user = user;
            this.email = email;
            this.name = name;
        }
    }

    private static final class Role {
        final String roleId, serverId;
        boolean latest;

        Role(String roleId, String serverId) {
            this.roleId = roleId;
            this.serverId = serverId;
        }
    }

    private static final class Account {
        final long id;
        final List<Bind> binds = new ArrayList<>();
        final List<Role> roles = new ArrayList<>();
        String token;

        Account(long id) {
            this.id = id;
        }
    }

    private static final Map<Long, Account> accounts = new HashMap<>();
    private static final Map<String, Account> byToken = new HashMap<>(), byDevice = new HashMap<>(), byChannel = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>(),
            innerIds = new HashMap<>(), tokenUsers = new HashMap<>();
    private static final Map<String, JsonObject> submits = new HashMap<>();
    private static final Map<String, Long> bans = new HashMap<>(), maintenance = new HashMap<>();
    private static long nextAccount = 100001, nextRole = 1;

    private AccountRoutes() {
    }

    /** The last code "sent" to an email (any type), or null. */
    public static synchronized String lastEmailCode(String email) {
        return lastCodes.get(email.trim().toLowerCase(Locale.ROOT));
    }

    static synchronized void install(BackendServer s) {
        for (Map<?, ?> m : List.of(accounts, byToken, byDevice, byChannel, codes, lastCodes, innerIds, tokenUsers, submits, bans, maintenance)) m.clear();
        on(s, r -> obj("game_language_conf", languages()), "/sdk_manager/common/conf/language");
        on(s, r -> obj("inner_device_id", innerIds.computeIfAbsent(device(r), k -> UUID.randomUUID().toString().replace("-", ""))),
                ACCOUNT + "login/device/generate");
        on(s, AccountRoutes::tourist, ACCOUNT + "login/tourist/v1", ACCOUNT + "login/tourist/v2");
        on(s, r -> {
            Account a = newAccount();
            byDevice.put(device(r), a);
            return login(a, true);
        }, ACCOUNT + "login/cover/v1", ACCOUNT + "login/cover/v2");
        on(s, r -> {
            int type = type(r, "identity_type");
            String user = user(type, r.str("auth_token"), r.str("identity_credential"));
            Account a = owner(type, user);
            if (a != null) return login(a, false);
            attach(a = newAccount(), type, user, r.str("email"), r.str("name"));
            return login(a, true);
        }, ACCOUNT + "login/channel/v1", ACCOUNT + "login/channel/v2");
        on(s, r -> {
            Account a = current(r);
            int type = type(r, "identity_type");
            attach(a, type, user(type, r.str("auth_token"), r.str("identity_credential")), r.str("email"), r.str("name"));
            return info(a, false);
        }, ACCOUNT + "bind/account/v1", ACCOUNT + "bind/account/v2");
        on(s, r -> {
            Account a = current(r);
            int type = type(r, "identity_type");
            detach(a, type, user(type, r.str("auth_token"), r.str("identity_credential")));
            return info(a, false);
        }, ACCOUNT + "unbind/account/v1", ACCOUNT + "unbind/account/v2");
        on(s, r -> {
            Account a = current(r);
            int type = type(r, "identity_type");
            if (owner(type, user(type, r.str("auth_token"), r.str("identity_credential"))) != a)
                throw new ApiError(NOT_BOUND, "this channel account is not bound to the account");
            return info(a, false);
        }, ACCOUNT + "info/identity/v1", ACCOUNT + "info/identity/v2");
        on(s, r -> pgsLogin(r, false), ACCOUNT + "login/mapping/v2");
        on(s, r -> pgsLogin(r, true), ACCOUNT + "login/mapping/cover/v2");
        on(s, r -> {
            int tType = type(r, "t_identity_type");
            String tUser = user(tType, r.str("t_auth_token"), r.str("t_identity_credential"));
            Account a = owner(tType, tUser);
            boolean created = a == null;
            if (created) attach(a = newAccount(), tType, tUser, null, null);
            mapPgs(r, a);
            return login(a, created);
        }, ACCOUNT + "login/mapping/channel/v2");
        on(s, r -> {
            Account a = emailAuth(email(r), r.num("verify_type", 1), r.str("e_credential"));
            mapPgs(r, a);
            return login(a, false);
        }, ACCOUNT + "login/mapping/email/v2");
        on(s, r -> {
            String email = email(r);
            int type = (int) r.num("type", 0);
            if (type < 1 || type > 4) throw new ApiError(BAD_REQUEST, "code type must be 1..4");
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            codes.put(email + ":" + type, code);
            lastCodes.put(email, code);
            System.out.println("[backend] email code for " + email + " (type " + type + "): " + code);
            return obj("interval_second", 60);
        }, ACCOUNT + "bind/code/send");
        on(s, r -> login(emailAuth(email(r), r.num("verify_type", 1), r.str("credential")), false),
                ACCOUNT + "login/email/v1", ACCOUNT + "login/email/v2");
        on(s, r -> obj("is_bind", owner(EMAIL, email(r)) != null ? 1 : 0), ACCOUNT + "bind/email/check");
        on(s, r -> {
            Account a = current(r);
            String email = email(r), password = r.str("password");
            Account o = owner(EMAIL, email);
            if (o != null && o != a) throw new ApiError(ALREADY_BOUND, "email already bound");
            if (password == null || password.isEmpty()) throw new ApiError(BAD_REQUEST, "password missing");
            useCode(email, 1, r.str("verify_code"));
            attach(a, EMAIL, email, email, email).password = password;
            return info(a, false);
        }, ACCOUNT + "bind/email/v1", ACCOUNT + "bind/email/v2");
        on(s, r -> {
            Account a = current(r);
            String email = email(r);
            Bind b = find(a, EMAIL);
            if (b == null || !b.user.equals(email)) throw new ApiError(NOT_BOUND, "email not bound to this account");
            if (!Objects.equals(b.password, r.str("password"))) throw new ApiError(WRONG_PASSWORD, "wrong password");
            useCode(email, 2, r.str("verify_code"));
            detach(a, EMAIL, email);
            return info(a, false);
        }, ACCOUNT + "unbind/email/v1", ACCOUNT + "unbind/email/v2");
        on(s, r -> {
            String email = email(r), password = r.str("new_password");
            Account a = owner(EMAIL, email);
            if (a == null) throw new ApiError(NOT_BOUND, "email not bound");
            if (password == null || password.isEmpty()) throw new ApiError(BAD_REQUEST, "new password missing");
            useCode(email, 3, r.str("credential"));
            Bind b = find(a, EMAIL);
            b.password = password;
            b.wrong = 0;
            b.frozenUntil = 0;
            return obj("email", email);
        }, ACCOUNT + "bind/email/reset_password");
        on(s, r -> info(current(r), false), ACCOUNT + "info/bind/v1", ACCOUNT + "info/bind/v2");
        on(s, r -> {
            Account a = current(r);
            String server = r.str("server_id");
            a.roles.forEach(x -> x.latest = false);
            Role role = new Role(String.valueOf(nextRole++), server == null || server.isEmpty() ? "1" : server);
            role.latest = true;
            a.roles.add(role);
            return info(a, false);
        }, ACCOUNT + "login/role/create");
        on(s, r -> {
            Account a = current(r);
            String id = r.str("role_id");
            Role role = a.roles.stream().filter(x -> x.roleId.equals(id)).findFirst()
                    .orElse(a.roles.stream().filter(x -> x.serverId.equals(id)).findFirst().orElse(null));
            if (role == null) throw new ApiError(BAD_REQUEST, "no such role: " + id);
            a.roles.forEach(x -> x.latest = x == role);
            return info(a, false);
        }, ACCOUNT + "login/role/change");
        on(s, r -> {
            String v = any(r, "version", "server_version", "game_version");
            if (v == null) throw new ApiError(BAD_REQUEST, "version missing");
            return obj("version", v, "latest_version", LATEST_VERSION, "need_update", compare(v, LATEST_VERSION) < 0 ? 1 : 0,
                    "force_update", 0, "download_url", "http://127.0.0.1:" + BackendServer.PORT + "/download/" + LATEST_VERSION);
        }, "/sdk_manager/sdk_game_version/check/v1", "/sdk_manager/sdk_game_version/check/v2");
        on(s, r -> {
            String id = r.str("server_id");
            if (!List.of(SERVERS).contains(id)) throw new ApiError(BAD_REQUEST, "no such server: " + id);
            return status(obj("server_id", id), id);
        }, "/sdk_manager/server/check");
        on(s, r -> {
            Account a = byToken.get(String.valueOf(r.str("sdk_token")));
            JsonArray list = new JsonArray();
            for (String id : SERVERS) {
                Role role = a == null ? null : a.roles.stream().filter(x -> x.serverId.equals(id)).findFirst().orElse(null);
                list.add(status(obj("server_id", id, "server_name", "S" + id, "role_id", role == null ? null : role.roleId), id));
            }
            return obj("open_group_id", r.num("open_group_id", 0), "list", list);
        }, "/sdk_manager/server/list");
        on(s, r -> {
            JsonArray list = new JsonArray();
            submits.forEach((k, v) -> {
                if (k.startsWith(r.str("role_id") + ":")) list.add(v);
            });
            return obj("role_id", r.str("role_id"), "list", list);
        }, "/sdk_manager/activity/list");
        on(s, r -> {
            JsonObject e = r.body.deepCopy();
            e.remove("sdk_token");
            submits.put(r.str("role_id") + ":" + r.str("event_id"), e);
            return new JsonObject();
        }, "/sdk_manager/activity/submit");
        on(s, r -> {
            String key = any(r, "key", "language");
            return obj("value", "http://127.0.0.1:" + BackendServer.PORT + "/web/" + (key == null ? "sdk_webview_marketing_url" : key));
        }, "/common/config");
        on(s, r -> {
            String cc = System.getProperty("backend.country", "US").toUpperCase(Locale.ROOT);
            boolean popup = EEA.contains(" " + cc + " ");
            return obj("country", new Locale("", cc).getDisplayCountry(Locale.ENGLISH), "country_code", cc, "ip", "127.0.0.1",
                    "used", 0, "popup", popup);
        }, "/sdk_manager/dma/popup");
        on(s, r -> {
            JsonObject action = new JsonObject();
            for (String f : new String[]{"allow_private_speech", "block_account", "block_create_role", "block_device",
                    "block_device_account", "block_loading", "block_register", "frequent_chats", "only_visible_self"})
                action.addProperty(f, false);
            return obj("account_is_risk_control", false, "device_is_risk_control", "emulator".equals(r.str("device_os")),
                    "ip_is_risk_control", false, "role_is_risk_control", false, "risk_control_action", action);
        }, ACCOUNT + "risk/gray_control");
        on(s, r -> {
            org.json.JSONArray friends = com.facebook.GraphRequest.friendsOf(r.str("auth_token"));
            JsonArray list = new JsonArray();
            for (int i = 0; friends != null && i < friends.length(); i++) {
                org.json.JSONObject f = friends.optJSONObject(i);
                String id = f.optString("id");
                Account a = owner(FACEBOOK, id);
                list.add(obj("account_id", a == null ? 0 : a.id, "avatar", f.optJSONObject("picture").optJSONObject("data").optString("url"),
                        "game_id", r.num("game_id", 0), "identity_credential", id, "name", f.optString("name")));
            }
            return obj("list", list);
        }, ACCOUNT + "third/friends");
        on(s, r -> new JsonObject(), "/report");
        on(s, r -> {
            String[] p = r.path.substring("/event/message/status_notify/".length()).split("/");
            if (p.length != 3) throw new ApiError(BAD_REQUEST, "expected /{message_id}/{game_id}/{status}");
            return obj("message_id", p[0], "game_id", p[1], "status", p[2]);
        }, "/event/message/status_notify/*");
    }

    private static void on(BackendServer s, BackendServer.Route route, String... paths) {
        for (String p : paths)
            s.route(p, r -> {
                synchronized (AccountRoutes.class) {
                    return route.handle(r);
                }
            });
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static String any(Request r, String... keys) {
        for (String k : keys) if (r.str(k) != null && !r.str(k).isEmpty()) return r.str(k);
        return null;
    }

    private static JsonArray languages() {
        JsonArray list = new JsonArray();
        for (String c : "zh-cn en zh-tw fr de ru pt id es it ar fa vi th tr ja ko".split(" "))
            list.add(obj("source_language", c, "elvator_uniform_code", c));
        return list;
    }

    /** The device: device_info.device_id, a top-level device_id, or the whole device_info. */
    private static String device(Request r) {
        JsonElement d = r.body.get("device_info");
        if (d != null && d.isJsonObject() && d.getAsJsonObject().has("device_id")) return d.getAsJsonObject().get("device_id").getAsString();
        String id = r.str("device_id");
        return id != null ? id : d != null ? d.toString() : "";
    }

    private static JsonObject tourist(Request r) {
        String device = device(r);
        Account a = byDevice.get(device);
        if (a != null) return login(a, false);
        byDevice.put(device, a = newAccount());
        return login(a, true);
    }

    /** Play Games login: the player's account; else the device's account (without a player) or a new one. */
    private static JsonObject pgsLogin(Request r, boolean cover) throws ApiError {
        int type = (int) r.num("identity_type", 12);
        String user = user(type, r.str("auth_token"), r.str("identity_credential"));
        Account a = cover ? null : owner(type, user);
        boolean created = false;
        if (a == null) {
            a = byDevice.get(device(r));
            if (cover || a == null || find(a, type) != null) {
                byDevice.put(device(r), a = newAccount());
                created = true;
            }
            mapPgs(r, a);
        }
        return login(a, created);
    }

    /** Maps the request's Play Games player (if any) to the account, taking it from its former one. */
    private static void mapPgs(Request r, Account a) throws ApiError {
        if (r.str("auth_token") == null && r.str("identity_credential") == null) return;
        int type = (int) r.num("identity_type", 12);
        String user = user(type, r.str("auth_token"), r.str("identity_credential"));
        Account former = owner(type, user);
        if (former != null && former != a) detach(former, type, user);
        attach(a, type, user, r.str("email"), r.str("name"));
    }

    private static Account emailAuth(String email, long verifyType, String credential) throws ApiError {
        Account a = owner(EMAIL, email);
        if (a == null) throw new ApiError(NOT_BOUND, "email not bound");
        Bind b = find(a, EMAIL);
        long now = System.currentTimeMillis();
        if (b.frozenUntil != 0 && b.frozenUntil <= now) {
            b.wrong = 0;
            b.frozenUntil = 0;
        }
        if (b.frozenUntil > now) throw passwordError(b, FROZEN, now);
        if (verifyType == 2) {
            useCode(email, 4, credential);
        } else if (!Objects.equals(b.password, credential)) {
            if (++b.wrong < MAX_TRIES) throw passwordError(b, PASSWORD_RETRY, now);
            b.frozenUntil = now + FREEZE_MINUTES * 60_000L;
            throw passwordError(b, FROZEN, now);
        }
        b.wrong = 0;
        return a;
    }

    private static ApiError passwordError(Bind b, int code, long now) {
        return new ApiError(code, code == FROZEN ? "account frozen" : "wrong password",
                obj("password_remain_cnt", MAX_TRIES - b.wrong, "password_incorrectly_cnt", b.wrong,
                        "identity_freeze_time", code == FROZEN ? (b.frozenUntil - now + 59_999) / 60_000 : 0,
                        "bind_infos", new JsonArray(), "role_infos", new JsonArray()));
    }

    private static void useCode(String email, int type, String code) throws ApiError {
        if (code == null || !code.equals(codes.get(email + ":" + type))) throw new ApiError(WRONG_CODE, "wrong verification code");
        codes.remove(email + ":" + type);
    }

    private static String email(Request r) throws ApiError {
        String e = r.str("email");
        if (e == null || !e.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new ApiError(BAD_EMAIL, "bad email format");
        return e.trim().toLowerCase(Locale.ROOT);
    }

    private static int type(Request r, String key) throws ApiError {
        int type = (int) r.num(key, 0);
        if (type == 0) throw new ApiError(BAD_REQUEST, key + " missing");
        return type;
    }

    /** The channel user id: the credential (remembered for its token), the user a token names or is known for, or the token. */
    private static String user(int type, String token, String credential) throws ApiError {
        boolean noToken = token == null || token.isEmpty();
        if (credential != null && !credential.isEmpty()) {
            if (!noToken) tokenUsers.put(type + ":" + token, credential);
            return credential;
        }
        if (noToken) throw new ApiError(BAD_REQUEST, "channel token missing");
        if (token.matches("(access|idtoken|authcode):.+")) return token.substring(token.indexOf(':') + 1);
        org.json.JSONObject facebookUser = type == FACEBOOK ? com.facebook.GraphRequest.me(token) : null;
        if (facebookUser != null) return facebookUser.optString("id");
        String known = tokenUsers.get(type + ":" + token);
        if (known != null) return known;
        try {
            return JsonParser.parseString(token).getAsJsonObject().get("auth_code").getAsString();
        } catch (RuntimeException notJson) {
            return token;
        }
    }

    private static Account current(Request r) throws ApiError {
        Account a = byToken.get(String.valueOf(r.str("sdk_token")));
        if (a == null) a = accounts.get(r.num("account_id", -1));
        if (a == null) throw new ApiError(NOT_LOGIN, "not logged in");
        return a;
    }

    private static Account newAccount() {
        Account a = new Account(nextAccount++);
        accounts.put(a.id, a);
        return a;
    }

    private static Account owner(int type, String user) {
        return byChannel.get(type + ":" + user);
    }

    private static Bind find(Account a, int type) {
        return a.binds.stream().filter(b -> b.type == type).findFirst().orElse(null);
    }

    /** Binds the channel user to the account (in place of another user of that channel); refused if bound elsewhere. */
    private static Bind attach(Account a, int type, String user, String email, String name) throws ApiError {
        Account o = owner(type, user);
        if (o != null && o != a) throw new ApiError(ALREADY_BOUND, "channel account already bound to another account");
        Bind old = find(a, type);
        if (old != null && old.user.equals(user)) return old;
        if (old != null) detach(a, type, old.user);
        Bind b = new Bind(type, user, email == null || email.isEmpty() ? null : email, name == null || name.isEmpty() ? null : name);
        a.binds.add(b);
        byChannel.put(type + ":" + user, a);
        return b;
    }

    private static void detach(Account a, int type, String user) throws ApiError {
        if (owner(type, user) != a) throw new ApiError(NOT_BOUND, "channel account not bound to this account");
        a.binds.removeIf(b -> b.type == type);
        byChannel.remove(type + ":" + user);
    }

    private static JsonObject login(Account a, boolean created) {
        a.token = "st-" + UUID.randomUUID();
        byToken.put(a.token, a);
        return info(a, created);
    }

    private static JsonObject info(Account a, boolean created) {
        JsonArray binds = new JsonArray(), channels = new JsonArray(), roles = new JsonArray();
        for (Bind b : a.binds) binds.add(obj("identity_type", b.type, "email", b.email, "name", b.name));
        for (int i = 0; i < CHANNELS.length; i++) channels.add(obj("identity_type", CHANNELS[i], "name", CHANNEL_NAMES[i]));
        for (Role r : a.roles)
            roles.add(status(obj("role_id", r.roleId, "server_id", r.serverId, "is_latest", r.latest ? 1 : 0, "ban_info", ban(r.roleId, 4)), r.serverId));
        return obj("account_id", a.id, "sdk_token", a.token, "is_new_account", created, "ban_info", ban(a.id, 1), "bind_infos", binds,
                "channel_infos", channels, "role_infos", roles, "role_switch", 1, "password_remain_cnt", MAX_TRIES,
                "password_incorrectly_cnt", 0, "identity_freeze_time", 0);
    }

    /** The ban_info of an account (type 1) or role (type 4) that a test banned, else null. */
    private static JsonObject ban(Object id, int type) {
        Long left = bans.get(String.valueOf(id));
        return left == null ? null : obj("ban_id", "ban-" + id, "ban_type", type, "reason", "banned by the operator", "remain_time", left);
    }

    /** Adds the server's status to o: 1 open, or 2 under maintenance with the seconds left and a notice. */
    private static JsonObject status(JsonObject o, String server) {
        Long left = maintenance.get(server);
        o.addProperty("status", left == null ? 1 : 2);
        o.addProperty("remain_time", left == null ? 0 : left);
        o.add("content", left == null ? new JsonObject() : obj("title", "Maintenance", "content", "S" + server + " is being updated"));
        return o;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits.substring(0, Math.min(9, digits.length())));
    }
}
