/*
 * Stand-in for the app's backend (no registry serves it): the survey statistics under
 * risk-census/taskProg/. Every figure is counted from the survey records the parts saved (Records)
 * and the tasks (TaskApi): the organisation's rank and categories, the regions one level below an
 * area, the progress per region or per task (未调查 status 0, 调查中 1, 已调查 2, of it 不需要调查
 * xcdcqk "0"; houses split into city/rural and residential/non-residential with their areas; road
 * and bridge lengths; water facilities and pipes with the pipe lengths), and the tasks of a county
 * with their counts. Deleted records (usfl 0) are not counted.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
}
