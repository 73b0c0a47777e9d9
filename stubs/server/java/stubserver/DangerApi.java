/*
 * Stand-in for the app's backend (no registry serves it): the self-built house safety
 * investigation (自建房安全排查, "yhpc") under risk-census/. A record is the investigation form of
 * one house, kept by its "id" with the fields the form sends and the names the app's beans read
 * (DangerInfoDetail, DangerListBean): saves store the fields, photos and reused indicators and
 * answer the record's id, number, status and photo lists; the detail query answers the record with
 * its photos, indicators and open quality-correction process; the page query lists records by
 * status, correction state, area and time; deletes remove a record; splits give the first piece
 * to the record and make new records of the others. A save that changes a submitted record keeps
 * the old values as the record's last review (yhpcReview/getOne); a quality manager's save opens a
 * correction process (yhpcVerify/process) listing the indicators changed, its submit puts it up
 * for review and a withdraw (yhpc/updateXzzt) takes it back. Organisations are looked up by name;
 * the farm-house relation lists the household records (HouseApi's) and rural houses (Records
 * countryHouse) of a city by name. Seeded from the "danger" section of stub-server-data.json.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class DangerApi implements Api {

    private static final String BASE = "risk-census/";

    /** Request fields that steer a save and are not stored with the record. */
    private static final List<String> CONTROL = Arrays.asList("tjfs", "coor", "coorOperation", "deleteId",
            "yhpcHouseIndicatorJsonString", "verifyProcessId", "modifyReason", "modifyExplain", "coorList",
            "areaList", "menu", "access_token", "token");
    private static final List<String> INTS = Arrays.asList("status", "pcqk", "cs", "gkjcs", "xgcs", "pccs");
    private static final List<String> DOUBLES = Arrays.asList("dcmj", "fwmj");
    /** The photo lists of a record and the upload field each one is filled from. */
    private static final String[][] PHOTOS = {{"photofile", "photoList"}, {"zzPhotoFile", "zzPhotoFileList"},
            {"htkPhotoFile", "aqzcPhotoFileList"}, {"jdbgFiles", "jdbgFileList"}};
    /** Fields a quality correction is about, with their names in the correction's review list. */
    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put("fwyt", "房屋用途");
        NAMES.put("cs", "层数");
        NAMES.put("jglx", "结构类型");
        NAMES.put("aqyhcp", "安全隐患初判");
        NAMES.put("cqr", "产权人");
        NAMES.put("sfzh", "身份证号");
        NAMES.put("address", "地址");
        NAMES.put("dcmj", "建筑面积");
        NAMES.put("fwmj", "房屋面积");
        NAMES.put("jznd", "建造年代");
        NAMES.put("tdxz", "土地性质");
        NAMES.put("sgdw", "施工单位");
        NAMES.put("sfgkj", "是否改扩建");
        NAMES.put("points", "房屋图形");
    }

    @Override
    public void register(Routes routes) {
        routes.auth(BASE + "yhpc/saveOrUpdate", DangerApi::save);
        routes.auth(BASE + "yhpc/listByCondition", DangerApi::detail);
        routes.auth(BASE + "yhpc/pageQuery", DangerApi::page);
        routes.auth(BASE + "yhpc/updateXzzt", DangerApi::withdraw);
        routes.auth(BASE + "yhpc/deleteByBh", DangerApi::delete);
        routes.auth(BASE + "yhpc/splitYhpcContent", DangerApi::split);
        routes.auth(BASE + "yhpcReview/getOne", DangerApi::lastReview);
        routes.auth(BASE + "yhpcVerify/process/info", DangerApi::processInfo);
        routes.auth(BASE + "yhpcVerify/process/{xzqdm}/{id}", DangerApi::processes);
        routes.auth(BASE + "yhpcproj/organ/organName/fuzzyQuery", DangerApi::organisations);
        routes.auth(BASE + "RiskCensusYhpcHouseIndicatorController/getYhpcHouseIndicatorByCondition", DangerApi::indicators);
        routes.auth(BASE + "riskcensuscity/houseInspectorbuildingdanger/queryCountryHouseAndInspectorHouse", DangerApi::farmHouses);
    }

    // ---- the data of one server ----

    static final class Data {
        final Map<String, JsonObject> records = new LinkedHashMap<>();
        final List<JsonObject> organisations = new ArrayList<>();
        long lastId = System.currentTimeMillis();
        int lastNumber = 0;

        Data() {
            try (InputStream in = DangerApi.class.getClassLoader().getResourceAsStream(Store.SEED)) {
                JsonObject seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                JsonObject danger = seed.getAsJsonObject("danger");
                if (danger != null) {
                    for (JsonElement r : danger.getAsJsonArray("records")) {
                        JsonObject record = r.getAsJsonObject();
                        records.put(Records.string(record, "id"), record);
                    }
                    for (JsonElement o : danger.getAsJsonArray("organisations")) {
                        organisations.add(o.getAsJsonObject());
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        synchronized String newId() {
            lastId = Math.max(lastId + 1, System.currentTimeMillis());
            return String.valueOf(lastId);
        }

        synchronized String newNumber(String xzqdm) {
            return "YH" + xzqdm + String.format(Locale.ROOT, "%06d", ++lastNumber);
        }
    }

    private static final Map<Store, Data> DATA = new WeakHashMap<>();

    static Data data(Store store) {
        synchronized (DATA) {
            return DATA.computeIfAbsent(store, s -> new Data());
        }
    }

    /** Copies of the investigation records of one server, oldest first. */
    public static List<JsonObject> records(Store store) {
        Data data = data(store);
        synchronized (data) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject r : data.records.values()) {
                list.add(r.deepCopy());
            }
            return list;
        }
    }

    /** A copy of the record with that id, or null. */
    public static JsonObject record(Store store, String id) {
        Data data = data(store);
        synchronized (data) {
            JsonObject r = data.records.get(id);
            return r == null ? null : r.deepCopy();
        }
    }

    // ---- save ----

    /**
     * A save or submit of the form (or a new house drawn on the map, or an edited outline): the
     * fields sent replace those of the record "id" names, or make a new record with a number. A
     * submit ("status" 2) of a record that needs investigation counts one more round; a change to
     * a submitted record keeps the old values as the record's last review, and by a quality
     * manager ("xzstatus" sent) opens or updates a correction process.
     */
    private static Reply save(Req req) {
        Data data = data(req.store());
        synchronized (data) {
            String id = req.param("id");
            JsonObject old = id == null ? null : data.records.get(id);
            if (id != null && !id.isEmpty() && old == null) {
                return Reply.fail(404, "排查记录不存在");
            }
            String coor = req.param("coor");
            if (old == null && (coor == null || coor.isEmpty()) && empty(req.param("bh"))) {
                return Reply.fail(400, "无坐标信息");
            }
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, String> p : req.params().entrySet()) {
                if (!CONTROL.contains(p.getKey())) {
                    JsonElement v = typed(p.getKey(), p.getValue());
                    if (!v.isJsonNull()) {
                        fields.add(p.getKey(), v);
                    }
                }
            }
            if (coor != null && !coor.isEmpty()) {
                fields.addProperty("points", HouseApi.coorToWkt(coor));
                fields.addProperty("coor", coor);
            }
            Store.User user = req.user();
            long now = System.currentTimeMillis();
            JsonObject record;
            if (old == null) {
                record = new JsonObject();
                id = data.newId();
                record.addProperty("id", id);
                String xzqdm = Records.string(fields, "xzqdm");
                record.addProperty("yhfwbh", data.newNumber(xzqdm.isEmpty() ? "000000" : xzqdm));
                record.addProperty("xzstatus", "1");
                record.addProperty("xgcs", 0);
                record.addProperty("pccs", 0);
                record.addProperty("crjs", now);
            } else {
                record = old;
            }
            boolean submitted = old != null && "2".equals(Records.string(old, "status"));
            String xzstatus = Records.string(fields, "xzstatus");
            boolean correction = submitted && !xzstatus.isEmpty();
            Map<String, String[]> changes = submitted ? changes(old, fields) : new LinkedHashMap<>();
            if (correction) {
                // a quality manager corrects the record: the form's status stays as it was
                fields.remove("status");
            }
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                record.add(f.getKey(), f.getValue());
            }
            if (!correction) {
                if (Records.string(fields, "pcrId").isEmpty()) {
                    record.addProperty("pcrId", user.userId);
                    record.addProperty("pcr", user.name);
                }
                if (Records.string(fields, "pcrjg").isEmpty()) {
                    record.addProperty("pcrjg", LoginChainApi.org(req).orgName);
                }
                record.addProperty("pcsj", now);
            }
            if ("2".equals(Records.string(fields, "status")) && !submitted && !"0".equals(Records.string(record, "pcqk"))) {
                record.addProperty("pccs", record.get("pccs").getAsInt() + 1);
            }
            if (!changes.isEmpty()) {
                record.addProperty("xgcs", record.get("xgcs").getAsInt() + 1);
                JsonObject redata = new JsonObject();
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(now));
                for (Map.Entry<String, String[]> c : changes.entrySet()) {
                    redata.addProperty(c.getKey(), c.getValue()[0] + "<o>" + time);
                }
                JsonObject review = new JsonObject();
                // 3: a quality correction, 1: a look-back, 2: another change of a submitted record
                review.addProperty("type", correction ? "3" : "1".equals(Records.string(fields, "htk")) ? "1" : "2");
                review.addProperty("redata", redata.toString());
                record.add("review", review);
            }
            if (correction) {
                correct(req, record, xzstatus, changes, now);
            }
            if ("1".equals(Records.string(fields, "htk"))) {
                addPerson(req, record, "htkRecordList", now);
            }
            keepPhotos(req, record);
            String indicators = req.param("yhpcHouseIndicatorJsonString");
            if (!empty(indicators)) {
                keepIndicators(req, record, indicators, now);
            }
            data.records.put(id, record);

            JsonObject answer = new JsonObject();
            answer.addProperty("id", id);
            answer.addProperty("yhfwbh", Records.string(record, "yhfwbh"));
            answer.add("status", record.get("status") == null ? JsonNull.INSTANCE : record.get("status"));
            for (String[] p : PHOTOS) {
                if (!p[1].equals("jdbgFileList")) {
                    answer.add(p[1], record.has(p[1]) ? record.get(p[1]).deepCopy() : new JsonArray());
                }
            }
            return Reply.ok(answer, "保存成功");
        }
    }

    /** The fields whose sent value differs from the stored one: old and new value. */
    private static Map<String, String[]> changes(JsonObject old, JsonObject fields) {
        Map<String, String[]> changes = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
            String key = f.getKey();
            if (key.equals("status") || key.equals("xzstatus") || key.equals("htk") || key.startsWith("pcr")
                    || key.equals("pcsj") || key.equals("coor") || key.equals("id") || key.equals("bh")) {
                continue;
            }
            String before = Records.string(old, key);
            String after = f.getValue().isJsonNull() ? "" : f.getValue().getAsString();
            if (!before.equals(after) && !(number(before) != null && number(before).equals(number(after)))) {
                changes.put(key, new String[]{before, after});
            }
        }
        return changes;
    }

    /**
     * A quality manager's save ("xzstatus" 2) or submit for review (3) of a submitted record: the
     * open correction process of the record gets the changed indicators, or one is opened.
     */
    private static void correct(Req req, JsonObject record, String xzstatus, Map<String, String[]> changes, long now) {
        JsonArray processes = record.has("processes") ? record.getAsJsonArray("processes") : new JsonArray();
        JsonObject open = null;
        for (JsonElement p : processes) {
            if (p.getAsJsonObject().get("isOver").getAsInt() == 0) {
                open = p.getAsJsonObject();
            }
        }
        if (open == null) {
            open = new JsonObject();
            open.addProperty("id", data(req.store()).newId());
            open.addProperty("isOver", 0);
            open.add("reviewList", new JsonArray());
            processes.add(open);
        }
        open.addProperty("qualityManagementMan", req.user().name);
        open.addProperty("modifyTime", now);
        open.addProperty("verifyResult", xzstatus);
        for (String key : Arrays.asList("modifyReason", "modifyExplain")) {
            if (req.param(key) != null) {
                open.add(key, key.equals("modifyReason") ? typedInt(req.param(key)) : new JsonPrimitive(req.param(key)));
            }
        }
        JsonArray reviews = open.getAsJsonArray("reviewList");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(now));
        for (Map.Entry<String, String[]> c : changes.entrySet()) {
            JsonObject review = null;
            for (JsonElement r : reviews) {
                if (c.getKey().equals(Records.string(r.getAsJsonObject(), "zbmcParam"))) {
                    review = r.getAsJsonObject();
                }
            }
            if (review == null) {
                review = new JsonObject();
                review.addProperty("id", data(req.store()).newId());
                review.addProperty("zbmcParam", c.getKey());
                review.addProperty("zbmc", c.getKey());
                review.addProperty("zbmczw", NAMES.getOrDefault(c.getKey(), c.getKey()));
                review.addProperty("xgq", c.getValue()[0]);
                review.addProperty("yhpcId", Records.string(record, "id"));
                review.addProperty("xzqdm", Records.string(record, "xzqdm"));
                reviews.add(review);
            }
            review.addProperty("xgh", c.getValue()[1]);
            review.addProperty("xgsj", time);
        }
        record.add("processes", processes);
        record.addProperty("xzstatus", xzstatus);
        addPerson(req, record, "recordList", now);
    }

    /** Who did it (the quality managers' and the look-backs' lists of the form). */
    private static void addPerson(Req req, JsonObject record, String list, long now) {
        Store.User user = req.user();
        JsonArray people = record.has(list) ? record.getAsJsonArray(list) : new JsonArray();
        JsonObject person = new JsonObject();
        person.addProperty("id", data(req.store()).newId());
        person.addProperty("userId", user.userId);
        person.addProperty("userName", user.name);
        person.addProperty("sfzh", user.idCardNo);
        person.addProperty("mobile", user.mobile);
        person.addProperty("crjs", now);
        person.addProperty("pcrjg", LoginChainApi.org(req).orgName);
        person.addProperty("yhpcId", Records.string(record, "id"));
        person.addProperty("bh", Records.string(record, "bh"));
        person.addProperty("fwbh", Records.string(record, "fwbh"));
        people.add(person);
        record.add(list, people);
    }

    /** Photos sent are added to their lists; "deleteId" ones are taken off. */
    private static void keepPhotos(Req req, JsonObject record) {
        String deleteId = req.param("deleteId");
        List<String> gone = empty(deleteId) ? new ArrayList<>() : Arrays.asList(deleteId.split(","));
        HouseApi.Data files = HouseApi.data(req.store());
        for (String[] p : PHOTOS) {
            JsonArray kept = new JsonArray();
            if (record.has(p[1])) {
                for (JsonElement f : record.getAsJsonArray(p[1])) {
                    if (!gone.contains(Records.string(f.getAsJsonObject(), "fileId"))) {
                        kept.add(f);
                    }
                }
            }
            String group = kept.size() > 0 ? Records.string(kept.get(0).getAsJsonObject(), "groupId")
                    : Records.string(record, "id") + "-" + p[0];
            for (Req.FilePart part : req.filesByField().getOrDefault(p[0], new ArrayList<>())) {
                String fileId = files.addFile(part.data);
                JsonObject f = new JsonObject();
                f.addProperty("fileId", fileId);
                f.addProperty("fileName", part.fileName);
                f.addProperty("filePath", BASE + "building/file/" + fileId);
                f.addProperty("groupId", group);
                int dot = part.fileName == null ? -1 : part.fileName.lastIndexOf('.');
                f.addProperty("extension", dot < 0 ? "" : part.fileName.substring(dot + 1));
                kept.add(f);
            }
            if (kept.size() > 0 || record.has(p[1])) {
                record.add(p[1], kept);
            }
        }
    }

    /** The indicators the form reuses from earlier rounds, one per column, the latest kept. */
    private static void keepIndicators(Req req, JsonObject record, String json, long now) {
        JsonArray list = record.has("dangerIndicationList") ? record.getAsJsonArray("dangerIndicationList") : new JsonArray();
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject sent = e.getAsJsonObject();
            String column = Records.string(sent, "columnKey");
            JsonArray others = new JsonArray();
            for (JsonElement old : list) {
                if (!column.equals(Records.string(old.getAsJsonObject(), "columnKey"))) {
                    others.add(old);
                }
            }
            JsonObject indicator = sent.deepCopy();
            indicator.addProperty("id", data(req.store()).newId());
            indicator.addProperty("yhpcId", Records.string(record, "id"));
            indicator.addProperty("pcrId", req.user().userId);
            indicator.addProperty("pcr", req.user().name);
            indicator.addProperty("yhpcsj", String.valueOf(now));
            others.add(indicator);
            list = others;
        }
        record.add("dangerIndicationList", list);
    }

    // ---- detail, indicators, list ----

    /**
     * The records with the "id" or the house "bh" given (in the area "xzqdm" when sent), each as
     * the form reads it: the record under "data" beside its photo lists, indicators and open
     * correction process.
     */
    private static Reply detail(Req req) {
        Data data = data(req.store());
        String id = req.param("id");
        String bh = req.param("bh");
        JsonArray list = new JsonArray();
        synchronized (data) {
            for (JsonObject r : data.records.values()) {
                boolean match = !empty(id) ? id.equals(Records.string(r, "id"))
                        : !empty(bh) && (bh.equals(Records.string(r, "bh")) || bh.equals(Records.string(r, "yhfwbh")));
                if (match) {
                    list.add(info(r));
                }
            }
        }
        return Reply.ok(list);
    }

    private static JsonObject info(JsonObject r) {
        JsonObject info = new JsonObject();
        JsonObject detail = r.deepCopy();
        for (String[] p : PHOTOS) {
            detail.remove(p[1]);
            info.add(p[1], r.has(p[1]) ? r.get(p[1]).deepCopy() : new JsonArray());
        }
        for (String inner : Arrays.asList("processes", "review", "dangerIndicationList")) {
            detail.remove(inner);
        }
        info.add("data", detail);
        info.add("dangerIndicationList", r.has("dangerIndicationList") ? r.get("dangerIndicationList").deepCopy() : new JsonArray());
        JsonObject open = null;
        if (r.has("processes")) {
            for (JsonElement p : r.getAsJsonArray("processes")) {
                if (p.getAsJsonObject().get("isOver").getAsInt() == 0) {
                    open = p.getAsJsonObject().deepCopy();
                }
            }
        }
        info.add("verifyProcess", open);
        return info;
    }

    private static Reply indicators(Req req) {
        JsonObject r = data(req.store()).records.get(req.param("yhpcId"));
        return Reply.ok(r == null || !r.has("dangerIndicationList") ? new JsonArray() : r.get("dangerIndicationList").deepCopy());
    }

    /**
     * A page of the records of one status ("pcStatus"), newest first, with the filters the list
     * sends: area codes, correction states ("xzstatus", comma-separated), numbers (contained) and
     * the time of investigation.
     */
    private static Reply page(Req req) {
        String status = req.param("pcStatus");
        List<JsonObject> found = new ArrayList<>();
        Data data = data(req.store());
        synchronized (data) {
            for (JsonObject r : data.records.values()) {
                if (!empty(status) && !status.equals(Records.string(r, "status"))) {
                    continue;
                }
                if (!matches(req, r)) {
                    continue;
                }
                JsonObject row = r.deepCopy();
                JsonObject files = new JsonObject();
                files.add("photoList", r.has("photoList") ? r.get("photoList").deepCopy() : new JsonArray());
                row.add("fileMap", files);
                for (String inner : Arrays.asList("processes", "review", "dangerIndicationList", "recordList", "htkRecordList")) {
                    row.remove(inner);
                }
                found.add(0, row);
            }
        }
        int pageSize = parse(req.param("pageSize"), 20);
        int currentPage = Math.max(1, parse(req.param("currentPage"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (currentPage - 1) * pageSize; i < found.size() && i < currentPage * pageSize; i++) {
            rows.add(found.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", found.size());
        page.add("list", rows);
        page.addProperty("pageNum", currentPage);
        page.addProperty("pageSize", pageSize);
        return Reply.ok(page);
    }

    private static boolean matches(Req req, JsonObject r) {
        for (String area : Arrays.asList("province", "city", "xzqdm", "town", "village")) {
            String v = req.param(area);
            if (!empty(v) && !v.replace("'", "").equals(Records.string(r, area))) {
                return false;
            }
        }
        String xzstatus = req.param("xzstatus");
        if (!empty(xzstatus)) {
            String own = Records.string(r, "xzstatus");
            if (!Arrays.asList(xzstatus.split(",")).contains(own.isEmpty() ? "1" : own)) {
                return false;
            }
        }
        for (String number : Arrays.asList("fwbh", "yhfwbh")) {
            String v = req.param(number);
            if (!empty(v) && !Records.string(r, number).contains(v)) {
                return false;
            }
        }
        long time = parseLong(Records.string(r, "pcsj"));
        String start = req.param("startTime");
        String end = req.param("endTime");
        return (empty(start) || time >= parseLong(start)) && (empty(end) || time <= parseLong(end));
    }

    // ---- withdraw, delete, split ----

    /**
     * Takes the correction processes of the records in "idList" back: their correction state
     * becomes the one sent ("xzstatus", 2: waiting to be submitted again).
     */
    private static Reply withdraw(Req req) {
        String ids = req.param("idList");
        String xzstatus = req.param("xzstatus");
        if (empty(ids) || empty(xzstatus)) {
            return Reply.fail(400, "参数错误");
        }
        Data data = data(req.store());
        synchronized (data) {
            List<JsonObject> records = new ArrayList<>();
            for (String id : ids.split(",")) {
                JsonObject r = data.records.get(id);
                if (r == null) {
                    return Reply.fail(404, "排查记录不存在:" + id);
                }
                if (!"3".equals(Records.string(r, "xzstatus"))) {
                    return Reply.fail(400, Records.string(r, "yhfwbh") + "不在待审核状态，不可撤回");
                }
                records.add(r);
            }
            for (JsonObject r : records) {
                r.addProperty("xzstatus", xzstatus);
                if (r.has("processes")) {
                    for (JsonElement p : r.getAsJsonArray("processes")) {
                        if (p.getAsJsonObject().get("isOver").getAsInt() == 0) {
                            p.getAsJsonObject().addProperty("verifyResult", xzstatus);
                        }
                    }
                }
            }
        }
        return Reply.ok(ids, "撤回成功");
    }

    private static Reply delete(Req req) {
        Data data = data(req.store());
        synchronized (data) {
            JsonObject r = data.records.remove(req.param("id"));
            return r == null ? Reply.fail(404, "排查记录不存在") : Reply.ok(req.param("id"), "删除成功");
        }
    }

    /**
     * The record ("id", or a new one for the house "bh") keeps the first piece ("coorList",
     * "areaList"); every other piece becomes a new record of the same area, being investigated.
     */
    private static Reply split(Req req) {
        JsonArray coors = JsonParser.parseString(req.param("coorList")).getAsJsonArray();
        JsonArray areas = JsonParser.parseString(req.param("areaList")).getAsJsonArray();
        if (coors.size() < 2 || coors.size() != areas.size()) {
            return Reply.fail(400, "分割后的房屋数量不对");
        }
        Data data = data(req.store());
        synchronized (data) {
            String id = req.param("id");
            JsonObject record = empty(id) ? null : data.records.get(id);
            if (!empty(id) && record == null) {
                return Reply.fail(404, "排查记录不存在");
            }
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, String> p : req.params().entrySet()) {
                if (!CONTROL.contains(p.getKey())) {
                    JsonElement v = typed(p.getKey(), p.getValue());
                    if (!v.isJsonNull()) {
                        fields.add(p.getKey(), v);
                    }
                }
            }
            if (record == null) {
                record = fields.deepCopy();
                record.addProperty("id", data.newId());
                record.addProperty("yhfwbh", data.newNumber(Records.string(fields, "xzqdm")));
                record.addProperty("xzstatus", "1");
                record.addProperty("xgcs", 0);
                record.addProperty("pccs", 0);
            }
            JsonArray ids = new JsonArray();
            for (int i = 0; i < coors.size(); i++) {
                JsonObject piece;
                if (i == 0) {
                    piece = record;
                } else {
                    piece = new JsonObject();
                    for (String copied : Arrays.asList("province", "city", "xzqdm", "town", "village", "address", "fwlb", "bh", "fwbh")) {
                        if (record.has(copied)) {
                            piece.add(copied, record.get(copied));
                        }
                    }
                    piece.addProperty("id", data.newId());
                    piece.addProperty("yhfwbh", data.newNumber(Records.string(record, "xzqdm")));
                    piece.addProperty("status", 1);
                    piece.addProperty("xzstatus", "1");
                    piece.addProperty("xgcs", 0);
                    piece.addProperty("pccs", 0);
                }
                String coor = coors.get(i).getAsString();
                piece.addProperty("coor", coor);
                piece.addProperty("points", HouseApi.coorToWkt(coor));
                piece.add("fwmj", typed("fwmj", areas.get(i).getAsString()));
                data.records.put(Records.string(piece, "id"), piece);
                ids.add(Records.string(piece, "id"));
            }
            return Reply.ok(ids.toString(), "分割成功");
        }
    }

    // ---- review and correction history ----

    /** The last change of a submitted record: its type and the old values ("value<o>time"). */
    private static Reply lastReview(Req req) {
        JsonObject r = data(req.store()).records.get(req.param("yhpcId"));
        if (r == null || !r.has("review")) {
            return Reply.ok("");
        }
        return Reply.ok(r.get("review").deepCopy());
    }

    /** The correction processes of a record, oldest first, without their review lists. */
    private static Reply processes(Req req) {
        JsonObject r = data(req.store()).records.get(req.var("id"));
        if (r == null) {
            return Reply.fail(404, "排查记录不存在");
        }
        if (!req.var("xzqdm").equals(Records.string(r, "xzqdm"))) {
            return Reply.fail(400, "行政区划不符");
        }
        JsonArray list = new JsonArray();
        if (r.has("processes")) {
            for (JsonElement p : r.getAsJsonArray("processes")) {
                JsonObject copy = p.getAsJsonObject().deepCopy();
                copy.remove("reviewList");
                list.add(copy);
            }
        }
        return Reply.ok(list);
    }

    /** One correction process with the indicators it changed. */
    private static Reply processInfo(Req req) {
        String id = req.param("verifyProcessId");
        Data data = data(req.store());
        synchronized (data) {
            for (JsonObject r : data.records.values()) {
                if (r.has("processes")) {
                    for (JsonElement p : r.getAsJsonArray("processes")) {
                        if (Records.string(p.getAsJsonObject(), "id").equals(id)) {
                            return Reply.ok(p.deepCopy());
                        }
                    }
                }
            }
        }
        return Reply.fail(404, "修正记录不存在");
    }

    // ---- organisations, farm-house relation ----

    private static Reply organisations(Req req) {
        String name = req.param("organName");
        if (empty(name)) {
            return Reply.fail(400, "请输入机构名称");
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : data(req.store()).organisations) {
            if (Records.string(o, "name").contains(name.trim())) {
                list.add(o.deepCopy());
            }
        }
        return Reply.ok(list);
    }

    /**
     * The household records and the rural houses (countryHouse records in use) of a city whose
     * owner, number, address or building name contains "queryname", a page of them.
     */
    private static Reply farmHouses(Req req) {
        String name = req.param("queryname");
        String city = req.param("city");
        String prefix = empty(city) ? "" : city.length() > 4 ? city.substring(0, 4) : city;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : HouseApi.data(req.store()).list("households")) {
            if (Records.string(h, "divisionCode").startsWith(prefix) && contains(h, name,
                    "propertyOwner", "certNumber", "buildName", "addressRoad", "addressGroup")) {
                found.add(h.deepCopy());
            }
        }
        for (JsonObject r : Records.of(req.store()).list(Records.COUNTRY_HOUSE)) {
            if (!"0".equals(Records.string(r, "usfl")) && Records.string(r, "xzqdm").startsWith(prefix)
                    && contains(r, name, "hzxm", "fwbh", "address", "mc")) {
                JsonObject h = new JsonObject();
                h.addProperty("propertyOwner", Records.string(r, "hzxm"));
                h.addProperty("certNumber", Records.string(r, "sfz"));
                h.addProperty("buildName", Records.string(r, "mc"));
                h.addProperty("addressRoad", Records.string(r, "address"));
                h.addProperty("houseType", 0);
                h.add("buildArea", r.get("dcmj"));
                found.add(h);
            }
        }
        int pageSize = parse(req.param("pageSize"), 20);
        int pageNum = Math.max(1, parse(req.param("pageNum"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < found.size() && i < pageNum * pageSize; i++) {
            rows.add(found.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("total", String.valueOf(found.size()));
        page.add("list", rows);
        return Reply.ok(page);
    }

    // ---- helpers ----

    private static boolean contains(JsonObject o, String text, String... fields) {
        if (empty(text)) {
            return false;
        }
        for (String f : fields) {
            if (Records.string(o, f).contains(text.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Numbers the app reads as numbers are kept as numbers; an empty one is dropped. */
    private static JsonElement typed(String name, String value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        try {
            if (INTS.contains(name)) {
                return value.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive((int) Double.parseDouble(value));
            }
            if (DOUBLES.contains(name)) {
                return value.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(Double.parseDouble(value));
            }
        } catch (NumberFormatException e) {
            return new JsonPrimitive(value);
        }
        return new JsonPrimitive(value);
    }

    private static JsonElement typedInt(String value) {
        try {
            return new JsonPrimitive(Integer.parseInt(value));
        } catch (NumberFormatException e) {
            return JsonNull.INSTANCE;
        }
    }

    private static Double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int parse(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
