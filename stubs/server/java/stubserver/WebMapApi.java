/*
 * Stand-in for the app's backend (no registry serves it): the geocoding service the web maps call
 * (FXPCRequestAddress) under data_preparation/{service}/{dataset}/. reverse_geocoding names the
 * deepest area of the server's area tree that holds a point; map_search finds the areas and the
 * building-danger inspection records (HouseApi's) whose name or address holds a keyword, inside
 * optional bounds.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class WebMapApi implements Api {

    static final String GEO = "data_preparation/{service}/{dataset}/";

    @Override
    public void register(Routes routes) {
        routes.open(GEO + "reverse_geocoding", this::reverseGeocoding);
        routes.open(GEO + "map_search", this::mapSearch);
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
        synchronized (HouseApi.data(store)) {
            for (JsonObject rec : HouseApi.data(store).list("inspections")) {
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

    private static int intParam(Req req, String name, int def) {
        String v = req.param(name);
        return v == null || v.isEmpty() ? def : Integer.parseInt(v);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
