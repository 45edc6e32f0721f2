package backend;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the data server of the data module com.star.sdk.data (not the real server): takes the
 * event and user-event reports (a token and a non-empty "events" array) and serves the touch-collection
 * configs. What it receives stays in {@link BackendServer#received} for tests to read back.
 */
final class DataRoutes {
    /** Served to every token: the event name of the touches, window in seconds, touches per window. */
    static final List<Map<String, Object>> CONFIGS = List.of(Map.of("configId", "touch-1", "event",
            "screen_touch", "status", true, "interval", 3600, "collection_limit", 3));

    static void install(BackendServer s) {
        s.route("/data/event/report", DataRoutes::report);
        s.route("/data/user_event/report", DataRoutes::report);
        s.route("/data/event/config", r -> {
            token(r);
            return Map.of("configs", CONFIGS);
        });
    }

    private static Object report(BackendServer.Request r) throws BackendServer.ApiError {
        token(r);
        JsonElement events = r.body.get("events");
        if (events == null || !events.isJsonArray() || events.getAsJsonArray().isEmpty()) {
            throw new BackendServer.ApiError(400, "no events");
        }
        return Map.of("accepted", events.getAsJsonArray().size());
    }

    private static void token(BackendServer.Request r) throws BackendServer.ApiError {
        String token = r.str("token");
        if (token == null || token.isEmpty()) throw new BackendServer.ApiError(401, "no token");
    }
}
