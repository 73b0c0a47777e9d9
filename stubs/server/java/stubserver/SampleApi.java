/*
 * Stand-in for the app's backend (no registry serves it): the sampling checks (抽样核查) under
 * risk-census/building/sample/ (census) and risk-census/yhpc/sample/ (self-built-house safety), and
 * the per-field verification records of the six survey kinds (…VerificationResults…Controller).
 * A sampling task is seeded (the "sample" section of the seed file: the task, its checkers, the
 * survey task or area and the kinds it samples, the share to sample); its objects are drawn, the
 * first time they are asked for, from the submitted survey records the server holds (Records; the
 * self-built-house investigation records of DangerApi for the kind "yhpc"). A
 * checker's conclusion (pass value, opinion, photos) is kept per task and object number with the
 * record as it stood; the latest one is the object's result, all of them its check history, and a
 * record saved again after a failed check counts as rectified, its changed fields as the review
 * record. The verification records are stored per kind and summed up into the automatic check.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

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

final class SampleApi implements Api {

    private static final String SAMPLE = HouseApi.BASE + "building/sample/";
    private static final String DANGER_SAMPLE = HouseApi.BASE + "yhpc/sample/";

    /** kind, controller, get, save, update — the paths as the app writes them. */
    private static final String[][] VERIFICATION = {
            {Records.CITY_HOUSE, "CityHouseVerificationResultsController", "getCityHouseVerificationResultsByfwbh",
                    "saveCityHouseVerificationResults", "updateCityHouseIndicatorVerificationResultsById"},
            {Records.COUNTRY_HOUSE, "CountryHouseVerificationResultController", "getCountryHouseIndicatorVerificationResultsByFwbh",
                    "saveCountryHouseIndicatorVerificationResults", "updateCountryHouseIndicatorVerificationResultsById"},
            {Records.ROAD, "RoadVerificationResultsController", "getRoadVerificationResultsByDlbh",
                    "saveRoadVerificationResults", "updateRoadVerificationResultsById"},
            {Records.BRIDGE, "BridgeVerificationResultsCotroller", "getBridgeVerificationResultsByQlbh",
                    "saveBridgeVerificationResults", "updateBridgeVerificationResultsById"},
            {Records.WATER_FACILITY, "WaterFacilityVerificationResultsController", "getWaterFacilityVerificationResultsById",
                    "saveWaterFacilityVerificationResults", "updateWaterFacilityVerificationResultsById"},
            {Records.WATER_PIPE, "WaterPipeVerificationResultsController", "getWaterPipeVerificationResultsByGxbh",
                    "saveWaterPipeVerificationResults", "updateWaterPipeVerificationResultsById"}};

    /** Where a verification record belongs below its object (the key the app sends it under). */
    private static final String[] PART_KEYS = {"fwlb", "facilityId", "sectionId"};

    /** Fields whose wrong value is a major error: they decide the object's category and form. */
    private static final List<String> MAJOR = Arrays.asList("fwlb", "houseType", "fwlx", "sslb", "gxlx", "qllb");

    /** Fields of a record that are no answers of the surveyor (left out of the review record). */
    private static final List<String> BOOKKEEPING = Arrays.asList("bh", "dcsj", "status", "shzt", "fileList", "pcsj", "review");

    /** The kind of the self-built-house investigation records (DangerApi's, by "id"). */
    private static final String YHPC = "yhpc";

    @Override
    public void register(Routes routes) {
        routes.auth(SAMPLE + "taskListForApp", r -> taskList(r, false));
        routes.auth(DANGER_SAMPLE + "taskListForApp", r -> taskList(r, true));
        routes.auth(SAMPLE + "taskDetailListByTaskidForApp", r -> objectList(r, false));
        routes.auth(DANGER_SAMPLE + "taskDetailListByTaskidForApp", r -> objectList(r, true));
        routes.auth(SAMPLE + "getTaskArea", SampleApi::taskArea);
        routes.auth(SAMPLE + "listAllBhByTaskid", SampleApi::allBh);
        routes.auth(SAMPLE + "changeInspectConclusion", SampleApi::taskConclusion);
        routes.auth(SAMPLE + "getInspectDetailConclusion", SampleApi::conclusion);
        routes.auth(SAMPLE + "changeInspectDetailConclusion", r -> conclude(r, false));
        routes.auth(DANGER_SAMPLE + "getInspectDetailConclusion", SampleApi::conclusion);
        routes.auth(DANGER_SAMPLE + "changeInspectDetailConclusion", r -> conclude(r, true));
        routes.auth(SAMPLE + "listSampleReviewRecordByBh", SampleApi::history);
        routes.auth(SAMPLE + "getSampleReviewRecord", SampleApi::changes);
        for (String[] v : VERIFICATION) {
            String kind = v[0];
            String path = HouseApi.BASE + v[1] + "/";
            routes.auth(path + v[2], r -> verifications(r, kind));
            routes.auth(path + v[3], r -> saveVerification(r, kind));
            routes.auth(path + v[4], r -> updateVerification(r, kind));
            routes.auth(path + "verificationConclusion", r -> verificationConclusion(r, kind));
        }
    }

    // ---- the data of one server ----

    /**
     * One sampled object: a survey record of a kind, kept under "key" in its store ("bh", or the
     * investigation's "id"); "bh" is the object's number in the check (the investigation's
     * "yhfwbh").
     */
    private static final class Sampled {
        final String kind;
        final String key;
        final String bh;

        Sampled(String kind, String key, String bh) {
            this.kind = kind;
            this.key = key;
            this.bh = bh;
        }
    }

    /** The record as it stands now, or null when it went. */
    private static JsonObject record(Req req, Sampled s) {
        return YHPC.equals(s.kind) ? DangerApi.record(req.store(), s.key) : Records.of(req.store()).get(s.kind, s.key);
    }

    /** The time the record was last saved by its surveyor. */
    private static long savedAt(Sampled s, JsonObject record) {
        return time(record, YHPC.equals(s.kind) ? "pcsj" : "dcsj");
    }

    private static final class Data {
        final Map<String, JsonObject> tasks = new LinkedHashMap<>();
        /** The objects of each task, drawn on first use. */
        final Map<String, List<Sampled>> objects = new HashMap<>();
        /** The conclusions by "task id/object number", oldest first. */
        final Map<String, List<JsonObject>> checks = new HashMap<>();
        /** The verification records by kind. */
        final Map<String, List<JsonObject>> verifications = new HashMap<>();
        long lastId = System.currentTimeMillis();

        Data(Store store) {
            try (InputStream in = SampleApi.class.getClassLoader().getResourceAsStream(Store.SEED)) {
                JsonObject seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                JsonObject sample = seed.getAsJsonObject("sample");
                if (sample == null) {
                    return;
                }
                for (JsonElement t : sample.getAsJsonArray("tasks")) {
                    tasks.put(Records.string(t.getAsJsonObject(), "id"), t.getAsJsonObject());
                }
                // the submitted records the seeded tasks sample are seeded with the others (Records)
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        synchronized String newId() {
            lastId = Math.max(lastId + 1, System.currentTimeMillis());
            return String.valueOf(lastId);
        }

        synchronized List<JsonObject> checks(String taskId, String bh) {
            return checks.computeIfAbsent(taskId + "/" + bh, k -> new ArrayList<>());
        }

        synchronized List<JsonObject> verifications(String kind) {
            return verifications.computeIfAbsent(kind, k -> new ArrayList<>());
        }
    }

    private static final Map<Store, Data> DATA = new WeakHashMap<>();

    private static Data data(Store store) {
        synchronized (DATA) {
            return DATA.computeIfAbsent(store, Data::new);
        }
    }

    /**
     * The task's objects. The first call draws them: of the submitted, undeleted records of the
     * task's kinds in its survey task (or else its area), the share "sampRatio" (all when absent),
     * spread evenly over the records in their order; later calls give the same objects.
     */
    private static List<Sampled> objects(Req req, JsonObject task) {
        Data data = data(req.store());
        synchronized (data) {
            String id = Records.string(task, "id");
            List<Sampled> drawn = data.objects.get(id);
            if (drawn != null) {
                return drawn;
            }
            List<Sampled> candidates = new ArrayList<>();
            String surveyTask = Records.string(task, "surveyTaskId");
            String area = Records.string(task, "area");
            for (JsonElement k : task.getAsJsonArray("kinds")) {
                String kind = k.getAsString();
                boolean yhpc = YHPC.equals(kind);
                for (JsonObject r : yhpc ? DangerApi.records(req.store()) : Records.of(req.store()).list(kind)) {
                    boolean inTask = !surveyTask.isEmpty() ? surveyTask.equals(Records.string(r, "taskId"))
                            : Records.string(r, "town").startsWith(area) || Records.string(r, "xzqdm").equals(area);
                    if (inTask && "2".equals(number(r, "status")) && !"0".equals(number(r, "usfl"))) {
                        candidates.add(yhpc ? new Sampled(kind, Records.string(r, "id"), Records.string(r, "yhfwbh"))
                                : new Sampled(kind, Records.string(r, "bh"), Records.string(r, "bh")));
                    }
                }
            }
            String ratio = Records.string(task, "sampRatio");
            int n = candidates.isEmpty() ? 0
                    : ratio.isEmpty() ? candidates.size()
                    : Math.max(1, (int) Math.ceil(candidates.size() * Double.parseDouble(ratio)));
            drawn = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                drawn.add(candidates.get(i * candidates.size() / n));
            }
            data.objects.put(id, drawn);
            return drawn;
        }
    }

    private static JsonObject task(Req req, String id) {
        Data data = data(req.store());
        synchronized (data) {
            return id == null ? null : data.tasks.get(id);
        }
    }

    private static boolean isChecker(JsonObject task, Store.User user) {
        for (JsonElement c : task.getAsJsonArray("checkers")) {
            if (c.getAsString().equals(user.userId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDanger(JsonObject task) {
        return task.has("danger") && task.get("danger").getAsBoolean();
    }

    /** A passed conclusion: "1" for the census, "0" for the self-built-house check. */
    private static boolean passed(boolean danger, String pPass) {
        return danger ? "0".equals(pPass) : "1".equals(pPass);
    }

    private static JsonObject latest(Req req, String taskId, String bh) {
        List<JsonObject> checks = data(req.store()).checks(taskId, bh);
        synchronized (checks) {
            return checks.isEmpty() ? null : checks.get(checks.size() - 1).deepCopy();
        }
    }

    /**
     * The rectification state of a checked object: "1" nothing to rectify (passed), "2" to
     * rectify (failed), "4" rectified (the record was saved again after the check); "" unchecked.
     */
    private static String rectification(boolean danger, JsonObject check, Sampled s, JsonObject record) {
        if (check == null) {
            return "";
        }
        if (passed(danger, Records.string(check, "pPass"))) {
            return "1";
        }
        return record != null && savedAt(s, record) > time(check, "checkDate") ? "4" : "2";
    }

    // ---- tasks ----

    /**
     * The sampling tasks of the caller: those they check and those holding objects they surveyed.
     * Filters: taskType (with taskSubtype), taskName (part of), taskSampPass (the phases, e.g.
     * "013" current, "2" history), status, startTime/endTime on the planned date.
     */
    private static Reply taskList(Req req, boolean danger) {
        Store.User user = req.user();
        List<JsonObject> list = new ArrayList<>();
        List<JsonObject> tasks;
        Data data = data(req.store());
        synchronized (data) {
            tasks = new ArrayList<>(data.tasks.values());
        }
        for (JsonObject t : tasks) {
            if (isDanger(t) != danger) {
                continue;
            }
            boolean checker = isChecker(t, user);
            List<JsonObject> own = new ArrayList<>();
            for (JsonObject o : objectBeans(req, t)) {
                if (checker || user.userId.equals(Records.string(o, "userId"))) {
                    own.add(o);
                }
            }
            if ((checker || !own.isEmpty()) && taskMatches(req, t)) {
                list.add(taskBean(req, t, own));
            }
        }
        list.sort(Comparator.comparingLong((JsonObject t) -> time(t, "createTime")).reversed());
        return Reply.ok(TaskApi.page(req, list));
    }

    private static boolean taskMatches(Req req, JsonObject t) {
        for (String f : new String[]{"taskType", "taskSubtype", "status"}) {
            String v = req.param(f);
            if (notEmpty(v) && !v.equals(number(t, f))) {
                return false;
            }
        }
        String name = req.param("taskName");
        if (notEmpty(name) && !Records.string(t, "taskName").contains(name)) {
            return false;
        }
        String phase = req.param("taskSampPass");
        if (notEmpty(phase) && !phase.contains(Records.string(t, "sampPass"))) {
            return false;
        }
        long plan = time(t, "planDate");
        String start = req.param("startTime");
        String end = req.param("endTime");
        return !(notEmpty(start) && plan < Long.parseLong(start)) && !(notEmpty(end) && plan > Long.parseLong(end));
    }

    /** The task as the list shows it: checked online or not (1/0), its counts over the objects the caller sees. */
    private static JsonObject taskBean(Req req, JsonObject t, List<JsonObject> own) {
        JsonObject bean = t.deepCopy();
        for (String internal : new String[]{"kinds", "surveyTaskId", "checkers", "area", "danger"}) {
            bean.remove(internal);
        }
        Store.User leader = req.store().user(Records.string(t, "leaderId"));
        Store.User creator = req.store().user(Records.string(t, "createUserId"));
        bean.addProperty("leaderName", leader == null ? "" : leader.name);
        bean.addProperty("createUserName", creator == null ? "" : creator.name);
        bean.addProperty("online", "1".equals(number(t, "online")) ? 1 : 0);
        boolean danger = isDanger(t);
        int checked = 0;
        int pass = 0;
        int rectified = 0;
        for (JsonObject o : own) {
            String p = Records.string(o, "pPass");
            checked += p.isEmpty() ? 0 : 1;
            pass += passed(danger, p) ? 1 : 0;
            rectified += "4".equals(Records.string(o, "status")) ? 1 : 0;
        }
        bean.addProperty("sampTotal", objects(req, t).size());
        bean.addProperty("usersampTotal", own.size());
        bean.addProperty("checkTotal", checked);
        bean.addProperty("passTotal", pass);
        bean.addProperty("modifyPasstotal", rectified);
        return bean;
    }

    /** The task's area as drawn on the map: {"coor": WKT}. */
    private static Reply taskArea(Req req) {
        String coor = req.store().wkt(String.valueOf(req.param("areaCode")));
        if (coor.isEmpty()) {
            return Reply.fail(404, "没有该行政区的范围");
        }
        JsonObject content = new JsonObject();
        content.addProperty("coor", coor);
        return Reply.ok(content);
    }

    /** The numbers of all the task's objects, comma-separated. */
    private static Reply allBh(Req req) {
        JsonObject t = knownTask(req, req.param("taskId"));
        List<String> bhs = new ArrayList<>();
        for (Sampled s : objects(req, t)) {
            bhs.add(s.bh);
        }
        return Reply.ok(String.join(",", bhs));
    }

    /**
     * The checker's word on the whole task: status 2 finishes it (every object must be checked
     * first), a conclusion and opinion are kept as the task's result.
     */
    private static Reply taskConclusion(Req req) {
        JsonObject t = knownTask(req, req.param("taskId"));
        if (!isChecker(t, req.user())) {
            return Reply.fail(403, "不是该抽样任务的核查人");
        }
        Data data = data(req.store());
        if ("2".equals(req.param("status"))) {
            for (Sampled s : objects(req, t)) {
                if (latest(req, Records.string(t, "id"), s.bh) == null) {
                    return Reply.fail(400, "还有未核查的对象，不能完成任务");
                }
            }
            synchronized (data) {
                t.addProperty("status", 2);
                t.addProperty("sampPass", "2");
                t.addProperty("actualDate", System.currentTimeMillis());
            }
            return Reply.ok(Records.string(t, "id"), "任务已完成");
        }
        synchronized (data) {
            t.addProperty("sampPass", String.valueOf(req.param("conclusion")));
            t.addProperty("sampOpinion", String.valueOf(req.param("opinion")));
        }
        return Reply.ok(Records.string(t, "id"), "提交成功");
    }

    private static JsonObject knownTask(Req req, String id) {
        JsonObject t = task(req, id);
        if (t == null) {
            throw new Reply.Failure(200, 404, "没有该抽样任务");
        }
        return t;
    }

    // ---- objects ----

    /**
     * One page of the task's objects. A checker sees them all, status 1 the unchecked and 2 the
     * checked ones; a surveyor sees their own, status 1 those to rectify and 2 the rectified ones.
     * Filters: taskWatertype (1 facilities, 2 pipes), tasktype (the kind), bh (part of the number),
     * ppass, pstatus.
     */
    private static Reply objectList(Req req, boolean danger) {
        JsonObject t = knownTask(req, req.param("taskId"));
        if (isDanger(t) != danger) {
            return Reply.fail(404, "没有该抽样任务");
        }
        Store.User user = req.user();
        boolean checker = isChecker(t, user);
        String status = req.param("status");
        String water = req.param("taskWatertype");
        String kind = kindOf(req.param("tasktype"));
        String bh = req.param("bh");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : objectBeans(req, t)) {
            String pPass = Records.string(o, "pPass");
            String state = Records.string(o, "status");
            if (!checker && !user.userId.equals(Records.string(o, "userId"))) {
                continue;
            }
            if (notEmpty(status) && !(checker ? status.equals(pPass.isEmpty() ? "1" : "2")
                    : status.equals("1") ? "2".equals(state) : "4".equals(state))) {
                continue;
            }
            if (notEmpty(water) && !water.equals(Records.string(o, "taskWatertype"))
                    || notEmpty(kind) && !kind.equals(Records.string(o, "kind"))
                    || notEmpty(bh) && !Records.string(o, "objbh").contains(bh) && !Records.string(o, "bh").contains(bh)
                    || notEmpty(req.param("ppass")) && !req.param("ppass").equals(pPass)
                    || notEmpty(req.param("pstatus")) && !req.param("pstatus").equals(state)) {
                continue;
            }
            list.add(o);
        }
        return Reply.ok(TaskApi.page(req, list));
    }

    /** The kind the object list's "tasktype" names. */
    private static String kindOf(String taskType) {
        if (!notEmpty(taskType)) {
            return "";
        }
        switch (taskType) {
            case "pipe":
                return Records.WATER_PIPE;
            case "station":
                return Records.WATER_FACILITY;
            default:
                return taskType;
        }
    }

    /** The task's objects as the list shows them, with their latest conclusion. */
    private static List<JsonObject> objectBeans(Req req, JsonObject t) {
        List<JsonObject> beans = new ArrayList<>();
        String taskId = Records.string(t, "id");
        boolean danger = isDanger(t);
        for (Sampled s : objects(req, t)) {
            JsonObject r = record(req, s);
            if (r == null) {
                continue;
            }
            boolean yhpc = YHPC.equals(s.kind);
            JsonObject o = new JsonObject();
            o.addProperty("id", taskId + "/" + s.bh);
            o.addProperty("kind", s.kind);
            o.addProperty("bh", s.bh);
            o.addProperty("houseBh", s.key);
            o.addProperty("taskId", taskId);
            o.addProperty("bhTaskid", Records.string(r, "taskId"));
            o.addProperty("taskType", number(t, "taskType"));
            o.addProperty("taskSubtype", number(t, "taskSubtype"));
            for (String f : new String[]{"province", "city", "xzqdm", "town", "village", "fwlb"}) {
                o.addProperty(f, Records.string(r, f));
            }
            o.addProperty("dcr", Records.string(r, yhpc ? "pcr" : "dcr"));
            o.addProperty("userId", Records.string(r, yhpc ? "pcrId" : "dcrId"));
            o.addProperty("objbh", first(r, "yhfwbh", "fwbh", "dlbh", "qlbh", "ssbh", "gxbh", "bh"));
            o.addProperty("mc", first(r, "mc", "dlmc", "qlmc", "ssmc", "address", "gxbh"));
            o.addProperty("objName", Records.string(o, "mc"));
            o.addProperty("category", "1".equals(number(r, "isAdd")) ? "1" : "0");
            if (Records.WATER_PIPE.equals(s.kind)) {
                o.addProperty("sslb", "pipe");
                o.addProperty("taskWatertype", "2");
            } else if (Records.WATER_FACILITY.equals(s.kind)) {
                o.addProperty("sslb", Records.string(r, "sslb"));
                o.addProperty("taskWatertype", "1");
            }
            JsonObject check = latest(req, taskId, s.bh);
            if (check != null) {
                for (String f : new String[]{"pPass", "pOpinion", "otherPass"}) {
                    o.add(f, check.get(f));
                }
                o.add("checkDate", check.get("checkDate"));
                o.add("fileList", check.get("fileList"));
            }
            o.addProperty("status", rectification(danger, check, s, r));
            beans.add(o);
        }
        return beans;
    }

    private static String first(JsonObject r, String... fields) {
        for (String f : fields) {
            if (!Records.string(r, f).isEmpty()) {
                return Records.string(r, f);
            }
        }
        return "";
    }

    // ---- conclusions on one object ----

    /** The object's latest conclusion in the task, or an open one when it was not checked yet. */
    private static Reply conclusion(Req req) {
        String bh = req.param("bh");
        String taskId = req.param("taskId");
        if (bh == null || bh.isEmpty() || taskId == null || taskId.isEmpty()) {
            return Reply.fail(400, "缺少抽样对象");
        }
        JsonObject check = latest(req, taskId, bh);
        if (check != null) {
            JsonObject t = task(req, taskId);
            Sampled s = t == null ? null : sampled(req, t, bh);
            JsonObject record = s == null ? null : record(req, s);
            check.remove("before");
            check.addProperty("status", rectification(t != null && isDanger(t), check, s, record));
            return Reply.ok(check);
        }
        // the self-built house checks have no open conclusion: nothing until one is entered
        JsonObject t = task(req, taskId);
        if (t != null && isDanger(t)) {
            return Reply.ok(null);
        }
        JsonObject open = new JsonObject();
        open.addProperty("bh", bh);
        open.addProperty("taskId", taskId);
        open.addProperty("status", "");
        // "0": not concluded yet (the app sends it back as the old conclusion)
        open.addProperty("pPass", "0");
        return Reply.ok(open);
    }

    private static Sampled sampled(Req req, JsonObject t, String bh) {
        for (Sampled s : objects(req, t)) {
            if (s.bh.equals(bh)) {
                return s;
            }
        }
        return null;
    }

    /**
     * Records the checker's conclusion with its photos; the photos named in deletePhotoId go, the
     * others of the last conclusion stay. On a seeded task only its checkers conclude, and only on
     * its objects; the record is kept as it stands, for the review record.
     */
    private static Reply conclude(Req req, boolean danger) {
        String bh = req.param("bh");
        String taskId = req.param("taskId");
        String pass = req.param("conclusion");
        if (bh == null || bh.isEmpty() || taskId == null || taskId.isEmpty()) {
            return Reply.fail(400, "缺少抽样对象");
        }
        if (pass == null || pass.isEmpty()) {
            return Reply.fail(400, "请选择核查结论");
        }
        JsonObject record = null;
        JsonObject t = task(req, taskId);
        if (t != null) {
            if (!isChecker(t, req.user())) {
                return Reply.fail(403, "不是该抽样任务的核查人");
            }
            Sampled s = sampled(req, t, bh);
            if (s == null) {
                return Reply.fail(404, "该对象不在抽样任务中");
            }
            record = record(req, s);
        }
        List<JsonObject> checks = data(req.store()).checks(taskId, bh);
        synchronized (checks) {
            JsonArray photos = new JsonArray();
            if (!checks.isEmpty()) {
                List<String> gone = Arrays.asList(String.valueOf(req.param("deletePhotoId")).split(","));
                for (JsonElement f : checks.get(checks.size() - 1).getAsJsonArray("fileList")) {
                    if (!gone.contains(Records.string(f.getAsJsonObject(), "fileId"))) {
                        photos.add(f.deepCopy());
                    }
                }
            }
            HouseApi.Data files = HouseApi.data(req.store());
            for (Req.FilePart part : req.filesByField().getOrDefault("photofile", new ArrayList<>())) {
                String id = files.addFile(part.data);
                JsonObject f = new JsonObject();
                f.addProperty("fileId", id);
                f.addProperty("fileName", part.fileName);
                f.addProperty("filePath", HouseApi.BASE + "building/file/" + id);
                photos.add(f);
            }
            Store.User user = req.user();
            long now = System.currentTimeMillis();
            JsonObject check = new JsonObject();
            check.addProperty("id", taskId + "/" + bh + "/" + (checks.size() + 1));
            check.addProperty("bh", bh);
            check.addProperty("taskId", taskId);
            check.addProperty("sampTaskId", taskId);
            check.addProperty("pPass", pass);
            check.addProperty("pOpinion", req.param("opinion"));
            check.addProperty("hcOpinion", req.param("opinion"));
            if (danger) {
                check.addProperty("otherPass", req.param("otherConclusion"));
            }
            check.addProperty("checkDate", now);
            check.addProperty("hcsj", now);
            check.addProperty("userId", user.userId);
            check.addProperty("hcyId", user.userId);
            check.addProperty("userName", user.name);
            check.addProperty("hcy", user.name);
            check.addProperty("mobile", user.mobile);
            check.addProperty("hcyPhone", user.mobile);
            check.add("fileList", photos);
            if (record != null) {
                check.add("before", record);
            }
            checks.add(check);
        }
        return Reply.ok(bh, "提交成功");
    }

    /** Every conclusion on the object in the task, oldest first. */
    private static Reply history(Req req) {
        List<JsonObject> checks = data(req.store()).checks(String.valueOf(req.param("sampTaskid")), String.valueOf(req.param("bh")));
        JsonArray list = new JsonArray();
        synchronized (checks) {
            for (JsonObject check : checks) {
                JsonObject c = check.deepCopy();
                c.remove("before");
                list.add(c);
            }
        }
        return Reply.ok(list);
    }

    /**
     * The review record: the fields the surveyor changed after the last conclusion, each as
     * "value at the check<o>time of the change"; data is null when nothing changed since.
     */
    private static Reply changes(Req req) {
        String taskId = String.valueOf(req.param("sampletaskid"));
        String bh = String.valueOf(req.param("bh"));
        JsonObject content = new JsonObject();
        content.add("data", JsonNull.INSTANCE);
        JsonObject check = latest(req, taskId, bh);
        JsonObject t = task(req, taskId);
        Sampled s = t == null ? null : sampled(req, t, bh);
        if (check == null || s == null || !check.has("before")) {
            return Reply.ok(content);
        }
        JsonObject before = check.getAsJsonObject("before");
        JsonObject now = record(req, s);
        if (now == null || savedAt(s, now) <= time(check, "checkDate")) {
            return Reply.ok(content);
        }
        JsonObject changed = new JsonObject();
        String when = String.valueOf(savedAt(s, now));
        for (Map.Entry<String, JsonElement> f : now.entrySet()) {
            String old = Records.string(before, f.getKey());
            if (!BOOKKEEPING.contains(f.getKey()) && !old.equals(Records.string(now, f.getKey()))) {
                changed.addProperty(f.getKey(), old + "<o>" + when);
            }
        }
        if (changed.size() > 0) {
            content.add("data", changed);
        }
        return Reply.ok(content);
    }

    // ---- verification records of one object's fields ----

    /** The object's verification records in the task (of one part of it when a part key is sent). */
    private static Reply verifications(Req req, String kind) {
        JsonArray list = new JsonArray();
        for (JsonObject v : matching(req, kind)) {
            list.add(v);
        }
        return Reply.ok(list);
    }

    private static List<JsonObject> matching(Req req, String kind) {
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> all = data(req.store()).verifications(kind);
        synchronized (all) {
            for (JsonObject v : all) {
                if (!Records.string(v, "taskId").equals(String.valueOf(req.param("taskId")))
                        || !Records.string(v, "bh").equals(String.valueOf(req.param("bh")))) {
                    continue;
                }
                boolean part = true;
                for (String key : PART_KEYS) {
                    String p = req.param(key);
                    part &= !notEmpty(p) || p.equals(Records.string(v, key));
                }
                if (part) {
                    found.add(v.deepCopy());
                }
            }
        }
        return found;
    }

    /** A new verification record of one field: its result and, when wrong, the reason. */
    private static Reply saveVerification(Req req, String kind) {
        for (String f : new String[]{"bh", "taskId", "columnKey", "verificationResults"}) {
            if (!notEmpty(req.param(f))) {
                return Reply.fail(400, "缺少" + f);
            }
        }
        Store.User user = req.user();
        JsonObject v = new JsonObject();
        String id = data(req.store()).newId();
        v.addProperty("id", id);
        for (String f : new String[]{"bh", "taskId", "columnKey", "columnKeyCh", "verificationResults", "wrongReason", "xzqdm"}) {
            v.addProperty(f, req.param(f));
        }
        for (String key : PART_KEYS) {
            if (notEmpty(req.param(key))) {
                v.addProperty(key, req.param(key));
            }
        }
        v.addProperty("verifier", user.name);
        v.addProperty("verifierId", user.userId);
        v.addProperty("verificationTime", System.currentTimeMillis());
        List<JsonObject> all = data(req.store()).verifications(kind);
        synchronized (all) {
            all.add(v);
        }
        return Reply.ok(id, "保存成功");
    }

    /** Changes the record "id": the fields sent (the reason always), by the caller, now. */
    private static Reply updateVerification(Req req, String kind) {
        String id = req.param("id");
        List<JsonObject> all = data(req.store()).verifications(kind);
        synchronized (all) {
            for (JsonObject v : all) {
                if (Records.string(v, "id").equals(id)) {
                    for (String f : new String[]{"taskId", "columnKey", "columnKeyCh", "verificationResults", "xzqdm"}) {
                        if (notEmpty(req.param(f))) {
                            v.addProperty(f, req.param(f));
                        }
                    }
                    v.addProperty("wrongReason", req.param("wrongReason"));
                    v.addProperty("verifier", req.user().name);
                    v.addProperty("verifierId", req.user().userId);
                    v.addProperty("verificationTime", System.currentTimeMillis());
                    return Reply.ok(id, "保存成功");
                }
            }
        }
        return Reply.fail(404, "没有该核查记录");
    }

    /**
     * The automatic check of an object from its verification records: isRight when the record is
     * there with its drawn shape, isPass "0" when a field was found wrong ("0"), else "1"; isMajor
     * "1" when a wrong field decides the object's category, else "2".
     */
    private static Reply verificationConclusion(Req req, String kind) {
        JsonObject record = Records.of(req.store()).get(kind, req.param("bh"));
        boolean wrong = false;
        boolean major = false;
        for (JsonObject v : matching(req, kind)) {
            if ("0".equals(Records.string(v, "verificationResults"))) {
                wrong = true;
                major |= MAJOR.contains(Records.string(v, "columnKey"));
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("isRight", record != null && !Records.string(record, "points").isEmpty());
        c.addProperty("isPass", wrong ? "0" : "1");
        c.addProperty("isMajor", major ? "1" : "2");
        return Reply.ok(c);
    }

    // ---- helpers ----

    /** A number field as text without a fraction ("2" for 2 or 2.0), "" when absent. */
    private static String number(JsonObject o, String name) {
        String s = Records.string(o, name);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** A time field in epoch ms, 0 when absent. */
    private static long time(JsonObject o, String name) {
        String s = Records.string(o, name);
        return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
