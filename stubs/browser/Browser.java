/*
 * Stand-in for the device's web browser (not a real browser): what the player does on a page that the
 * SDK opens with a VIEW intent, up to the redirect back into the app. On Twitter's and VK's authorize
 * pages the player agrees (or backs out) and the page redirects to its own redirect_uri with a code for
 * the channel's stand-in user (or error=access_denied) and the page's state; the backend stand-in takes
 * that code as the channel's user id. On the backend stand-in's checkout page the player clicks pay (or
 * cancel): the page is opened with action=pay (or cancel) and the redirect it answers is followed (an
 * unpaid click redirects with a failed status, see backend/PayRoutes). Other pages redirect nowhere.
 * Delivering the redirect to the app as Android would is the caller's part (example/UnityHost.java,
 * the tests).
 */
package browser;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class Browser {
    /** The answer of each sign-in page (by host) when the player agrees: the stand-in user's code. */
    private static final Map<String, String> SIGN_IN = Map.of("twitter.com", "code=twitter-user-1",
            "id.vk.com", "code=vk-user-1&device_id=vk-device-1");
    private static final String CHECKOUT = "/sdk_manager/payment/checkout/";

    private Browser() {
    }

    /**
     * The redirect into the app that the page at {@code url} ends in when the player agrees (signs in,
     * clicks pay) or backs out (declines, cancels); null for a page that redirects nowhere.
     */
    public static String open(String url, boolean agrees) throws IOException {
        URI page = URI.create(url);
        Map<String, String> query = new HashMap<>();
        for (String pair : page.getRawQuery() == null ? new String[0] : page.getRawQuery().split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        if (SIGN_IN.containsKey(page.getHost())) {
            String back = query.get("redirect_uri");
            return back + (back.contains("?") ? "&" : "?") + (agrees ? SIGN_IN.get(page.getHost()) : "error=access_denied")
                    + "&state=" + URLEncoder.encode(query.get("state"), UTF_8);
        }
        if (page.getPath() == null || !page.getPath().startsWith(CHECKOUT)) return null;
        URL click = new URL(url + (page.getRawQuery() == null ? "?" : "&") + "action=" + (agrees ? "pay" : "cancel"));
        try (InputStream in = click.openStream()) {
            String redirect = JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data").get("redirect").getAsString();
            return redirect.isEmpty() ? null : redirect;
        }
    }
}
