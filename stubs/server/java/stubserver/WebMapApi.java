/*
 * Stand-in for the app's backend (no registry serves it): what the web maps call besides the
 * record endpoints. The geocoding service (FXPCRequestAddress) under
 * data_preparation/{service}/{dataset}/: reverse_geocoding names the deepest area of the server's
 * area tree that holds a point, map_search finds areas and building-danger records by keyword
 * inside optional bounds. The building-danger inspection records under
 * risk-census/riskcensuscity/houseInspectorbuildingdanger/ (the search-and-relate screens): pages
 * of records near a point or matching a keyword, the JiangNing and WuJiang house-safety lists,
 * linking a record to a surveyed house number and undoing it, and the record linked to a house.
 * The records are seeded from the "buildingDanger" section of stub-server-data.json and kept per
 * server; links change them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class WebMapApi implements Api {

    static final String DANGER = LoginChainApi.BASE + "riskcensuscity/houseInspectorbuildingdanger/";
    static final String GEO = "data_preparation/{service}/{dataset}/";

    private final List<JsonObject> inspections = new ArrayList<>();
    private final List<JsonObject> jiangNing = new ArrayList<>();
    private final List<JsonObject> wuJiang = new ArrayList<>();

    WebMapApi() {
        try (InputStream in = WebMapApi.class.getClassLoader().getResourceAsStream(Store.SEED)) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject section = seed.getAsJsonObject("buildingDanger");
            addAll(section.getAsJsonArray("inspections"), inspections);
            addAll(section.getAsJsonArray("jiangNing"), jiangNing);
            addAll(section.getAsJsonArray("wuJiang"), wuJiang);
        } catch (Exception e) {
            throw new IllegalStateException("stub server: cannot read buildingDanger of " + Store.SEED, e);
        }
    }

    private static void addAll(JsonArray from, List<JsonObject> into) {
        for (JsonElement e : from) {
            into.add(e.getAsJsonObject());
        }
    }

    @Override
    public void register(Routes routes) {
        routes.open(GEO + "reverse_geocoding", this::reverseGeocoding);
        routes.open(GEO + "map_search", this::mapSearch);
        routes.auth(DANGER + "queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationDistanceByPage", this::byDistance);
        routes.auth(DANGER + "queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationAppByPage", this::byKeyword);
        routes.auth(DANGER + "queryJiangNingBuildingDangerAndFileDirsByPage", req -> houseSafety(req, jiangNing));
        routes.auth(DANGER + "queryWuJiangBuildingDangerAndFileDirsByPage", req -> houseSafety(req, wuJiang));
        routes.auth(DANGER + "updateRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationBind", this::bind);
        routes.auth(DANGER + "cancelRiskCensusCityHouseInspectorBuildingDangerAndFileDirsFwrelationBind", this::cancelBind);
        routes.auth(DANGER + "queryRiskCensusCityHouseInspectorBuildingDangerAndFileDirsByTbbh", this::byHouse);
    }

    // ---- geocoding ----

    /** location=lat,lng: the deepest area whose outline holds the point, with its full name. */
    private Reply reverseGeocoding(Req req) {
        String location = req.param("location");
        String[] latLng = location == null ? new String[0] : location.split(",");
        if (latLng.length != 2) {
            return geoError(400, "location 应为 纬度,经度");
        }
        double lat = Double.parseDouble(latLng[0].trim());
        double lng = Double.parseDouble(latLng[1].trim());
        Store store = req.store();
        Store.Region found = null;
        for (Store.Region r : allAreas(store)) {
            double[] b = store.bbox(r.code);
            if (b != null && lng >= b[0] && lng <= b[2] && lat >= b[1] && lat <= b[3]) {
                found = r;
            }
        }
        if (found == null) {
            return geoError(404, "该位置不在服务范围内");
        }
        List<Store.Region> path = new ArrayList<>(store.ancestors(found.code));
        java.util.Collections.reverse(path);
        path.add(found);
        StringBuilder formatted = new StringBuilder();
        JsonObject component = new JsonObject();
        component.addProperty("nation", "中国");
        for (Store.Region r : path) {
            formatted.append(r.name);
            String key = new String[]{null, "province", "city", "district", "street", null}[Store.level(r.code)];
            if (key != null) {
                component.addProperty(key, r.name);
            }
        }
        JsonObject point = new JsonObject();
        point.addProperty("lon", lng);
        point.addProperty("lat", lat);
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address", formatted.toString());
        result.add("location", point);
        result.add("address_component", component);
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.add("result", result);
        return Reply.raw(200, o);
    }

    /** keyword, optional bounds=west,south,east,north, page_num (from 0) and page_size. */
    private Reply mapSearch(Req req) {
        String keyword = req.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return geoError(400, "缺少关键字");
        }
        double[] bounds = null;
        String b = req.param("bounds");
        if (b != null && !b.isEmpty()) {
            String[] p = b.split(",");
            bounds = new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Double.parseDouble(p[3])};
        }
        Store store = req.store();
        JsonArray pois = new JsonArray();
        for (Store.Region r : allAreas(store)) {
            double[] box = store.bbox(r.code);
            if (r.name.contains(keyword) && box != null) {
                addPoi(pois, bounds, r.code, r.name, fullName(store, r.code), "", (box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
            }
        }
        synchronized (this) {
            for (JsonObject rec : inspections) {
                String name = text(rec, "xqmc") + text(rec, "mc");
                if (name.contains(keyword) || text(rec, "address").contains(keyword)) {
                    addPoi(pois, bounds, text(rec, "id"), name, text(rec, "address"), text(rec, "lxrdh"),
                            Double.parseDouble(text(rec, "longitude")), Double.parseDouble(text(rec, "latitude")));
                }
            }
        }
        int pageNum = intParam(req, "page_num", 0);
        int pageSize = intParam(req, "page_size", 10);
        JsonArray page = new JsonArray();
        for (int i = pageNum * pageSize; i < Math.min(pois.size(), (pageNum + 1) * pageSize); i++) {
            page.add(pois.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("total", pois.size());
        result.add("pois", page);
        JsonObject o = new JsonObject();
        o.addProperty("status", 0);
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.add("result", result);
        return Reply.raw(200, o);
    }

    private static void addPoi(JsonArray pois, double[] bounds, String uid, String name, String address, String phone,
                               double lng, double lat) {
        if (bounds != null && (lng < bounds[0] || lng > bounds[2] || lat < bounds[1] || lat > bounds[3])) {
            return;
        }
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        JsonObject poi = new JsonObject();
        poi.addProperty("uid", uid);
        poi.addProperty("name", name);
        poi.addProperty("address", address);
        poi.addProperty("telephone", phone);
        poi.add("location", location);
        pois.add(poi);
    }

    private static Reply geoError(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return Reply.raw(200, o);
    }

    /** Every area, each top area ("-99" above it) before the areas below it. */
    private static List<Store.Region> allAreas(Store store) {
        List<Store.Region> list = new ArrayList<>();
        for (Store.Region top : store.children("-99")) {
            list.addAll(store.subtree(top.code));
        }
        return list;
    }

    private static String fullName(Store store, String code) {
        StringBuilder sb = new StringBuilder();
        List<Store.Region> path = store.ancestors(code);
        for (int i = path.size() - 1; i >= 0; i--) {
            sb.append(path.get(i).name);
        }
        return sb.append(store.region(code).name).toString();
    }

    // ---- building-danger records ----

    /** Records within distance metres of longitude/latitude, nearest first, each with its distance. */
    private synchronized Reply byDistance(Req req) {
        double lng = Double.parseDouble(req.param("longitude"));
        double lat = Double.parseDouble(req.param("latitude"));
        double limit = Double.parseDouble(req.param("distance"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject rec : inspections) {
            if (!inArea(req, rec) || !matches(rec, req.param("queryname"), "xqmc", "mc", "address", "lxrxm")) {
                continue;
            }
            double d = metres(lng, lat, Double.parseDouble(text(rec, "longitude")), Double.parseDouble(text(rec, "latitude")));
            if (d <= limit) {
                JsonObject copy = rec.deepCopy();
                copy.addProperty("distance", String.valueOf(Math.round(d)));
                found.add(copy);
            }
        }
        found.sort(Comparator.comparingDouble(o -> Double.parseDouble(o.get("distance").getAsString())));
        return page(req, found);
    }

    /** Records whose estate, building, address or contact holds queryname (every record without one). */
    private synchronized Reply byKeyword(Req req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject rec : inspections) {
            if (inArea(req, rec) && matches(rec, req.param("queryname"), "xqmc", "mc", "address", "lxrxm")) {
                found.add(rec.deepCopy());
            }
        }
        return page(req, found);
    }

    /** The JiangNing or WuJiang house-safety records of the building use jzyt that match queryname. */
    private synchronized Reply houseSafety(Req req, List<JsonObject> records) {
        String use = req.param("jzyt");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject rec : records) {
            if ((use == null || use.isEmpty() || use.equals(text(rec, "jzyt")))
                    && matches(rec, req.param("queryname"), "communityName", "jzdz", "jzmc", "cqrxm")) {
                found.add(rec.deepCopy());
            }
        }
        return page(req, found);
    }

    /** Links record id to the house number bh; a record linked to another house stays as it is. */
    private synchronized Reply bind(Req req) {
        String bh = req.param("bh");
        JsonObject rec = inspection(req.param("id"));
        if (rec == null) {
            return Reply.fail(404, "房屋安全数据不存在");
        }
        if (bh == null || bh.isEmpty()) {
            return Reply.fail(400, "缺少房屋编号");
        }
        String linked = text(rec, "bh");
        if (!linked.isEmpty() && !linked.equals(bh)) {
            return Reply.fail(409, "该数据已关联房屋" + linked);
        }
        rec.addProperty("bh", bh);
        return Reply.ok(req.param("id"), "关联成功");
    }

    private synchronized Reply cancelBind(Req req) {
        JsonObject rec = inspection(req.param("id"));
        if (rec == null) {
            return Reply.fail(404, "房屋安全数据不存在");
        }
        if (text(rec, "bh").isEmpty()) {
            return Reply.fail(400, "该数据未关联房屋");
        }
        rec.addProperty("bh", "");
        return Reply.ok(req.param("id"), "取消关联成功");
    }

    /** The record linked to the house number bh. */
    private synchronized Reply byHouse(Req req) {
        String bh = req.param("bh");
        for (JsonObject rec : inspections) {
            if (bh != null && !bh.isEmpty() && bh.equals(text(rec, "bh"))) {
                return Reply.ok(rec.deepCopy());
            }
        }
        return Reply.fail(404, "未找到关联的房屋安全数据");
    }

    private JsonObject inspection(String id) {
        for (JsonObject rec : inspections) {
            if (text(rec, "id").equals(id)) {
                return rec;
            }
        }
        return null;
    }

    /** city, xzqdm and town narrow the records when given. */
    private static boolean inArea(Req req, JsonObject rec) {
        for (String key : new String[]{"city", "xzqdm", "town"}) {
            String v = req.param(key);
            if (v != null && !v.isEmpty() && !v.equals(text(rec, key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(JsonObject rec, String query, String... keys) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        for (String k : keys) {
            if (text(rec, k).contains(query.trim())) {
                return true;
            }
        }
        return false;
    }

    /** pageNum (from 1) and pageSize: {"total", "list"}. */
    private static Reply page(Req req, List<JsonObject> found) {
        int pageNum = intParam(req, "pageNum", 1);
        int pageSize = intParam(req, "pageSize", 20);
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < Math.min(found.size(), pageNum * pageSize); i++) {
            list.add(found.get(i));
        }
        JsonObject content = new JsonObject();
        content.addProperty("total", found.size());
        content.add("list", list);
        return Reply.ok(content);
    }

    private static int intParam(Req req, String name, int def) {
        String v = req.param(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Great-circle distance in metres. */
    static double metres(double lng1, double lat1, double lng2, double lat2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
