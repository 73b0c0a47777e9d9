/*
 * Stand-in for the app's backend (no registry serves it): the area dictionaries of the census
 * API under risk-census/. An area's outline (WKT), the divisions below a code (towns of a county,
 * villages of a town), and the investigation tags of an area and kind.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class AreaDictApi implements Api {

    @Override
    public void register(Routes routes) {
        routes.auth(LoginChainApi.BASE + "basemapmaker/getXzqArea", AreaDictApi::areaOutline);
        routes.auth(LoginChainApi.BASE + "divisionCode/listByCode", req -> divisions(req, req.param("parentCode", "code")));
        routes.auth(LoginChainApi.BASE + "divisionCode/listByPcCode", req -> divisions(req, req.param("pcCode", "code")));
        routes.auth(LoginChainApi.BASE + "data/investigation/tag/list", AreaDictApi::tags);
    }

    private static Reply areaOutline(Req req) {
        Store.Region r = req.store().region(req.param("xzqdm"));
        if (r == null) {
            return Reply.fail(404, "行政区不存在");
        }
        JsonObject j = new JsonObject();
        j.addProperty("xzqdm", r.code);
        j.addProperty("name", r.name);
        j.addProperty("coor", req.store().wkt(r.code));
        return Reply.ok(j);
    }

    /** The divisions directly below code, as NfpcAreaBean reads them. */
    private static Reply divisions(Req req, String code) {
        if (code == null || req.store().region(code) == null) {
            return Reply.fail(404, "区划不存在");
        }
        JsonArray list = new JsonArray();
        for (Store.Region r : req.store().children(code)) {
            JsonObject j = new JsonObject();
            j.addProperty("code", r.code);
            j.addProperty("name", r.name);
            j.addProperty("parentCode", r.parent);
            list.add(j);
        }
        return Reply.ok(list);
    }

    /** Tags of the area or of an area above it, of the given kind. */
    private static Reply tags(Req req) {
        String xzqdm = req.param("xzqdm");
        String type = req.param("type");
        JsonArray list = new JsonArray();
        for (Store.Tag t : req.store().tags()) {
            if (xzqdm != null && xzqdm.startsWith(t.xzqdm) && (type == null || type.equals(t.type))) {
                list.add(Reply.GSON.toJsonTree(t));
            }
        }
        return Reply.ok(list);
    }
}
