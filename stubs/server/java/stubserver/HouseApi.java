/*
 * Stand-in for the app's backend (no registry serves it): the house survey (城镇/农村房屋) under
 * risk-census/building/ and the building-danger inspection records under
 * risk-census/riskcensuscity/houseInspectorbuildingdanger/. Saves write the form fields into the
 * shared survey records (Records: cityHouse, countryHouse) with the photos sent, the auxiliary
 * houses of a rural house and the removed photos; the getters return a record as the app's
 * HouseInfoBean reads it ({real, his, mods}); deletes mark a record unused with the reason sent,
 * restores mark it used again; merges keep one record with the merged outline and remove the
 * others; splits give the first piece to the record and make new records of the other pieces. The
 * person lookup pages the household records of an area by name and turns one into form fields.
 * The inspection records are listed by area, text and distance, bound to a house and unbound,
 * and read back by the house they are bound to. Seeded from the "house" section of
 * stub-server-data.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

public final class HouseApi implements Api {

    static final String BASE = "risk-census/";
    private static final String DANGER = BASE + "riskcensuscity/houseInspectorbuildingdanger/";

    /** Request fields that steer a save and are not stored with the record. */
    private static final List<String> CONTROL = Arrays.asList("tjfs", "coor", "defaultCoor", "deleteBh",
            "deletePhotoId", "fzyfList", "removeAssistHouseBh", "fromsample", "sampletaskid",
            "coorList", "areaList", "access_token", "token");
    private static final List<String> INTS = Arrays.asList("status", "isAdd", "usfl", "samp", "reviewStatus", "shzt");
    private static final List<String> DOUBLES = Arrays.asList("fwmj", "dcmj");

    @Override
    public void register(Routes routes) {
        routes.auth(BASE + "building/saveCityHouse", r -> save(r, Records.CITY_HOUSE));
        routes.auth(BASE + "building/saveCountryHouse", r -> save(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/saveCountryHouseQg", r -> save(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/savePublicHouse", r -> save(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/getHouse", r -> get(r, Records.CITY_HOUSE));
        routes.auth(BASE + "building/getCountryHouse", r -> get(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/getCountryHouseOne", r -> get(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/deleteHouse", r -> delete(r, Records.CITY_HOUSE));
        routes.auth(BASE + "building/deleteHouseQg", r -> delete(r, Records.CITY_HOUSE));
        routes.auth(BASE + "building/deleteCountryHouse", r -> delete(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/deleteCountryHouseQg", r -> delete(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/resumeCityHouse", r -> resume(r, Records.CITY_HOUSE));
        routes.auth(BASE + "building/resumeCountryHouse", r -> resume(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/mergeCityHouse", r -> save(r, Records.CITY_HOUSE));
        routes.auth(BASE + "building/mergeCountryHouse", r -> save(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/mergePublicHouse", r -> save(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/splitCityHouse", r -> split(r, Records.CITY_HOUSE));
        routes.auth(BASE + "building/splitCountryHouse", r -> split(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/splitPublicHouse", r -> split(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "building/pageQueryRhcHouseInfo", HouseApi::householdPage);
        routes.auth(BASE + "building/transform", HouseApi::transform);
        routes.open(BASE + "building/file/{id}", HouseApi::file);
        routes.auth(DANGER + "queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsByTbbh", HouseApi::inspectionOfHouse);
        routes.auth(DANGER + "queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationByPage",
                r -> inspections(r, fieldsContain(r, "address", "address")
                        .and(fieldsContain(r, "lxrmc", "lxrxm")).and(fieldsContain(r, "xqmc", "xqmc"))));
        routes.auth(DANGER + "queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationAppByPage",
                r -> inspections(r, fieldsContain(r, "queryname", "xqmc", "mc", "address", "cqrmc", "lxrxm")));
        routes.auth(DANGER + "queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationDistanceByPage",
                HouseApi::inspectionsNearby);
        routes.auth(DANGER + "queryJiangNingBuildingDangerAndFileDirsByPage", r -> regionalPage(r, "jiangNing"));
        routes.auth(DANGER + "queryWuJiangBuildingDangerAndFileDirsByPage", r -> regionalPage(r, "wuJiang"));
        routes.auth(DANGER + "updateRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationBind", HouseApi::bind);
        routes.auth(DANGER + "cancelRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationBind", HouseApi::unbind);
    }

    // ---- the data of one server: seeded lists and the photo bytes ----

    static final class Data {
        final Map<String, List<JsonObject>> lists = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        long lastFileId = System.currentTimeMillis();

        Data() {
            try (InputStream in = HouseApi.class.getClassLoader().getResourceAsStream(Store.SEED)) {
                JsonObject seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                JsonObject house = seed.getAsJsonObject("house");
                if (house != null) {
                    for (Map.Entry<String, JsonElement> e : house.entrySet()) {
                        List<JsonObject> list = new ArrayList<>();
                        for (JsonElement item : e.getValue().getAsJsonArray()) {
                            list.add(item.getAsJsonObject());
                        }
                        lists.put(e.getKey(), list);
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        synchronized List<JsonObject> list(String name) {
            return lists.computeIfAbsent(name, k -> new ArrayList<>());
        }

        synchronized String addFile(byte[] bytes) {
            lastFileId = Math.max(lastFileId + 1, System.currentTimeMillis());
            String id = String.valueOf(lastFileId);
            files.put(id, bytes);
            return id;
        }

        synchronized byte[] file(String id) {
            return files.get(id);
        }
    }

    private static final Map<Store, Data> DATA = new WeakHashMap<>();

    static Data data(Store store) {
        synchronized (DATA) {
            return DATA.computeIfAbsent(store, s -> new Data());
        }
    }

    // ---- save, merge ----

    /**
     * A save (or a merge: the form of the kept house with "deleteBh"). The fields sent replace
     * those of the record "bh" names, or make a new record; the outline comes from "coor"; photos
     * are added to their lists and "deletePhotoId" ones taken off; a rural house's auxiliary
     * houses ("fzyfList") are saved as records of their own that point at it.
     */
    private static Reply save(Req req, String kind) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject old = bh == null || bh.isEmpty() ? null : records.get(kind, bh);
        String coor = req.param("coor", "defaultCoor");
        if (old == null && (coor == null || coor.isEmpty())) {
            return Reply.fail(400, "无坐标信息");
        }
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> p : req.params().entrySet()) {
            if (!CONTROL.contains(p.getKey())) {
                fields.add(p.getKey(), typed(p.getKey(), p.getValue()));
            }
        }
        fields.remove("bh");
        if (old != null) {
            fields.addProperty("bh", bh);
        } else {
            fields.addProperty("isAdd", 1);
            fields.addProperty("usfl", 1);
        }
        if (coor != null && !coor.isEmpty()) {
            fields.addProperty("points", coorToWkt(coor));
        }
        Store.User user = req.user();
        fields.addProperty("dcrId", user.userId);
        if (!fields.has("dcr")) {
            fields.addProperty("dcr", user.name);
        }
        fields.addProperty("orgName", LoginChainApi.org(req).orgName);
        fields.addProperty("dcsj", System.currentTimeMillis());
        JsonObject saved = records.save(kind, fields);
        String savedBh = saved.get("bh").getAsString();

        Data data = data(req.store());
        removePhotos(records, kind, saved, req.param("deletePhotoId"));
        saved = records.get(kind, savedBh);
        JsonObject photos = new JsonObject();
        for (Req.FilePart part : filesNamed(req, "photofile")) {
            add(photos, "fileList", storeFile(req, data, part));
        }
        for (Req.FilePart part : filesNamed(req, "lfbxqxzpFile")) {
            add(photos, "lfbxqxzpList", storeFile(req, data, part));
        }
        for (Req.FilePart part : filesNamed(req, "kzgzcszpQgFile")) {
            add(photos, "kzgzcszpQgFile", storeFile(req, data, part));
        }
        for (Map.Entry<String, JsonElement> list : photos.entrySet()) {
            JsonArray all = saved.has(list.getKey()) ? saved.getAsJsonArray(list.getKey()) : new JsonArray();
            all.addAll(list.getValue().getAsJsonArray());
            photos.add(list.getKey(), all);
        }
        if (photos.size() > 0) {
            photos.addProperty("bh", savedBh);
            records.save(kind, photos);
        }

        String fzyf = req.param("fzyfList");
        if (fzyf != null && !fzyf.isEmpty()) {
            for (JsonElement e : JsonParser.parseString(fzyf).getAsJsonArray()) {
                saveAuxiliary(req, records, kind, data, savedBh, e.getAsJsonObject());
            }
        }
        String removed = req.param("removeAssistHouseBh");
        if (removed != null) {
            for (String auxBh : removed.split(",")) {
                JsonObject aux = auxBh.isEmpty() ? null : records.get(kind, auxBh);
                if (aux != null && savedBh.equals(Records.string(aux, "zzBhQg"))) {
                    JsonObject unlink = new JsonObject();
                    unlink.addProperty("bh", auxBh);
                    unlink.addProperty("zzBhQg", "");
                    records.save(kind, unlink);
                }
            }
        }
        String deleteBh = req.param("deleteBh");
        if (deleteBh != null) {
            for (String merged : deleteBh.split(",")) {
                if (!merged.isEmpty() && !merged.equals(savedBh)) {
                    records.remove(kind, merged);
                }
            }
        }
        return Reply.ok(savedBh, "保存成功");
    }

    private static void saveAuxiliary(Req req, Records records, String kind, Data data, String mainBh, JsonObject aux) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, JsonElement> f : aux.entrySet()) {
            if (!f.getKey().equals("coor")) {
                fields.add(f.getKey(), f.getValue().isJsonPrimitive()
                        ? typed(f.getKey(), f.getValue().getAsString()) : f.getValue());
            }
        }
        String auxBh = Records.string(aux, "bh");
        if (records.get(kind, auxBh) == null) {
            fields.remove("bh");
            fields.addProperty("isAdd", 1);
            fields.addProperty("usfl", 1);
        }
        fields.addProperty("zzBhQg", mainBh);
        String coor = Records.string(aux, "coor");
        if (!coor.isEmpty()) {
            fields.addProperty("points", coorToWkt(coor));
        }
        for (String copied : Arrays.asList("taskId", "province", "city", "xzqdm", "town", "village", "status")) {
            if (!fields.has(copied) && req.param(copied) != null) {
                fields.add(copied, typed(copied, req.param(copied)));
            }
        }
        JsonObject saved = records.save(kind, fields);
        JsonArray photos = saved.has("fileList") ? saved.getAsJsonArray("fileList") : new JsonArray();
        int before = photos.size();
        for (Req.FilePart part : filesNamed(req, "photofile_" + auxBh)) {
            photos.add(storeFile(req, data, part));
        }
        if (photos.size() > before) {
            JsonObject update = new JsonObject();
            update.addProperty("bh", saved.get("bh").getAsString());
            update.add("fileList", photos);
            records.save(kind, update);
        }
    }

    /** Takes the photos with these ids off the record's photo lists and its auxiliary houses'. */
    private static void removePhotos(Records records, String kind, JsonObject record, String ids) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        List<String> gone = Arrays.asList(ids.split(","));
        List<JsonObject> touched = new ArrayList<>();
        touched.add(record);
        touched.addAll(auxiliaries(records, kind, Records.string(record, "bh")));
        for (JsonObject r : touched) {
            JsonObject update = new JsonObject();
            for (String list : Arrays.asList("fileList", "lfbxqxzpList", "kzgzcszpQgFile")) {
                if (r.has(list)) {
                    JsonArray kept = new JsonArray();
                    for (JsonElement f : r.getAsJsonArray(list)) {
                        if (!gone.contains(Records.string(f.getAsJsonObject(), "fileId"))) {
                            kept.add(f);
                        }
                    }
                    update.add(list, kept);
                }
            }
            if (update.size() > 0) {
                update.addProperty("bh", Records.string(r, "bh"));
                records.save(kind, update);
            }
        }
    }

    private static List<Req.FilePart> filesNamed(Req req, String name) {
        return req.filesByField().getOrDefault(name, new ArrayList<>());
    }

    /** Keeps the bytes; the entry names them as the app's FileListBean reads them. */
    private static JsonObject storeFile(Req req, Data data, Req.FilePart part) {
        String id = data.addFile(part.data);
        JsonObject f = new JsonObject();
        f.addProperty("fileId", id);
        f.addProperty("fileName", part.fileName);
        f.addProperty("filePath", BASE + "building/file/" + id);
        int dot = part.fileName == null ? -1 : part.fileName.lastIndexOf('.');
        f.addProperty("extension", dot < 0 ? "" : part.fileName.substring(dot + 1));
        return f;
    }

    private static void add(JsonObject lists, String name, JsonObject entry) {
        if (!lists.has(name)) {
            lists.add(name, new JsonArray());
        }
        lists.getAsJsonArray(name).add(entry);
    }

    private static Reply file(Req req) {
        byte[] bytes = data(req.store()).file(req.var("id"));
        if (bytes == null) {
            throw new Reply.Failure(404, 404, "文件不存在");
        }
        return Reply.bytes("image/jpeg", bytes);
    }

    // ---- get, delete, restore ----

    private static Reply get(Req req, String kind) {
        Records records = Records.of(req.store());
        JsonObject record = records.get(kind, req.param("bh"));
        if (record == null) {
            return Reply.fail(404, "房屋不存在");
        }
        if (Records.COUNTRY_HOUSE.equals(kind)) {
            record.add("fzyfList", Records.array(auxiliaries(records, kind, Records.string(record, "bh"))));
        }
        JsonObject info = new JsonObject();
        info.add("real", record);
        info.add("his", null);
        info.add("mods", new JsonArray());
        return Reply.ok(info);
    }

    /** The auxiliary houses in use that point at a rural house. */
    private static List<JsonObject> auxiliaries(Records records, String kind, String mainBh) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : records.list(kind)) {
            if (!mainBh.isEmpty() && mainBh.equals(Records.string(r, "zzBhQg")) && !"0".equals(Records.string(r, "usfl"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static Reply delete(Req req, String kind) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        if (records.get(kind, bh) == null) {
            return Reply.fail(404, "房屋不存在");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("bh", bh);
        fields.addProperty("usfl", 0);
        for (String reason : Arrays.asList("fwscyy", "scyynr")) {
            if (req.param(reason) != null) {
                fields.addProperty(reason, req.param(reason));
            }
        }
        records.save(kind, fields);
        return Reply.ok(bh, "删除成功");
    }

    private static Reply resume(Req req, String kind) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject record = records.get(kind, bh);
        if (record == null) {
            return Reply.fail(404, "房屋不存在");
        }
        if (!"0".equals(Records.string(record, "usfl"))) {
            return Reply.fail(400, "房屋未删除");
        }
        JsonObject fields = new JsonObject();
        fields.addProperty("bh", bh);
        fields.addProperty("usfl", 1);
        records.save(kind, fields);
        return Reply.ok(bh, "恢复成功");
    }

    // ---- split ----

    /**
     * The house keeps the first piece ("coorList", "areaList"); every other piece becomes a new
     * record in the same task and area, not yet surveyed. Answers the numbers of all pieces.
     */
    private static Reply split(Req req, String kind) {
        Records records = Records.of(req.store());
        String bh = req.param("bh");
        JsonObject record = records.get(kind, bh);
        if (record == null) {
            return Reply.fail(404, "房屋不存在");
        }
        JsonArray coors = JsonParser.parseString(req.param("coorList")).getAsJsonArray();
        JsonArray areas = JsonParser.parseString(req.param("areaList")).getAsJsonArray();
        if (coors.size() < 2 || coors.size() != areas.size()) {
            return Reply.fail(400, "分割后的房屋数量不对");
        }
        JsonArray bhs = new JsonArray();
        for (int i = 0; i < coors.size(); i++) {
            JsonObject piece = new JsonObject();
            if (i == 0) {
                piece.addProperty("bh", bh);
            } else {
                for (String copied : Arrays.asList("taskId", "province", "city", "xzqdm", "town", "village",
                        "address", "fwlb", "houseType")) {
                    if (record.has(copied)) {
                        piece.add(copied, record.get(copied));
                    }
                }
                piece.addProperty("fwbh", Records.string(record, "fwbh") + "-" + (i + 1));
                piece.addProperty("status", 0);
                piece.addProperty("isAdd", 1);
                piece.addProperty("usfl", 1);
            }
            piece.addProperty("points", coorToWkt(coors.get(i).getAsString()));
            piece.add("fwmj", typed("fwmj", areas.get(i).getAsString()));
            bhs.add(records.save(kind, piece).get("bh").getAsString());
        }
        return Reply.ok(bhs.toString(), "分割成功");
    }

    // ---- person lookup ----

    /** The household records of an area ("divisionCode") whose owner is the name given. */
    private static Reply householdPage(Req req) {
        String name = req.param("propertyOwner");
        String prefix = areaPrefix(req.param("divisionCode"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : data(req.store()).list("households")) {
            if (name != null && name.equals(Records.string(r, "propertyOwner"))
                    && Records.string(r, "divisionCode").startsWith(prefix)) {
                found.add(r);
            }
        }
        return Reply.ok(page(found, req.param("currentPage"), req.param("pageSize")));
    }

    /** One household record as the rural form's fields. */
    private static Reply transform(Req req) {
        JsonObject r = null;
        for (JsonObject h : data(req.store()).list("households")) {
            if (Records.string(h, "id").equals(req.param("id"))) {
                r = h;
            }
        }
        if (r == null) {
            return Reply.fail(404, "未找到该信息");
        }
        JsonObject form = new JsonObject();
        copy(r, "propertyOwner", form, "hzxm");
        copy(r, "houseType", form, "houseType");
        copy(r, "addressGroup", form, "zuQg");
        copy(r, "addressRoad", form, "luQg");
        copy(r, "addressNumber", form, "haoQg");
        copy(r, "buildStorey", form, "cs");
        copy(r, "buildArea", form, "dcmj");
        copy(r, "buildArea", form, "dcmj_independent");
        copy(r, "structType", form, "jglxQg");
        copy(r, "buildMode", form, "jzfsQg");
        String year = Records.string(r, "buildYear");
        if (year.matches("\\d{4}")) {
            int y = Integer.parseInt(year);
            form.addProperty("jzndQg", y <= 1980 ? "1" : y <= 2000 ? "2" : y <= 2015 ? "3" : "4");
        }
        return Reply.ok(form);
    }

    private static void copy(JsonObject from, String name, JsonObject to, String as) {
        if (from.has(name) && !from.get(name).isJsonNull()) {
            to.addProperty(as, Records.string(from, name));
        }
    }

    // ---- inspection records ----

    private static List<JsonObject> inspectionList(Req req) {
        return data(req.store()).list("inspections");
    }

    /** Adds an inspection record to those one server holds. */
    public static void addInspection(Store store, JsonObject record) {
        Data data = data(store);
        synchronized (data) {
            data.list("inspections").add(record);
        }
    }

    /** The record bound to the house "bh" (its "tbbh"), as HouseInspectorbuildingDangerBean. */
    private static Reply inspectionOfHouse(Req req) {
        String bh = req.param("bh");
        synchronized (data(req.store())) {
            for (JsonObject r : inspectionList(req)) {
                if (bh != null && !bh.isEmpty() && bh.equals(Records.string(r, "bh"))) {
                    return Reply.ok(r.deepCopy());
                }
            }
        }
        return Reply.fail(404, "未找到关联的房屋数据");
    }

    private static Predicate<JsonObject> fieldsContain(Req req, String param, String... fields) {
        String text = req.param(param);
        return r -> {
            if (text == null || text.isEmpty()) {
                return true;
            }
            for (String f : fields) {
                if (Records.string(r, f).contains(text)) {
                    return true;
                }
            }
            return false;
        };
    }

    /** In the area asked for ("city", "xzqdm", "town", each when given). */
    private static Predicate<JsonObject> inArea(Req req) {
        return r -> {
            for (String level : Arrays.asList("city", "xzqdm", "town")) {
                String want = req.param(level);
                if (want != null && !want.isEmpty() && !want.equals(Records.string(r, level))) {
                    return false;
                }
            }
            return true;
        };
    }

    private static Reply inspections(Req req, Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        synchronized (data(req.store())) {
            for (JsonObject r : inspectionList(req)) {
                if (inArea(req).and(filter).test(r)) {
                    found.add(r.deepCopy());
                }
            }
        }
        return Reply.ok(page(found, req.param("pageNum"), req.param("pageSize")));
    }

    /** Within "distance" metres of longitude/latitude, nearest first, each with its distance. */
    private static Reply inspectionsNearby(Req req) {
        double lon = Double.parseDouble(req.param("longitude"));
        double lat = Double.parseDouble(req.param("latitude"));
        String d = req.param("distance");
        double max = d == null || d.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(d);
        Predicate<JsonObject> named = fieldsContain(req, "queryname", "xqmc", "mc", "address", "cqrmc", "lxrxm");
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Double> metres = new LinkedHashMap<>();
        synchronized (data(req.store())) {
            for (JsonObject r : inspectionList(req)) {
                if (!inArea(req).and(named).test(r) || !r.has("longitude") || !r.has("latitude")) {
                    continue;
                }
                double m = metres(lon, lat, r.get("longitude").getAsDouble(), r.get("latitude").getAsDouble());
                if (m <= max) {
                    JsonObject copy = r.deepCopy();
                    copy.addProperty("distance", String.valueOf(Math.round(m)));
                    metres.put(copy, m);
                    found.add(copy);
                }
            }
        }
        found.sort(Comparator.comparingDouble(metres::get));
        return Reply.ok(page(found, req.param("pageNum"), req.param("pageSize")));
    }

    /** Great-circle distance in metres. */
    static double metres(double lon1, double lat1, double lon2, double lat2) {
        double r = 6371008.8;
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The regional safety lists: by building use ("jzyt") and a text in name, address or owner. */
    private static Reply regionalPage(Req req, String list) {
        String use = req.param("jzyt");
        Predicate<JsonObject> named = fieldsContain(req, "queryname", "communityName", "jzdz", "jzmc", "cqrxm");
        List<JsonObject> found = new ArrayList<>();
        synchronized (data(req.store())) {
            for (JsonObject r : data(req.store()).list(list)) {
                if ((use == null || use.isEmpty() || use.equals(Records.string(r, "jzyt"))) && named.test(r)) {
                    found.add(r.deepCopy());
                }
            }
        }
        return Reply.ok(page(found, req.param("pageNum"), req.param("pageSize")));
    }

    /** Binds the inspection record "id" to the house "bh"; a house has one record at most. */
    private static Reply bind(Req req) {
        String bh = req.param("bh");
        String id = req.param("id");
        if (bh == null || bh.isEmpty()) {
            return Reply.fail(400, "房屋编号不能为空");
        }
        synchronized (data(req.store())) {
            JsonObject target = null;
            for (JsonObject r : inspectionList(req)) {
                if (Records.string(r, "id").equals(id)) {
                    target = r;
                }
            }
            if (target == null) {
                return Reply.fail(404, "房屋安全信息不存在");
            }
            for (JsonObject r : inspectionList(req)) {
                if (bh.equals(Records.string(r, "bh"))) {
                    r.addProperty("bh", "");
                }
            }
            target.addProperty("bh", bh);
        }
        return Reply.ok(id, "关联成功");
    }

    private static Reply unbind(Req req) {
        String id = req.param("id");
        synchronized (data(req.store())) {
            for (JsonObject r : inspectionList(req)) {
                if (Records.string(r, "id").equals(id)) {
                    r.addProperty("bh", "");
                    return Reply.ok(id, "取消关联成功");
                }
            }
        }
        return Reply.fail(404, "房屋安全信息不存在");
    }

    // ---- helpers ----

    /** {"total", "list"} of one page (numbers from 1; everything when no page is asked for). */
    static JsonObject page(List<JsonObject> all, String pageNum, String pageSize) {
        int size = pageSize == null || pageSize.isEmpty() ? all.size() : Integer.parseInt(pageSize);
        int num = pageNum == null || pageNum.isEmpty() ? 1 : Math.max(1, Integer.parseInt(pageNum));
        int from = Math.min(all.size(), (num - 1) * size);
        int to = Math.min(all.size(), from + size);
        JsonObject page = new JsonObject();
        page.addProperty("total", all.size());
        page.add("list", Records.array(all.subList(from, to)));
        return page;
    }

    /** The code prefix every area under "code" shares ("4401" for the city 440100). */
    static String areaPrefix(String code) {
        if (code == null || code.isEmpty()) {
            return "";
        }
        int[] lengths = {0, 2, 4, 6, 9, 12};
        return code.substring(0, Math.min(code.length(), lengths[Store.level(code)]));
    }

    /** Numbers the app reads as numbers are kept as numbers; an empty one is dropped. */
    static JsonElement typed(String name, String value) {
        if (value == null) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        try {
            if (INTS.contains(name)) {
                return value.isEmpty() ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(Integer.parseInt(value));
            }
            if (DOUBLES.contains(name)) {
                return value.isEmpty() ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(Double.parseDouble(value));
            }
        } catch (NumberFormatException e) {
            return new JsonPrimitive(value);
        }
        return new JsonPrimitive(value);
    }

    /** "x,y;x,y;...[:hole x,y;...]" (the app's coor) as a WKT polygon in lon/lat. */
    static String coorToWkt(String coor) {
        StringBuilder wkt = new StringBuilder("POLYGON(");
        String[] rings = coor.split(":");
        for (int i = 0; i < rings.length; i++) {
            String[] points = rings[i].split(";");
            wkt.append(i == 0 ? "(" : ",(");
            for (int j = 0; j < points.length; j++) {
                String[] xy = points[j].split(",");
                wkt.append(j == 0 ? "" : ",").append(xy[0].trim()).append(' ').append(xy[1].trim());
            }
            if (!points[0].equals(points[points.length - 1])) {
                String[] xy = points[0].split(",");
                wkt.append(',').append(xy[0].trim()).append(' ').append(xy[1].trim());
            }
            wkt.append(')');
        }
        return wkt.append(')').toString();
    }
}
