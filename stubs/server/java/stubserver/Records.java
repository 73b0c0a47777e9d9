/*
 * Stand-in for the app's backend (no registry serves it): the survey records, one store shared by
 * the parts. The survey parts' save, delete, restore, split and merge endpoints write here; the
 * record lists ("my...List"), the record getters and the task packages read from here. Records are
 * JSON objects keyed by kind and "bh", with the field names the app's beans read (see
 * /work/notes/records.md). Seeded from the "records" section of stub-server-data.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Records {

    public static final String CITY_HOUSE = "cityHouse";
    public static final String COUNTRY_HOUSE = "countryHouse";
    public static final String ROAD = "road";
    public static final String BRIDGE = "bridge";
    public static final String WATER_FACILITY = "waterFacility";
    public static final String WATER_PIPE = "waterPipe";

    private static final Map<Store, Records> STORES = new WeakHashMap<>();

    /** The records of one server. */
    public static Records of(Store store) {
        synchronized (STORES) {
            return STORES.computeIfAbsent(store, s -> new Records());
        }
    }

    private final Map<String, Map<String, JsonObject>> kinds = new LinkedHashMap<>();
    private long lastBh = System.currentTimeMillis();

    private Records() {
        try (InputStream in = Records.class.getClassLoader().getResourceAsStream(Store.SEED)) {
            JsonObject seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            // the survey parts' records and the submitted ones the seeded sampling tasks sample
            JsonObject sample = seed.getAsJsonObject("sample");
            for (JsonObject records : new JsonObject[]{seed.getAsJsonObject("records"),
                    sample == null ? null : sample.getAsJsonObject("records")}) {
                if (records == null) {
                    continue;
                }
                for (Map.Entry<String, JsonElement> kind : records.entrySet()) {
                    for (JsonElement record : kind.getValue().getAsJsonArray()) {
                        save(kind.getKey(), record.getAsJsonObject());
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores a record: a new one when it has no "bh" (one is assigned) or an unknown "bh",
     * otherwise the fields given replace the same fields of the stored record and the others stay.
     * Returns a copy of the stored record.
     */
    public synchronized JsonObject save(String kind, JsonObject fields) {
        Map<String, JsonObject> records = kinds.computeIfAbsent(kind, k -> new LinkedHashMap<>());
        String bh = string(fields, "bh");
        if (bh.isEmpty()) {
            bh = newBh();
        }
        JsonObject stored = records.get(bh);
        if (stored == null) {
            stored = new JsonObject();
            records.put(bh, stored);
        }
        for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
            stored.add(field.getKey(), field.getValue().deepCopy());
        }
        stored.addProperty("bh", bh);
        return stored.deepCopy();
    }

    /** A copy of the record, or null. */
    public synchronized JsonObject get(String kind, String bh) {
        Map<String, JsonObject> records = kinds.get(kind);
        JsonObject record = records == null || bh == null ? null : records.get(bh);
        return record == null ? null : record.deepCopy();
    }

    /** Copies of the records of a kind, oldest first. */
    public synchronized List<JsonObject> list(String kind) {
        List<JsonObject> list = new ArrayList<>();
        Map<String, JsonObject> records = kinds.get(kind);
        if (records != null) {
            for (JsonObject record : records.values()) {
                list.add(record.deepCopy());
            }
        }
        return list;
    }

    /** Removes a record for good (a survey "delete" marks usfl 0 with save instead). */
    public synchronized boolean remove(String kind, String bh) {
        Map<String, JsonObject> records = kinds.get(kind);
        return records != null && records.remove(bh) != null;
    }

    /** A fresh record number. */
    public synchronized String newBh() {
        lastBh = Math.max(lastBh + 1, System.currentTimeMillis());
        return String.valueOf(lastBh);
    }

    /** The field as text ("" when absent or null). */
    public static String string(JsonObject record, String name) {
        JsonElement e = record.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A JSON array of the records. */
    public static JsonArray array(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        for (JsonObject r : records) {
            a.add(r);
        }
        return a;
    }
}
