/*
 * Stand-in for the app's backend (no registry serves it): the look-back (回头看) of surveyed
 * records. A record put up for look-back carries "htklx" (the look-back types, comma-separated
 * codes) and "htksj" (when it was put up, epoch ms); it counts as looked back once it was saved
 * again after that ("dcsj" later than "htksj"), and its look-back surveyor and time are then
 * "dcr" and "dcsj". The look-back lists are the "my...List" endpoints (TaskApi) sent with
 * "htkStatus" (0 waiting, 1 done), "htklxs", "htkDcr" and "htkDcsjStart/End": matches() applies
 * them. The records put up for look-back are seeded from the "lookback" section of the seed file
 * into the shared Records when a look-back list is first asked for (so that the other parts' lists
 * stay as their seed makes them). Also the map-service token the maps ask for.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class LookBackApi implements Api {

    @Override
    public void register(Routes routes) {
        routes.auth(TaskApi.BASE + "common/getServerToken", LookBackApi::serverToken);
    }

    /** A token for the map services (arcgis/...), as getAgServerToken gives. */
    private static Reply serverToken(Req req) {
        return Reply.ok(req.store().newMapToken());
    }

    private static final Set<Store> SEEDED = Collections.newSetFromMap(new WeakHashMap<>());

    /** On a look-back list request, puts the seeded look-back records into the server's records, once. */
    static void seed(Req req) {
        Store store = req.store();
        synchronized (SEEDED) {
            if (empty(req.param("htkStatus")) || !SEEDED.add(store)) {
                return;
            }
        }
        try (InputStream in = LookBackApi.class.getClassLoader().getResourceAsStream(Store.SEED)) {
            JsonObject seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            JsonObject lookback = seed.getAsJsonObject("lookback");
            if (lookback == null) {
                return;
            }
            Records records = Records.of(store);
            for (Map.Entry<String, JsonElement> kind : lookback.getAsJsonObject("records").entrySet()) {
                for (JsonElement r : kind.getValue().getAsJsonArray()) {
                    if (records.get(kind.getKey(), Records.string(r.getAsJsonObject(), "bh")) == null) {
                        records.save(kind.getKey(), r.getAsJsonObject());
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the record passes the look-back filters of the request (all pass without them). */
    static boolean matches(Req req, JsonObject r) {
        String status = req.param("htkStatus");
        String types = req.param("htklxs");
        String dcr = req.param("htkDcr");
        String start = req.param("htkDcsjStart");
        String end = req.param("htkDcsjEnd");
        if (empty(status) && empty(types) && empty(dcr) && empty(start) && empty(end)) {
            return true;
        }
        String htklx = Records.string(r, "htklx");
        if (htklx.isEmpty()) {
            return false;
        }
        boolean done = number(Records.string(r, "dcsj")) > number(Records.string(r, "htksj"));
        if (!empty(status) && !status.equals(done ? "1" : "0")) {
            return false;
        }
        if (!empty(types) && Collections.disjoint(Arrays.asList(types.split(",")), Arrays.asList(htklx.split(",")))) {
            return false;
        }
        if (!empty(dcr) && !(done && Records.string(r, "dcr").contains(dcr))) {
            return false;
        }
        long time = number(Records.string(r, "dcsj"));
        if (!empty(start) && !(done && time >= day(start))) {
            return false;
        }
        // the end day counts whole
        return empty(end) || done && time < day(end) + 24L * 3600 * 1000;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long number(String s) {
        try {
            return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A day as the app sends it (yyyy-MM-dd), epoch ms of its start in the server's zone. */
    private static long day(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
        } catch (ParseException e) {
            throw new Reply.Failure(400, 400, "日期格式错误: " + s);
        }
    }
}
