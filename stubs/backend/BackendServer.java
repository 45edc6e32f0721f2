package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's backend server (not part of the SDK): one small JDK HTTP server on
 * 127.0.0.1 at the port of src/main/assets/starrycloud-client-config.json. Every answer is HTTP 200
 * with {"code":20000,"message":...,"data":...}, computed from the request and from the in-memory
 * state of the route classes that {@link #start()} installs; a route refuses wrong input with
 * {@link ApiError} and the error code that the client handles.
 */
public final class BackendServer {
    public static final int PORT = 18480;
    public static final int SUCCESS = 20000;

    /** One path's answer: the "data" of a success reply. */
    public interface Route {
        Object handle(Request request) throws ApiError;
    }

    /** A refused request: its code and message (and data, when the client reads some) go back. */
    public static final class ApiError extends Exception {
        public final int code;
        public final Object data;

        public ApiError(int code, String message) {
            this(code, message, null);
        }

        public ApiError(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** What a route sees of a request: path, headers, the JSON body (or the query of a GET). */
    public static final class Request {
        public final String path;
        public final JsonObject body;
        public final Map<String, String> headers;

        Request(String path, JsonObject body, Map<String, String> headers) {
            this.path = path;
            this.body = body;
            this.headers = headers;
        }

        public String str(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public long num(String key, long fallback) {
            String s = str(key);
            try {
                return s == null || s.isEmpty() ? fallback : (long) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private static BackendServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Every request received, oldest first (path and body), for tests to read back. */
    public final List<Request> received = new ArrayList<>();
    private final Gson gson = new Gson();

    private BackendServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server once per class loader; later calls return the running one. */
    public static synchronized BackendServer start() throws IOException {
        if (running != null) return running;
        HttpServer http = null;
        // another process (a parallel build on this machine) may hold the port for a while: wait for it
        for (int tries = 0; http == null; tries++) {
            try {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (tries == 300) throw new IOException("port " + PORT + " is in use", e);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
        BackendServer server = new BackendServer(http);
        // each area's paths (one line a route class)
        AccountRoutes.install(server);
        AdRoutes.install(server);
        DataRoutes.install(server);
        PayRoutes.install(server);
        http.createContext("/", server::serve);
        http.start();
        running = server;
        return server;
    }

    public static synchronized void stop() {
        if (running != null) running.http.stop(0);
        running = null;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        JsonObject body = new JsonObject();
        try (InputStream in = ex.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) body = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException ignored) {
            // not JSON: the route sees an empty body
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                body.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        Map<String, String> headers = new ConcurrentHashMap<>();
        ex.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.isEmpty() ? "" : v.get(0)));
        Request request = new Request(path, body, headers);
        synchronized (received) {
            received.add(request);
        }
        JsonObject reply = new JsonObject();
        Route route = routes.get(path);
        // a path ending in "/*" serves every path below it (ids in the path)
        for (String p = path; route == null && p.lastIndexOf('/') > 0; ) route = routes.get((p = p.substring(0, p.lastIndexOf('/'))) + "/*");
        try {
            if (route == null) throw new ApiError(404, "no such path: " + path);
            Object data = route.handle(request);
            reply.addProperty("code", SUCCESS);
            reply.addProperty("message", "success");
            reply.add("data", data == null ? new JsonObject() : gson.toJsonTree(data));
        } catch (ApiError e) {
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
            if (e.data != null) reply.add("data", gson.toJsonTree(e.data));
        } catch (RuntimeException e) {
            reply.addProperty("code", 500);
            reply.addProperty("message", String.valueOf(e));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The requests received on a path, oldest first. */
    public List<Request> receivedOn(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) if (r.path.equals(path)) list.add(r);
        }
        return list;
    }
}
