/*
 * Shared part of the billing stand-ins (Google Play Billing, Huawei IAP, Cafe Bazaar Poolakey; not a
 * store API): the product catalog billing/catalog.json, read from the class path (store country, and
 * per product: id, type "inapp"/"subs", title, description, formatted price, micros, currency, and the
 * stores that sell it), and the main-looper post that every stand-in callback goes through.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalog {
    public static final class Product {
        public final String id, type, title, description, price, currency;
        public final long micros;

        Product(JSONObject o) {
            id = o.optString("id");
            type = o.optString("type");
            title = o.optString("title");
            description = o.optString("description");
            price = o.optString("price");
            currency = o.optString("currency");
            micros = o.optLong("micros");
        }
    }

    private static JSONObject root;

    private Catalog() {
    }

    private static synchronized JSONObject root() {
        if (root == null) {
            try (InputStream in = Catalog.class.getClassLoader().getResourceAsStream("billing/catalog.json")) {
                root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("billing/catalog.json not readable", e);
            }
        }
        return root;
    }

    /** The store country (Google Play's billing config). */
    public static String country() {
        return root().optString("country");
    }

    /** The products of a store whose id is in ids and whose type is type (null: any), in catalog order. */
    public static List<Product> find(String store, String type, Collection<String> ids) {
        List<Product> found = new ArrayList<>();
        JSONArray all = root().optJSONArray("products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.optJSONObject(i);
            if (o.optJSONArray("stores").toString().contains("\"" + store + "\"") && ids.contains(o.optString("id"))
                    && (type == null || type.equals(o.optString("type")))) {
                found.add(new Product(o));
            }
        }
        return found;
    }

    /** One product of a store, or null when the store does not sell it. */
    public static Product get(String store, String id) {
        List<Product> found = find(store, null, Collections.singletonList(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** A JSON object of the key/value pairs, null values left out. */
    public static JSONObject json(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                m.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return new JSONObject(m);
    }

    /** Runs r later on the main looper, as the stores deliver their answers. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
