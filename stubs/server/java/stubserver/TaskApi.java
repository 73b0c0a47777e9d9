/*
 * Stand-in for the app's backend (no registry serves it): survey tasks and the lists of submitted
 * records. Tasks (seeded from the "tasks" section of stub-server-data.json) are listed for their
 * members or for the caller's area, read, and finished by their leader; a task's offline package
 * (.zjbrc: task detail, the task's records, their shapefiles) is built from the records the survey
 * parts saved (Records) after a signal, and downloaded with the "token" header; the "my...List"
 * endpoints page and filter the records; tags are taken off records.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class TaskApi implements Api {

    static final String BASE = "risk-census/";
    static final String OFFLINE = "risk-census-offline/";

    @Override
    public void register(Routes routes) {
        routes.auth(BASE + "task/myTaskList", r -> taskList(r, true));
        routes.auth(BASE + "task/taskList", r -> taskList(r, false));
        routes.auth(BASE + "task/getTaskById", TaskApi::taskById);
        routes.auth(BASE + "task/finishTask", TaskApi::finishTask);
        routes.auth(OFFLINE + "offline/task/getSignal", TaskApi::signal);
        routes.auth(OFFLINE + "offline/task/getFileByTask", TaskApi::buildPackage);
        routes.open(OFFLINE + "offline/task/package/{id}", TaskApi::downloadPackage);
        routes.auth(BASE + "offline/task/getDataByTask", TaskApi::taskData);
        routes.auth("task/createShapeFileAndZip", TaskApi::shapeZip);
        routes.auth("offline/getShpZip", TaskApi::shapeZip);
        routes.auth(BASE + "data/investigation/tag/remove", TaskApi::removeTag);
        routes.auth(BASE + "building/myCityHouseList", r -> records(r, Records.CITY_HOUSE));
        routes.auth(BASE + "building/myCountryHouseList", r -> records(r, Records.COUNTRY_HOUSE));
        routes.auth(BASE + "road/myRoadList", r -> records(r, Records.ROAD));
        routes.auth(BASE + "building/bridge/myAddOrCheckList", r -> records(r, Records.BRIDGE));
        routes.auth(BASE + "building/facility/myAddOrCheckListFacility", r -> records(r, Records.WATER_FACILITY));
        routes.auth(BASE + "building/facility/myAddOrCheckListPipe", r -> records(r, Records.WATER_PIPE));
    }

    // ---- tasks ----

    /** A task as the seed file and the app's TaskDetail/MyTaskBean name its fields. */
    static final class Task {
        String id;
        String taskName;
        int taskType;
        int status;
        /** the task's area code (county, town or village) */
        String area;
        String leaderId;
        List<String> members = new ArrayList<>();
        long planDate;
        Long actualDate;
        String createUserId;
        long createTime;
        long objectid;
        transient String offlineFilePath;
        transient String offlineFileUpdateTime;
    }

    /** The tasks, signals and built packages of one server. */
    static final class Tasks {
        final Map<String, Task> tasks = new LinkedHashMap<>();
        final Map<String, String> signals = new HashMap<>();
        final Map<String, byte[]> packages = new HashMap<>();

        Tasks() {
            try (InputStream in = TaskApi.class.getClassLoader().getResourceAsStream(Store.SEED)) {
                JsonObject seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
                JsonArray list = seed.getAsJsonArray("tasks");
                if (list != null) {
                    for (JsonElement e : list) {
                        Task t = new Gson().fromJson(e, Task.class);
                        tasks.put(t.id, t);
                    }
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final Map<Store, Tasks> TASKS = new WeakHashMap<>();

    static Tasks tasks(Store store) {
        synchronized (TASKS) {
            return TASKS.computeIfAbsent(store, s -> new Tasks());
        }
    }

    /** The task's fields as the app reads them. */
    static JsonObject detail(Store store, Task t) {
        JsonObject j = new JsonObject();
        j.addProperty("id", t.id);
        j.addProperty("taskName", t.taskName);
        j.addProperty("taskType", t.taskType);
        j.addProperty("status", t.status);
        for (Map.Entry<String, String> level : areaLevels(store, t.area).entrySet()) {
            j.addProperty(level.getKey(), level.getValue());
        }
        Store.User leader = t.leaderId == null ? null : store.user(t.leaderId);
        j.addProperty("leaderId", t.leaderId);
        j.addProperty("leaderName", leader == null ? null : leader.name);
        j.addProperty("planDate", t.planDate);
        j.addProperty("actualDate", t.actualDate);
        Store.User creator = t.createUserId == null ? null : store.user(t.createUserId);
        j.addProperty("createUserId", t.createUserId);
        j.addProperty("createUserName", creator == null ? null : creator.name);
        j.addProperty("createTime", t.createTime);
        j.addProperty("objectid", t.objectid);
        j.addProperty("coor", store.wkt(t.area));
        j.addProperty("offlineFilePath", t.offlineFilePath);
        j.addProperty("offlineFileUpdateTime", t.offlineFileUpdateTime);
        return j;
    }

    /** province, city, xzqdm (county) and town of an area code, from the area tree. */
    static Map<String, String> areaLevels(Store store, String code) {
        Map<String, String> levels = new LinkedHashMap<>();
        List<Store.Region> path = LoginChainApi.path(store, code);
        String[] names = {"province", "city", "xzqdm", "town", "village"};
        for (Store.Region r : path) {
            levels.put(names[Store.level(r.code) - 1], r.code);
        }
        return levels;
    }

    static boolean isMember(Task t, String userId) {
        return userId.equals(t.leaderId) || t.members.contains(userId);
    }

    /** Area-code prefix of the caller's organisation: "44" for a province, "4401" for a city. */
    static String areaPrefix(Req req) {
        String region = LoginChainApi.org(req).region;
        switch (Store.level(region)) {
            case 1:
                return region.substring(0, 2);
            case 2:
                return region.substring(0, 4);
            default:
                return region;
        }
    }

    /** task/myTaskList (the caller's tasks) and task/taskList (the tasks of the caller's area). */
    private static Reply taskList(Req req, boolean mine) {
        Store store = req.store();
        String userId = req.user().userId;
        String prefix = areaPrefix(req);
        List<JsonObject> list = new ArrayList<>();
        Tasks tasks = tasks(store);
        synchronized (tasks) {
            for (Task t : tasks.tasks.values()) {
                boolean visible = mine ? isMember(t, userId) : t.area.startsWith(prefix);
                if (!visible || !matches(req, t)) {
                    continue;
                }
                list.add(detail(store, t));
            }
        }
        return Reply.ok(page(req, list));
    }

    private static boolean matches(Req req, Task t) {
        String type = req.param("taskType");
        if (notEmpty(type) && !type.equals(String.valueOf(t.taskType))) {
            return false;
        }
        String status = req.param("status");
        if (notEmpty(status) && !status.equals(String.valueOf(t.status))) {
            return false;
        }
        String name = req.param("taskName");
        if (notEmpty(name) && !t.taskName.contains(name)) {
            return false;
        }
        String start = req.param("startTime");
        String end = req.param("endTime");
        if (notEmpty(start) && t.planDate < Long.parseLong(start)) {
            return false;
        }
        if (notEmpty(end) && t.planDate > Long.parseLong(end)) {
            return false;
        }
        for (String level : new String[]{"province", "city", "xzqdm"}) {
            String code = req.param(level);
            if (notEmpty(code) && !t.area.startsWith(code.replaceAll("(00)+$", ""))) {
                return false;
            }
        }
        return true;
    }

    /** {"list", "total", "pageNum", "pageSize"} of one page (pageNum from 1). */
    static JsonObject page(Req req, List<JsonObject> all) {
        int pageNum = intParam(req, "pageNum", 1);
        int pageSize = intParam(req, "pageSize", 10);
        long from = Math.max(0, (long) (pageNum - 1) * pageSize);
        JsonObject page = new JsonObject();
        page.add("list", Records.array(all.subList((int) Math.min(from, all.size()), (int) Math.min(from + pageSize, all.size()))));
        page.addProperty("total", all.size());
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        return page;
    }

    private static int intParam(Req req, String name, int fallback) {
        String v = req.param(name);
        return notEmpty(v) ? Integer.parseInt(v) : fallback;
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    private static Task task(Req req, String id) {
        Tasks tasks = tasks(req.store());
        synchronized (tasks) {
            Task t = id == null ? null : tasks.tasks.get(id);
            if (t == null) {
                throw new Reply.Failure(200, 404, "任务不存在");
            }
            return t;
        }
    }

    private static Reply taskById(Req req) {
        return Reply.ok(detail(req.store(), task(req, req.param("id"))));
    }

    /** Only the task's leader finishes it; the status given (2) and the finish time are kept. */
    private static Reply finishTask(Req req) {
        Task t = task(req, req.param("id"));
        if (!req.user().userId.equals(t.leaderId)) {
            return Reply.fail(403, "只有任务负责人可以完成任务");
        }
        if (t.status == 2) {
            return Reply.fail(400, "任务已完成");
        }
        String status = req.param("status");
        String actual = req.param("actualDate");
        t.status = notEmpty(status) ? Integer.parseInt(status) : 2;
        t.actualDate = notEmpty(actual) && Long.parseLong(actual) > 0 ? Long.parseLong(actual) : System.currentTimeMillis();
        return Reply.ok(t.id, "任务已完成");
    }

    // ---- offline task packages ----

    private static Task memberTask(Req req) {
        Task t = task(req, req.param("id"));
        if (!isMember(t, req.user().userId)) {
            throw new Reply.Failure(200, 403, "不是该任务的成员");
        }
        return t;
    }

    /** Starts a package build: a signal id the file request must bring. */
    private static Reply signal(Req req) {
        Task t = memberTask(req);
        String uuid = UUID.randomUUID().toString().replace("-", "");
        Tasks tasks = tasks(req.store());
        synchronized (tasks) {
            tasks.signals.put(uuid, t.id);
        }
        JsonObject j = new JsonObject();
        j.addProperty("uuid", uuid);
        return Reply.ok(j);
    }

    /** Builds the task package for a signal, keeps it, and answers with its download address. */
    private static Reply buildPackage(Req req) throws Exception {
        Task t = memberTask(req);
        Tasks tasks = tasks(req.store());
        synchronized (tasks) {
            if (!t.id.equals(tasks.signals.remove(String.valueOf(req.param("signalId"))))) {
                return Reply.fail(400, "离线包信号无效，请重新生成");
            }
        }
        byte[] zjbrc = packageBytes(req.store(), t);
        String url = req.baseUrl() + OFFLINE + "offline/task/package/" + t.id;
        synchronized (tasks) {
            tasks.packages.put(t.id, zjbrc);
            t.offlineFilePath = url;
            t.offlineFileUpdateTime = String.valueOf(System.currentTimeMillis());
        }
        return Reply.ok(url, "离线包已生成");
    }

    /** The package file; the app sends its access token in a "token" header. */
    private static Reply downloadPackage(Req req) {
        Store.Session s = req.store().session(req.header("token"));
        if (s == null || !req.store().isLive(s)) {
            throw new Reply.Failure(401, 401, "未登录或令牌无效");
        }
        Tasks tasks = tasks(req.store());
        byte[] data;
        synchronized (tasks) {
            Task t = tasks.tasks.get(req.var("id"));
            if (t == null || !isMember(t, s.userId)) {
                throw new Reply.Failure(404, 404, "离线包不存在");
            }
            data = tasks.packages.get(t.id);
        }
        if (data == null) {
            throw new Reply.Failure(404, 404, "离线包不存在");
        }
        return Reply.bytes("application/octet-stream", data);
    }

    private static Reply taskData(Req req) {
        return Reply.ok(attributes(req.store(), memberTask(req)));
    }

    private static Reply shapeZip(Req req) throws Exception {
        Task t = task(req, req.param("taskId"));
        return Reply.bytes("application/zip", shapeZipBytes(req.store(), t));
    }

    /** "任务名-房屋调查-id", the package's folder and file name as the app builds it. */
    static String packageName(Task t) {
        String[] labels = {"房屋调查", "房屋调查", "道路调查", "桥梁调查", "供水调查"};
        return t.taskName + "-" + labels[t.taskType >= 0 && t.taskType < labels.length ? t.taskType : 1] + "-" + t.id;
    }

    /** The archive password the app derives from the package file name. */
    static String password(String fileName) {
        int index = fileName.lastIndexOf(" (");
        if (index == -1) {
            index = fileName.lastIndexOf(".");
        }
        String number = fileName.substring(0, index < 0 ? fileName.length() : index).replace("-", "").toUpperCase();
        String reversed = new StringBuilder(number).reverse().toString();
        return Base64.getEncoder().encodeToString(reversed.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The .zjbrc: 属性/{id}_task.json (the task detail answer, with the package's users),
     * 属性/{id}_attribute.json (the records), 空间数据/{id}_shape.zip (their shapefiles);
     * zip-encrypted with the name's password.
     */
    static byte[] packageBytes(Store store, Task t) throws Exception {
        Path dir = Files.createTempDirectory("task-package");
        try {
            Path attributes = Files.createDirectories(dir.resolve("属性"));
            JsonObject answer = new JsonObject();
            answer.addProperty("success", true);
            answer.addProperty("code", 200);
            answer.addProperty("message", "");
            JsonObject content = detail(store, t);
            // the package's users: the local import lists a package for the users its userId holds
            List<String> users = new ArrayList<>(t.members);
            users.add(0, t.leaderId);
            content.addProperty("userId", String.join(",", users));
            answer.add("content", content);
            Files.write(attributes.resolve(t.id + "_task.json"), Reply.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
            Files.write(attributes.resolve(t.id + "_attribute.json"), Reply.GSON.toJson(attributes(store, t)).getBytes(StandardCharsets.UTF_8));
            Path shapes = Files.createDirectories(dir.resolve("空间数据"));
            Files.write(shapes.resolve(t.id + "_shape.zip"), shapeZipBytes(store, t));

            String fileName = packageName(t) + ".zjbrc";
            File zip = dir.resolveSibling(dir.getFileName() + ".zjbrc").toFile();
            ZipParameters parameters = new ZipParameters();
            parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
            parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
            parameters.setIncludeRootFolder(false);
            parameters.setEncryptFiles(true);
            parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
            parameters.setPassword(password(fileName));
            try {
                new ZipFile(zip).addFolder(dir.toString(), parameters);
                return Files.readAllBytes(zip.toPath());
            } finally {
                zip.delete();
            }
        } finally {
            deleteTree(dir.toFile());
        }
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    private static List<JsonObject> taskRecords(Store store, String kind, String taskId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : Records.of(store).list(kind)) {
            if (taskId.equals(Records.string(r, "taskId"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The records on the package's 调查 layer: the app keeps a local record of those only. */
    private static List<JsonObject> surveyed(List<JsonObject> records) {
        records.removeIf(SURVEYED.negate());
        return records;
    }

    /** {his, real} pairs of a kind: the record as stored, now and as the base state. */
    private static JsonArray pairs(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        for (JsonObject r : records) {
            JsonObject pair = new JsonObject();
            pair.add("his", r.deepCopy());
            pair.add("real", r);
            a.add(pair);
        }
        return a;
    }

    /**
     * The records of the task in the layout the app's import reads: houses, the surveyed roads
     * (with their section and facility lists) and the surveyed bridges as arrays of {his, real};
     * water as [[facilities {real, waterFacilityDTs}], [pipes {his, real}]].
     */
    static JsonArray attributes(Store store, Task t) {
        switch (t.taskType) {
            case 2: {
                JsonArray roads = pairs(surveyed(taskRecords(store, Records.ROAD, t.id)));
                for (JsonElement e : roads) {
                    JsonObject real = e.getAsJsonObject().getAsJsonObject("real");
                    e.getAsJsonObject().add("roadSectionList", real.has("roadSectionList") ? real.remove("roadSectionList") : new JsonArray());
                    e.getAsJsonObject().add("roadFacilityList", real.has("roadFacilityList") ? real.remove("roadFacilityList") : new JsonArray());
                }
                return roads;
            }
            case 3:
                return pairs(surveyed(taskRecords(store, Records.BRIDGE, t.id)));
            case 4: {
                JsonArray facilities = new JsonArray();
                for (JsonObject r : taskRecords(store, Records.WATER_FACILITY, t.id)) {
                    JsonObject o = new JsonObject();
                    o.add("real", r);
                    o.add("waterFacilityDTs", Records.array(WaterFacilityApi.monomers(store, Records.string(r, "bh"))));
                    facilities.add(o);
                }
                JsonArray all = new JsonArray();
                all.add(facilities);
                all.add(pairs(taskRecords(store, Records.WATER_PIPE, t.id)));
                return all;
            }
            default: {
                List<JsonObject> houses = taskRecords(store, Records.CITY_HOUSE, t.id);
                houses.addAll(taskRecords(store, Records.COUNTRY_HOUSE, t.id));
                return pairs(houses);
            }
        }
    }

    /** One layer of the shape zip: its table name, shape type, fields and the records' values. */
    private static final class Layer {
        final String name;
        final int shapeType;
        final String[][] fields;
        final Predicate<JsonObject> filter;

        /** fields: {dbf column, record field}. */
        Layer(String name, int shapeType, Predicate<JsonObject> filter, String[]... fields) {
            this.name = name;
            this.shapeType = shapeType;
            this.filter = filter;
            this.fields = fields;
        }
    }

    private static final Predicate<JsonObject> ALL = r -> true;
    private static final Predicate<JsonObject> SURVEYED = r -> !"0".equals(Records.string(r, "status")) && !Records.string(r, "status").isEmpty();
    private static final String[][] HOUSE_FIELDS = {{"bh", "bh"}, {"objectid", "objectid"}, {"xzqdm", "xzqdm"},
            {"fwbh", "fwbh"}, {"fwlb", "fwlb"}, {"xmc", "mc"}, {"status", "status"}, {"usfl", "usfl"}, {"type", "houseType"}};
    private static final String[][] ROAD_FIELDS = {{"bh", "bh"}, {"objectid", "objectid"}, {"xzqdm", "xzqdm"},
            {"road_name", "dlmc"}, {"dlbh", "dlbh"}, {"status", "status"}, {"usfl", "usfl"}};
    private static final String[][] BRIDGE_FIELDS = {{"bh", "bh"}, {"objectid", "objectid"}, {"xzqdm", "xzqdm"},
            {"br_name", "qlmc"}, {"qlbh", "qlbh"}, {"status", "status"}, {"usfl", "usfl"}};
    private static final String[][] PIPE_FIELDS = {{"bh", "bh"}, {"objectid", "objectid"}, {"xzqdm", "xzqdm"},
            {"gxbh", "gxbh"}, {"status", "status"}, {"usfl", "usfl"}};

    private static List<Layer> layers(int taskType) {
        switch (taskType) {
            case 2:
                return Arrays.asList(new Layer("底图道路", Shapefile.POLYLINE, ALL, ROAD_FIELDS),
                        new Layer("调查道路", Shapefile.POLYLINE, SURVEYED, ROAD_FIELDS));
            case 3:
                return Arrays.asList(new Layer("底图桥梁", Shapefile.POINT, ALL, BRIDGE_FIELDS),
                        new Layer("调查桥梁", Shapefile.POINT, SURVEYED, BRIDGE_FIELDS));
            case 4:
                return Arrays.asList(new Layer("调查供水管线", Shapefile.POLYLINE, ALL, PIPE_FIELDS));
            default:
                return Arrays.asList(new Layer("底图房屋", Shapefile.POLYGON, ALL, HOUSE_FIELDS),
                        new Layer("调查房屋", Shapefile.POLYGON, SURVEYED, HOUSE_FIELDS));
        }
    }

    private static List<JsonObject> layerRecords(Store store, Task t) {
        switch (t.taskType) {
            case 2:
                return taskRecords(store, Records.ROAD, t.id);
            case 3:
                return taskRecords(store, Records.BRIDGE, t.id);
            case 4:
                return taskRecords(store, Records.WATER_PIPE, t.id);
            default: {
                List<JsonObject> houses = taskRecords(store, Records.CITY_HOUSE, t.id);
                houses.addAll(taskRecords(store, Records.COUNTRY_HOUSE, t.id));
                return houses;
            }
        }
    }

    /** The task's layers as shapefiles in a plain zip; records without geometry are left out. */
    static byte[] shapeZipBytes(Store store, Task t) throws Exception {
        List<JsonObject> records = layerRecords(store, t);
        WKTReader reader = new WKTReader();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out, StandardCharsets.UTF_8)) {
            for (Layer layer : layers(t.taskType)) {
                List<String> columns = new ArrayList<>();
                for (String[] f : layer.fields) {
                    columns.add(f[0]);
                }
                Shapefile shapefile = new Shapefile(layer.shapeType, columns);
                for (JsonObject r : records) {
                    String wkt = Records.string(r, "points");
                    if (wkt.isEmpty() || !layer.filter.test(r)) {
                        continue;
                    }
                    Geometry geometry = reader.read(wkt);
                    Map<String, String> row = new HashMap<>();
                    for (String[] f : layer.fields) {
                        row.put(f[0], Records.string(r, f[1]));
                    }
                    shapefile.add(geometry, row);
                }
                for (Map.Entry<String, byte[]> file : shapefile.files().entrySet()) {
                    zip.putNextEntry(new ZipEntry(layer.name + "." + file.getKey()));
                    zip.write(file.getValue());
                    zip.closeEntry();
                }
            }
        }
        return out.toByteArray();
    }

    // ---- submitted records ----

    /** Equal-match filters: request parameter and record field. */
    private static final String[][] EQUAL = {{"status", "status"}, {"usfl", "usfl"}, {"examineStatus", "shzt"},
            {"fwlb", "fwlb"}, {"houseType", "houseType"}, {"xcdcqk", "xcdcqk"}, {"sslb", "sslb"}, {"gxlx", "gxlx"}};
    /** Contains filters. */
    private static final String[] CONTAINS = {"fwbh", "mc", "address", "dlmc", "dlbh", "qlmc", "qlbh", "ssmc", "gxbh"};

    /**
     * The records of a kind: of the task when taskId is given, else the caller's; filtered and
     * paged, newest survey time first.
     */
    private static Reply records(Req req, String kind) {
        String userId = req.user().userId;
        String taskId = req.param("taskId");
        LookBackApi.seed(req);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : Records.of(req.store()).list(kind)) {
            boolean own = notEmpty(taskId) ? taskId.equals(Records.string(r, "taskId")) : userId.equals(Records.string(r, "dcrId"));
            if (own && recordMatches(req, r)) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject r) -> number(Records.string(r, "dcsj"))).reversed());
        return Reply.ok(page(req, list));
    }

    private static boolean recordMatches(Req req, JsonObject r) {
        if (!LookBackApi.matches(req, r)) {
            return false;
        }
        for (String[] f : EQUAL) {
            String v = req.param(f[0]);
            // a list sent as "1,2,3" (a multiple choice) matches any of its values
            if (notEmpty(v) && !Arrays.asList(v.split(",")).contains(Records.string(r, f[1]))) {
                return false;
            }
        }
        for (String f : CONTAINS) {
            String v = req.param(f);
            if (notEmpty(v) && !Records.string(r, f).contains(v)) {
                return false;
            }
        }
        String tag = req.param("tag");
        if (notEmpty(tag) && !tags(r).contains(tag)) {
            return false;
        }
        String area = req.param("lastAreaCode");
        if (notEmpty(area) && area.contains("-")) {
            String level = area.substring(0, area.indexOf('-'));
            if (!area.substring(level.length() + 1).equals(Records.string(r, level))) {
                return false;
            }
        }
        long time = number(Records.string(r, "dcsj"));
        String start = req.param("startTime");
        String end = req.param("endTime");
        if (notEmpty(start) && !"0".equals(start) && time < number(start)) {
            return false;
        }
        return !(notEmpty(end) && !"0".equals(end) && time > number(end));
    }

    private static long number(String s) {
        try {
            return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<String> tags(JsonObject r) {
        List<String> list = new ArrayList<>();
        for (String t : Records.string(r, "tag").split(",")) {
            if (!t.trim().isEmpty()) {
                list.add(t.trim());
            }
        }
        return list;
    }

    /** Takes tagName off the listed records: type "1" city houses, "2" country houses. */
    private static Reply removeTag(Req req) {
        String tagName = req.param("tagName");
        String kind = "2".equals(req.param("type")) ? Records.COUNTRY_HOUSE : Records.CITY_HOUSE;
        if (!notEmpty(tagName)) {
            return Reply.fail(400, "标签名不能为空");
        }
        List<String> ids = req.paramValues("ids");
        Records records = Records.of(req.store());
        int removed = 0;
        for (String bh : ids) {
            JsonObject r = records.get(kind, bh);
            if (r == null) {
                continue;
            }
            List<String> tags = tags(r);
            if (tags.remove(tagName)) {
                JsonObject change = new JsonObject();
                change.addProperty("bh", bh);
                change.addProperty("tag", String.join(",", tags));
                records.save(kind, change);
                removed++;
            }
        }
        return Reply.ok(removed, "已删除标签");
    }
}
