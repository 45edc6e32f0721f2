package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * The backend stand-in's ad path (part of the stand-in server, not the SDK): the ad-slot config that the
 * ad module's AdHttpUtils.loadAdsData asks for with {game_id, slot_ids}. It answers {slot_confs:[{slot_id,
 * agg_ad_id, slot_type}]} for the asked slot ids found in backend/ad-slots.json, in the order asked; slot
 * ids it does not know are left out.
 */
final class AdRoutes {
    static final String SLOT_CONF = "/sdk_manager/ad/slot/conf";

    static void install(BackendServer s) {
        JsonArray slots;
        try (Reader in = new InputStreamReader(AdRoutes.class.getResourceAsStream("/backend/ad-slots.json"), StandardCharsets.UTF_8)) {
            slots = JsonParser.parseReader(in).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.route(SLOT_CONF, request -> {
            JsonElement asked = request.body.get("slot_ids");
            if (asked == null || !asked.isJsonArray()) throw new BackendServer.ApiError(400, "slot_ids is required");
            JsonArray confs = new JsonArray();
            for (JsonElement id : asked.getAsJsonArray()) {
                for (JsonElement slot : slots) {
                    if (slot.getAsJsonObject().get("slot_id").equals(id)) confs.add(slot);
                }
            }
            JsonObject data = new JsonObject();
            data.add("slot_confs", confs);
            return data;
        });
    }
}
