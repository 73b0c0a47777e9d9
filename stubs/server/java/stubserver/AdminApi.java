/*
 * Stand-in for the app's backend (no registry serves it): the user administration endpoints
 * under agcloud-admin/. Password expiry from the age of the password and the seed's
 * passwordMaxDays; password reset from the MD5 the app sends (stored as SM3 of it); roles of a
 * user; dictionary types and items with their change time; and the area tree (a user's areas,
 * an area with everything below it in pages, its superiors, its next level, one by code).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class AdminApi implements Api {

    @Override
    public void register(Routes routes) {
        routes.auth("agcloud-admin/user/checkPasswordExpired/{id}", AdminApi::checkPasswordExpired);
        routes.auth("agcloud-admin/omUser/resetPassword/{id}", AdminApi::resetPassword);
        routes.auth("agcloud-admin/omUser/listRolesByUserId", AdminApi::listRoles);
        routes.auth("agcloud-admin/dic/listTypes", AdminApi::listTypes);
        routes.auth("agcloud-admin/dic/listAllItemsByTypeCodeList", AdminApi::listItems);
        routes.auth("agcloud-admin/dic/queryItemWithCondition", AdminApi::queryItems);
        routes.auth("agcloud-admin/region/listRegionByUserId/{id}", AdminApi::regionsOfUser);
        routes.auth("agcloud-admin/region/listSelfAndChildrenPageByRegionIds", AdminApi::selfAndChildren);
        routes.auth("agcloud-admin/region/getRegionByRegionCode/{code}", AdminApi::regionByCode);
        routes.auth("agcloud-admin/region/listSuperiorListByRegionId/{id}", AdminApi::superiors);
        routes.auth("agcloud-admin/region/listNextLevelRegionByRegionId/{id}", AdminApi::nextLevel);
    }

    private static Reply checkPasswordExpired(Req req) {
        Store store = req.store();
        Store.User u = store.user(req.var("id"));
        if (u == null) {
            return Reply.fail(404, "用户不存在");
        }
        long maxAge = store.settings().passwordMaxDays * Store.DAY;
        JsonObject j = new JsonObject();
        j.addProperty("expired", store.isPasswordExpired(u));
        j.addProperty("expiredMicroseconds", Math.max(0, u.passwordUpdateTime + maxAge - System.currentTimeMillis()));
        j.addProperty("passwordUpdateTimeStamp", u.passwordUpdateTime);
        return Reply.ok(j);
    }

    static boolean isAdmin(Store.User u) {
        for (String r : u.roles) {
            if (r.contains("admin") || r.contains("yhpcadmgr")) {
                return true;
            }
        }
        return false;
    }

    /** The body is the MD5 hex of the new password (bare, or as a JSON string). */
    private static Reply resetPassword(Req req) {
        Store store = req.store();
        Store.User target = store.user(req.var("id"));
        if (target == null) {
            return Reply.fail(404, "用户不存在");
        }
        Store.User caller = req.user();
        if (!caller.userId.equals(target.userId) && !isAdmin(caller)) {
            return Reply.fail(403, "无权修改该用户的密码");
        }
        String md5 = req.body().trim().replace("\"", "");
        if (!md5.matches("[0-9a-fA-F]{32}")) {
            return Reply.fail(400, "密码格式不正确");
        }
        store.setPasswordHash(target, Crypto.sm3(md5.toLowerCase()));
        return Reply.ok(null, "密码已重置");
    }

    private static Reply listRoles(Req req) {
        Store store = req.store();
        String userId = req.param("userId");
        Store.User u = userId == null ? req.user() : store.user(userId);
        if (u == null) {
            return Reply.fail(404, "用户不存在");
        }
        String keyword = req.param("roleName", "keyword", "roleCode");
        JsonArray list = new JsonArray();
        for (String code : u.roles) {
            if (keyword == null || code.contains(keyword) || store.roleName(code).contains(keyword)) {
                list.add(Shapes.role(store, code));
            }
        }
        return Reply.ok(list);
    }

    // ---- dictionaries ----

    private static Reply listTypes(Req req) {
        JsonArray list = new JsonArray();
        for (Store.Dict d : req.store().dicts()) {
            JsonObject j = new JsonObject();
            j.addProperty("typeId", d.code);
            j.addProperty("typeCode", d.code);
            j.addProperty("typeName", d.name);
            j.addProperty("typeIsTree", "0");
            list.add(j);
        }
        return Reply.ok(list);
    }

    /** Type codes from a JSON array body (codes or {"typeCode"} objects) or typeCodes=a,b. */
    static List<String> typeCodes(Req req) {
        Set<String> codes = new LinkedHashSet<>();
        JsonElement json = req.json();
        JsonElement array = json != null && json.isJsonObject() ? firstArray(json.getAsJsonObject()) : json;
        if (array != null && array.isJsonArray()) {
            for (JsonElement e : array.getAsJsonArray()) {
                if (e.isJsonPrimitive()) {
                    codes.add(e.getAsString());
                } else if (e.isJsonObject() && e.getAsJsonObject().has("typeCode")) {
                    codes.add(e.getAsJsonObject().get("typeCode").getAsString());
                }
            }
        }
        String text = req.param("typeCodes", "typeCodeList", "typeCode");
        if (codes.isEmpty() && text != null) {
            for (String c : text.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
                if (!c.trim().isEmpty()) {
                    codes.add(c.trim());
                }
            }
        }
        return new ArrayList<>(codes);
    }

    private static JsonElement firstArray(JsonObject o) {
        for (java.util.Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getValue().isJsonArray()) {
                return e.getValue();
            }
        }
        return null;
    }

    private static Reply listItems(Req req) {
        List<Store.DictItem> items = new ArrayList<>();
        for (String code : typeCodes(req)) {
            items.addAll(req.store().dictItems(code));
        }
        return Reply.ok(items);
    }

    /** Items by typeCode, label or value, changed after modifyTimeStart; with the last change time. */
    private static Reply queryItems(Req req) {
        Store store = req.store();
        String typeCode = req.param("typeCode");
        String label = req.param("label", "itemName");
        String value = req.param("value", "itemCode");
        String since = req.param("modifyTimeStart", "updateTime", "lastUpdateTime");
        long start = since == null ? 0 : Long.parseLong(since);
        JsonArray list = new JsonArray();
        for (Store.Dict d : store.dicts()) {
            if (typeCode != null && !typeCode.equals(d.code)) {
                continue;
            }
            for (Store.DictItem i : store.dictItems(d.code)) {
                if ((label == null || i.label.contains(label)) && (value == null || value.equals(i.value))
                        && i.modifyTime > start) {
                    list.add(Reply.GSON.toJsonTree(i));
                }
            }
        }
        JsonObject j = new JsonObject();
        j.addProperty("updateTime", store.dictTime());
        j.add("list", list);
        return Reply.ok(j);
    }

    // ---- areas ----

    private static Reply regionsOfUser(Req req) {
        Store store = req.store();
        Store.User u = store.user(req.var("id"));
        if (u == null) {
            return Reply.fail(404, "用户不存在");
        }
        List<Store.Region> list = new ArrayList<>();
        for (Store.Org o : store.orgsOf(u)) {
            Store.Region r = store.region(o.region);
            if (r != null && !list.contains(r)) {
                list.add(r);
            }
        }
        return Reply.ok(Shapes.areas(list));
    }

    private static Reply selfAndChildren(Req req) {
        Store store = req.store();
        List<Store.Region> all = new ArrayList<>();
        JsonElement json = req.json();
        if (json != null && json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                for (Store.Region r : store.subtree(e.getAsString())) {
                    if (!all.contains(r)) {
                        all.add(r);
                    }
                }
            }
        }
        int pageNum = Math.max(1, intParam(req, "pageNum", 1));
        int pageSize = Math.max(1, intParam(req, "pageSize", 300));
        int pages = Math.max(1, (all.size() + pageSize - 1) / pageSize);
        int from = Math.min(all.size(), (pageNum - 1) * pageSize);
        JsonObject page = new JsonObject();
        page.add("list", Shapes.areas(all.subList(from, Math.min(all.size(), from + pageSize))));
        page.addProperty("pageNum", pageNum);
        page.addProperty("pageSize", pageSize);
        page.addProperty("pages", pages);
        page.addProperty("total", all.size());
        return Reply.ok(page);
    }

    static int intParam(Req req, String name, int fallback) {
        String v = req.param(name);
        try {
            return v == null ? fallback : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Reply regionByCode(Req req) {
        Store.Region r = req.store().region(req.var("code"));
        return r == null ? Reply.fail(404, "区域不存在") : Reply.ok(Shapes.area(r));
    }

    private static Reply superiors(Req req) {
        return Reply.ok(Shapes.areas(req.store().ancestors(req.var("id"))));
    }

    private static Reply nextLevel(Req req) {
        return Reply.ok(Shapes.areas(req.store().children(req.var("id"))));
    }
}
