/*
 * Stand-in for the app's backend (no registry serves it): the water-facility survey (供水厂站) under
 * risk-census/building/facility/. A save writes the form fields into the shared survey records
 * (Records: waterFacility) with the photos and attachments sent, takes off the photos it is told
 * to, and saves, adds and removes the facility's monomers (单体) that an offline submit carries
 * along; the getter returns a facility with its monomers ({real, waterFacilityDTs}); a delete
 * marks a facility unused. The monomers of a facility are kept here, each with its own id and the
 * facility's "bh": saved (with their photos), read one by one and page by page, and removed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class WaterFacilityApi implements Api {

    private static final String FACILITY = HouseApi.BASE + "building/facility/";

    /** Request fields that steer a save and are not stored with the record. */
    private static final List<String> CONTROL = Arrays.asList("tjfs", "fromsample", "sampletaskid",
            "deletePhotoId", "deleteSxPhotoId", "deleteIds", "dtList", "access_token", "token");
    private static final List<String> INTS = Arrays.asList("status", "isAdd", "usfl", "samp", "reviewStatus",
            "shzt", "dataLevel");

    @Override
    public void register(Routes routes) {
        routes.auth(FACILITY + "saveOrCheckWaterFacility", WaterFacilityApi::save);
        routes.auth(FACILITY + "getWaterFacility", WaterFacilityApi::get);
        routes.auth(FACILITY + "deleteWaterFacility", WaterFacilityApi::delete);
        routes.auth(FACILITY + "saveWaterFacilityDT", WaterFacilityApi::saveMonomer);
        routes.auth(FACILITY + "getWaterFacilityDT", WaterFacilityApi::getMonomer);
        routes.auth(FACILITY + "getWaterFacilityDTs", WaterFacilityApi::monomerPage);
        routes.auth(FACILITY + "deleteWaterFacilityDT", WaterFacilityApi::deleteMonomer);
    }

    // ---- the monomers of one server ----

    private static final class Monomers {
        final Map<String, JsonObject> byId = new LinkedHashMap<>();
        long lastId = System.currentTimeMillis();
    }

    private static final Map<Store, Monomers> MONOMERS = new WeakHashMap<>();

    private static Monomers monomers(Store store) {
        synchronized (MONOMERS) {
            return MONOMERS.computeIfAbsent(store, s -> new Monomers());
        }
    }

    /** Copies of the monomers of a facility, oldest first (for the task packages too). */
    static List<JsonObject> monomers(Store store, String bh) {
        Monomers all = monomers(store);
        List<JsonObject> list = new ArrayList<>();
        synchronized (all) {
            for (JsonObject m : all.byId.values()) {
                if (bh != null && bh.equals(Records.string(m, "bh"))) {
                    list.add(m.deepCopy());
                }
            }
        }
        return list;
    }

    // ---- facility ----

    /**
     * The fields sent replace those of the facility "bh" names, or make a new one; photos
     * ("photofile") and attachments ("attachFile") are added, "deletePhotoId" ones taken off; an
     * offline submit's monomers ("dtList", their photos "dtphotofile_<index>") are saved and the
     * "deleteIds" ones removed. Answers the facility's bh.
     */
    private static Reply save(Req req) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject old = bh == null || bh.isEmpty() ? null : records.get(Records.WATER_FACILITY, bh);
        JsonObject fields = fields(req.params());
        fields.remove("bh");
        if (old != null) {
            fields.addProperty("bh", bh);
        } else {
            fields.addProperty("isAdd", 1);
            fields.addProperty("usfl", 1);
        }
        Store.User user = req.user();
        fields.addProperty("dcrId", user.userId);
        if (!fields.has("dcr") || Records.string(fields, "dcr").isEmpty()) {
            fields.addProperty("dcr", user.name);
        }
        fields.addProperty("orgName", LoginChainApi.org(req).orgName);
        fields.addProperty("dcsj", System.currentTimeMillis());
        JsonObject saved = records.save(Records.WATER_FACILITY, fields);
        String savedBh = saved.get("bh").getAsString();

        JsonObject files = new JsonObject();
        files.add("fileList", kept(saved, "fileList", req.param("deletePhotoId")));
        files.add("attatchList", kept(saved, "attatchList", req.param("deletePhotoId")));
        for (Req.FilePart part : filesNamed(req, "photofile")) {
            files.getAsJsonArray("fileList").add(storeFile(req, part));
        }
        for (Req.FilePart part : filesNamed(req, "attachFile")) {
            files.getAsJsonArray("attatchList").add(storeFile(req, part));
        }
        files.addProperty("bh", savedBh);
        records.save(Records.WATER_FACILITY, files);

        String dtList = req.param("dtList");
        if (dtList != null && !dtList.isEmpty()) {
            JsonArray dts = JsonParser.parseString(dtList).getAsJsonArray();
            for (int i = 0; i < dts.size(); i++) {
                Map<String, String> dt = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> f : dts.get(i).getAsJsonObject().entrySet()) {
                    if (!f.getValue().isJsonNull()) {
                        dt.put(f.getKey(), f.getValue().getAsString());
                    }
                }
                dt.put("bh", savedBh);
                storeMonomer(req, dt, filesNamed(req, "dtphotofile_" + i));
            }
        }
        String deleteIds = req.param("deleteIds");
        if (deleteIds != null) {
            Monomers all = monomers(req.store());
            synchronized (all) {
                for (String id : deleteIds.split(",")) {
                    JsonObject m = all.byId.get(id);
                    if (m != null && savedBh.equals(Records.string(m, "bh"))) {
                        all.byId.remove(id);
                    }
                }
            }
        }
        return Reply.ok(savedBh, "保存成功");
    }

    private static Reply get(Req req) {
        JsonObject record = Records.of(req.store()).get(Records.WATER_FACILITY, req.param("bh"));
        if (record == null) {
            return Reply.fail(404, "供水设施不存在");
        }
        JsonObject detail = new JsonObject();
        detail.add("real", record);
        detail.add("waterFacilityDTs", Records.array(monomers(req.store(), Records.string(record, "bh"))));
        return Reply.ok(detail);
    }

    private static Reply delete(Req req) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        if (bh == null || records.get(Records.WATER_FACILITY, bh) == null) {
            return Reply.fail(404, "供水设施不存在");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("bh", bh);
        fields.addProperty("usfl", 0);
        records.save(Records.WATER_FACILITY, fields);
        return Reply.ok(bh, "删除成功");
    }

    // ---- monomers ----

    /** A monomer of facility "bh": the one "id" names is updated, else a new one is made. */
    private static Reply saveMonomer(Req req) {
        String bh = req.param("bh");
        if (bh == null || Records.of(req.store()).get(Records.WATER_FACILITY, bh) == null) {
            return Reply.fail(404, "供水设施不存在");
        }
        String id = storeMonomer(req, req.params(), filesNamed(req, "photofile"));
        return Reply.ok(id, "保存成功");
    }

    private static String storeMonomer(Req req, Map<String, String> params, List<Req.FilePart> photos) {
        Monomers all = monomers(req.store());
        synchronized (all) {
            String id = params.get("id");
            JsonObject m = id == null ? null : all.byId.get(id);
            if (m == null) {
                all.lastId = Math.max(all.lastId + 1, System.currentTimeMillis());
                id = String.valueOf(all.lastId);
                m = new JsonObject();
                m.addProperty("usfl", 1);
                all.byId.put(id, m);
            }
            JsonObject fields = fields(params);
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                m.add(f.getKey(), f.getValue());
            }
            m.addProperty("id", id);
            m.addProperty("dcrId", req.user().userId);
            m.addProperty("dcsj", System.currentTimeMillis());
            JsonArray files = kept(m, "fileList", params.get("deleteSxPhotoId"));
            for (Req.FilePart part : photos) {
                files.add(storeFile(req, part));
            }
            m.add("fileList", files);
            return id;
        }
    }

    private static Reply getMonomer(Req req) {
        Monomers all = monomers(req.store());
        synchronized (all) {
            JsonObject m = all.byId.get(req.param("id"));
            return m == null ? Reply.fail(404, "单体不存在") : Reply.ok(m.deepCopy());
        }
    }

    private static Reply monomerPage(Req req) {
        List<JsonObject> list = monomers(req.store(), req.param("bh"));
        int pageSize = number(req.param("pageSize"), 10);
        int pageNum = Math.max(1, number(req.param("pageNum"), 1));
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < list.size() && i < pageNum * pageSize; i++) {
            page.add(list.get(i));
        }
        JsonObject content = new JsonObject();
        content.add("list", page);
        content.addProperty("total", list.size());
        content.addProperty("pageNum", pageNum);
        content.addProperty("pageSize", pageSize);
        return Reply.ok(content);
    }

    private static Reply deleteMonomer(Req req) {
        Monomers all = monomers(req.store());
        synchronized (all) {
            return all.byId.remove(req.param("id")) == null ? Reply.fail(404, "单体不存在") : Reply.ok(req.param("id"), "删除成功");
        }
    }

    // ---- fields and files ----

    private static JsonObject fields(Map<String, String> params) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (CONTROL.contains(p.getKey()) || p.getValue() == null) {
                continue;
            }
            if (INTS.contains(p.getKey())) {
                try {
                    fields.add(p.getKey(), new JsonPrimitive(Integer.parseInt(p.getValue().trim())));
                } catch (NumberFormatException e) {
                    // an empty number is dropped
                }
            } else {
                fields.addProperty(p.getKey(), p.getValue());
            }
        }
        return fields;
    }

    /** The record's list of files without the ones whose ids are listed. */
    private static JsonArray kept(JsonObject record, String list, String deleteIds) {
        List<String> gone = deleteIds == null ? new ArrayList<>() : Arrays.asList(deleteIds.split(","));
        JsonArray kept = new JsonArray();
        if (record.has(list) && record.get(list).isJsonArray()) {
            for (JsonElement f : record.getAsJsonArray(list)) {
                if (!gone.contains(Records.string(f.getAsJsonObject(), "fileId"))) {
                    kept.add(f);
                }
            }
        }
        return kept;
    }

    private static List<Req.FilePart> filesNamed(Req req, String name) {
        return req.filesByField().getOrDefault(name, new ArrayList<>());
    }

    /** Keeps the bytes where the house survey keeps its photos; the entry as WatFileModel reads it. */
    private static JsonObject storeFile(Req req, Req.FilePart part) {
        String id = HouseApi.data(req.store()).addFile(part.data);
        String name = part.fileName == null ? "" : part.fileName;
        int dot = name.lastIndexOf('.');
        JsonObject f = new JsonObject();
        f.addProperty("fileId", id);
        f.addProperty("fileName", dot < 0 ? name : name.substring(0, dot));
        f.addProperty("filePath", HouseApi.BASE + "building/file/" + id);
        f.addProperty("extension", dot < 0 ? "" : name.substring(dot + 1));
        return f;
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
