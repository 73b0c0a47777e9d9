/*
 * Stand-in for the app's backend (no registry serves it): the survey statistics under
 * risk-census/taskProg/. Every figure is counted from the survey records the parts saved (Records)
 * and the tasks (TaskApi): the organisation's rank and categories, the regions one level below an
 * area, the progress per region or per task (未调查 status 0, 调查中 1, 已调查 2, of it 不需要调查
 * xcdcqk "0"; houses split into city/rural and residential/non-residential with their areas; road
 * and bridge lengths; water facilities and pipes with the pipe lengths), and the tasks of a county
 * with their counts. Deleted records (usfl 0) are not counted.
 *
 * Also the self-built house investigation figures (rural-house-yhpc/risk_census_house_yhpc_count/
 * page), counted from the investigation records (DangerApi): for an area and each area below it,
 * the houses being investigated (status 1) and investigated (status 2; business use fwyt "1" and
 * the others), and of the investigated ones with the asked hazard (aqyhcp, "13" for 1 or 3) and use
 * (fwyt, "all"): how many, appraised (sfaqjd "1"), per safety grade (fwaqdj 1-4), with management
 * (glcs) or engineering (gccs) measures; areas in 10 000 m². htk "2" counts the values from before
 * the last look-back change.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StatisticsApi implements Api {

    private static final String BASE = "risk-census/taskProg/";
    private static final String[] LEVELS = {"province", "city", "xzqdm", "town", "village"};
    private static final String[] STATES = {"undo", "doing", "done"};

    @Override
    public void register(Routes routes) {
        routes.auth(BASE + "getOrgRank", StatisticsApi::orgRank);
        routes.auth(BASE + "getParentRegionList", StatisticsApi::regions);
        routes.auth(BASE + "getProgressData", StatisticsApi::progressData);
        routes.auth(BASE + "taskProgList", StatisticsApi::taskProgress);
        routes.auth("rural-house-yhpc/risk_census_house_yhpc_count/page", StatisticsApi::investigationCounts);
    }

    /** The record kinds of a task type: 1 houses, 2 roads, 3 bridges, 4 water. */
    static List<String> kinds(String taskType) {
        switch (taskType == null ? "" : taskType) {
            case "1":
                return Arrays.asList(Records.CITY_HOUSE, Records.COUNTRY_HOUSE);
            case "2":
                return Arrays.asList(Records.ROAD);
            case "3":
                return Arrays.asList(Records.BRIDGE);
            case "4":
                return Arrays.asList(Records.WATER_FACILITY, Records.WATER_PIPE);
            default:
                return new ArrayList<>();
        }
    }

    /** The organisation's rank (0 country .. 4 street), its area's codes and its survey categories. */
    private static Reply orgRank(Req req) {
        Store store = req.store();
        Store.Org org = LoginChainApi.org(req);
        JsonObject j = new JsonObject();
        j.addProperty("orgRankLevel", Integer.parseInt(org.orgRank));
        j.addProperty("orgRankAreacode", org.region);
        for (Map.Entry<String, String> level : TaskApi.areaLevels(store, org.region).entrySet()) {
            j.addProperty(level.getKey(), level.getValue());
        }
        String[] categories = {"house", "road", "bridge", "water"};
        for (int type = 1; type <= 4; type++) {
            j.addProperty(categories[type - 1], hasCategory(req, org.region, type) ? "1" : "0");
        }
        return Reply.ok(j);
    }

    /** True when the area holds a task or a record of the type. */
    private static boolean hasCategory(Req req, String region, int type) {
        String prefix = TaskApi.areaPrefix(req);
        TaskApi.Tasks tasks = TaskApi.tasks(req.store());
        synchronized (tasks) {
            for (TaskApi.Task t : tasks.tasks.values()) {
                if (t.taskType == type && t.area.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return !records(req, String.valueOf(type), inArea(region)).isEmpty();
    }

    /** The regions one level below regionId: regionNum, regionName. */
    private static Reply regions(Req req) {
        String id = req.param("regionId");
        JsonArray list = new JsonArray();
        for (Store.Region r : req.store().children(id == null ? "" : id)) {
            JsonObject j = new JsonObject();
            j.addProperty("regionNum", r.code);
            j.addProperty("regionName", r.name);
            list.add(j);
        }
        return Reply.ok(list);
    }

    /**
     * The progress of a task type in an area (the given province, city, xzqdm, town, village),
     * one row per code of the groupLevel field (areacode).
     */
    private static Reply progressData(Req req) {
        String group = req.param("groupLevel");
        Map<String, List<Object[]>> groups = new LinkedHashMap<>();
        for (Object[] r : records(req, req.param("taskType"), record -> {
            for (String level : LEVELS) {
                String code = req.param(level);
                if (code != null && !code.isEmpty() && !code.equals(Records.string(record, level))) {
                    return false;
                }
            }
            return true;
        })) {
            String code = group == null ? "" : Records.string((JsonObject) r[1], group);
            groups.computeIfAbsent(code, c -> new ArrayList<>()).add(r);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<Object[]>> g : groups.entrySet()) {
            JsonObject row = progress(g.getValue());
            row.addProperty("areacode", g.getKey());
            list.add(row);
        }
        return Reply.ok(list);
    }

    /**
     * The progress of tasks. Asked with an xzqdm: the tasks of the type in that county with their
     * counts ({"countsort": [{taskName, countundo, countdoing, countdone}]}). Otherwise one
     * row per task (id, areaName the task's name): the tasks of taskIdList, or those of the type in
     * the area given as provice, city and district.
     */
    private static Reply taskProgress(Req req) {
        String type = req.param("taskType");
        String county = req.param("xzqdm");
        String ids = req.param("taskIdList");
        List<TaskApi.Task> chosen = new ArrayList<>();
        TaskApi.Tasks tasks = TaskApi.tasks(req.store());
        synchronized (tasks) {
            for (TaskApi.Task t : tasks.tasks.values()) {
                boolean match;
                if (ids != null && !ids.isEmpty()) {
                    match = Arrays.asList(ids.split(",")).contains(t.id);
                } else {
                    match = String.valueOf(t.taskType).equals(type);
                    String[] area = county != null && !county.isEmpty() ? new String[]{county}
                            : new String[]{req.param("provice"), req.param("city"), req.param("district")};
                    for (String code : area) {
                        if (code != null && !code.isEmpty() && !t.area.startsWith(code.replaceAll("(00)+$", ""))) {
                            match = false;
                        }
                    }
                }
                if (match) {
                    chosen.add(t);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (TaskApi.Task t : chosen) {
            JsonObject row = progress(records(req, String.valueOf(t.taskType), r -> t.id.equals(Records.string(r, "taskId"))));
            row.addProperty("id", t.id);
            row.addProperty("areaName", t.taskName);
            list.add(row);
        }
        if (county == null || county.isEmpty()) {
            return Reply.ok(list);
        }
        JsonArray countsort = new JsonArray();
        for (JsonElement e : list) {
            JsonObject row = e.getAsJsonObject();
            JsonObject c = new JsonObject();
            c.addProperty("taskName", Records.string(row, "areaName"));
            c.addProperty("countundo", row.get("undo").getAsInt());
            c.addProperty("countdoing", row.get("doing").getAsInt());
            c.addProperty("countdone", row.get("done").getAsInt());
            countsort.add(c);
        }
        JsonObject content = new JsonObject();
        content.add("countsort", countsort);
        return Reply.ok(content);
    }

    private static java.util.function.Predicate<JsonObject> inArea(String region) {
        String field = LEVELS[Store.level(region) - 1];
        return r -> region.equals(Records.string(r, field));
    }

    /** The records in use of a task type that pass the filter, as {kind, record}. */
    private static List<Object[]> records(Req req, String taskType, java.util.function.Predicate<JsonObject> filter) {
        Records records = Records.of(req.store());
        List<Object[]> list = new ArrayList<>();
        for (String kind : kinds(taskType)) {
            for (JsonObject r : records.list(kind)) {
                if (!"0".equals(Records.string(r, "usfl")) && filter.test(r)) {
                    list.add(new Object[]{kind, r});
                }
            }
        }
        return list;
    }

    /** The counts and sums of records, under the names SurveyProgressBean reads. */
    static JsonObject progress(List<Object[]> records) {
        Map<String, Double> sums = new LinkedHashMap<>();
        for (String state : STATES) {
            sums.put(state, 0d);
        }
        sums.put("donexcdcqk0", 0d);
        for (Object[] kr : records) {
            String kind = (String) kr[0];
            JsonObject r = (JsonObject) kr[1];
            String status = Records.string(r, "status");
            String state = "1".equals(status) ? "doing" : "2".equals(status) ? "done" : "undo";
            // 已调查 includes the ones found not to need a survey (现场调查情况 "0")
            boolean noNeed = "done".equals(state) && "0".equals(Records.string(r, "xcdcqk"));
            add(sums, 1, state);
            add(sums, noNeed ? 1 : 0, "donexcdcqk0");
            switch (kind) {
                case Records.CITY_HOUSE:
                case Records.COUNTRY_HOUSE: {
                    boolean city = Records.CITY_HOUSE.equals(kind);
                    String cat = city ? "city" : "country";
                    String use = (city ? "0120".equals(Records.string(r, "fwlb")) : "2".equals(Records.string(r, "houseType"))) ? "fzz" : "zz";
                    double area = number(r, "dcmj", "fwmj");
                    add(sums, area, state + "dcmj");
                    add(sums, 1, cat + state, state + cat + "count", state + cat + use + "count");
                    add(sums, area, cat + state + "dcmj", state + cat + "dcmj", state + cat + use + "dcmj");
                    if (noNeed) {
                        add(sums, area, "donexcdcqk0dcmj", "donexcdcqk0" + cat + use + "dcmj");
                        add(sums, 1, "donexcdcqk0" + cat + use + "count");
                    }
                    break;
                }
                case Records.ROAD:
                case Records.BRIDGE: {
                    double length = number(r, "dczc", "qlzc");
                    add(sums, length, state + "dczc");
                    add(sums, noNeed ? length : 0, "donedczcxcdcqk0");
                    break;
                }
                case Records.WATER_FACILITY:
                    add(sums, 1, "facility" + state);
                    break;
                default:
                    add(sums, 1, "pipe" + state);
                    add(sums, number(r, "dcgxcd", "gxcd"), state + "dcgxcd");
                    break;
            }
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, Double> s : sums.entrySet()) {
            double v = s.getValue();
            if (v == Math.rint(v)) {
                row.addProperty(s.getKey(), (long) v);
            } else {
                row.addProperty(s.getKey(), v);
            }
        }
        return row;
    }

    private static void add(Map<String, Double> sums, double value, String... keys) {
        for (String key : keys) {
            sums.merge(key, value, Double::sum);
        }
    }

    /** The first of the fields that holds a number, or 0. */
    private static double number(JsonObject r, String... fields) {
        for (String f : fields) {
            try {
                return Double.parseDouble(Records.string(r, f));
            } catch (NumberFormatException e) {
                // not this one
            }
        }
        return 0;
    }

    // ---- self-built house investigation ----

    /** One row for the area (level, regionCode), then one for each area below it; a page of them. */
    private static Reply investigationCounts(Req req) {
        Store store = req.store();
        String code = req.param("regionCode");
        boolean country = "0".equals(req.param("level")) || code == null || store.region(code) == null;
        List<JsonObject> houses = new ArrayList<>();
        for (JsonObject r : DangerApi.records(store)) {
            houses.add("2".equals(req.param("htk")) ? beforeLookBack(r) : r);
        }
        List<String[]> areas = new ArrayList<>();
        areas.add(new String[]{country ? "" : code, country ? "全国" : store.region(code).name});
        for (Store.Region child : store.children(country ? "-99" : code)) {
            areas.add(new String[]{child.code, child.name});
        }
        List<JsonObject> rows = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String[] area : areas) {
            java.util.function.Predicate<JsonObject> in = area[0].isEmpty() ? r -> true : inArea(area[0]);
            JsonObject row = investigationRow(req, houses, in);
            row.addProperty("regionCode", area[0]);
            row.addProperty("regionName", area[1]);
            row.addProperty("regionCodeName", area[1]);
            row.addProperty("countTime", now);
            rows.add(row);
        }
        JsonObject page = TaskApi.page(req, rows);
        int pageNum = page.get("pageNum").getAsInt();
        int pageSize = page.get("pageSize").getAsInt();
        page.addProperty("hasNextPage", (long) pageNum * pageSize < rows.size());
        return Reply.ok(page);
    }

    private static JsonObject investigationRow(Req req, List<JsonObject> houses, java.util.function.Predicate<JsonObject> in) {
        String hazard = req.param("aqyhcp");
        String use = req.param("fwyt");
        // count and area of each column ("" is the houses with the asked hazard and use)
        Map<String, Double> counts = new LinkedHashMap<>();
        Map<String, Double> areas = new LinkedHashMap<>();
        for (String key : new String[]{"pcz", "ypc", "ypc1", "ypc2", "", "sfaqjd1", "sfaqjd0", "fwaqdj1", "fwaqdj2",
                "fwaqdj3", "fwaqdj4", "glcs", "gccs"}) {
            counts.put(key, 0d);
            areas.put(key, 0d);
        }
        for (JsonObject r : houses) {
            if (!in.test(r) || !matches(req, r, "szqy") || !matches(req, r, "tdxz")) {
                continue;
            }
            String status = Records.string(r, "status");
            boolean business = "1".equals(Records.string(r, "fwyt"));
            List<String> keys = new ArrayList<>();
            if ("1".equals(status)) {
                keys.add("pcz");
            }
            if ("2".equals(status)) {
                keys.add("ypc");
                keys.add(business ? "ypc1" : "ypc2");
                String h = Records.string(r, "aqyhcp");
                boolean hazardMatch = "all".equals(hazard) || ("13".equals(hazard) ? "1".equals(h) || "3".equals(h) : h.equals(hazard));
                boolean useMatch = "all".equals(use) || "1".equals(use) == business;
                if (hazardMatch && useMatch) {
                    keys.add("");
                    keys.add("1".equals(Records.string(r, "sfaqjd")) ? "sfaqjd1" : "sfaqjd0");
                    String grade = Records.string(r, "fwaqdj");
                    if (grade.matches("[1-4]")) {
                        keys.add("fwaqdj" + grade);
                    }
                    if (!Records.string(r, "glcs").isEmpty()) {
                        keys.add("glcs");
                    }
                    if (!Records.string(r, "gccs").isEmpty()) {
                        keys.add("gccs");
                    }
                }
            }
            double area = number(r, "dcmj", "fwmj");
            for (String key : keys) {
                add(counts, 1, key);
                add(areas, area, key);
            }
        }
        JsonObject row = new JsonObject();
        for (String key : counts.keySet()) {
            row.addProperty(key.isEmpty() ? "sl" : key + "Sl", counts.get(key).intValue());
            row.addProperty(key.isEmpty() ? "mj" : key + "Mj", Math.round(areas.get(key)) / 10000d);
        }
        return row;
    }

    /** "all" or no value matches every record, another value the records holding it. */
    private static boolean matches(Req req, JsonObject r, String field) {
        String v = req.param(field);
        return v == null || v.isEmpty() || "all".equals(v) || v.equals(Records.string(r, field));
    }

    /** The record with the values it had before its last look-back change (review type "1"). */
    private static JsonObject beforeLookBack(JsonObject record) {
        JsonElement review = record.get("review");
        if (review == null || !review.isJsonObject() || !"1".equals(Records.string(review.getAsJsonObject(), "type"))) {
            return record;
        }
        JsonObject before = record.deepCopy();
        JsonObject old = JsonParser.parseString(Records.string(review.getAsJsonObject(), "redata")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : old.entrySet()) {
            String value = e.getValue().getAsString();
            before.addProperty(e.getKey(), value.substring(0, value.lastIndexOf("<o>")));
        }
        return before;
    }
}
