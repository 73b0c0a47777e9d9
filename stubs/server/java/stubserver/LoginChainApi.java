/*
 * Stand-in for the app's backend (no registry serves it): the census endpoints of the start
 * chain under risk-census/. The RSA public key for body encryption, the app settings, the
 * data-verify states, the signed-in user's organisation, area, area outline, organisation path,
 * map environment and map-service token, the profile (read, and update with the old password
 * checked), offline-use and install records, the statistics rank, and the published app version.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class LoginChainApi implements Api {

    static final String BASE = "risk-census/";

    @Override
    public void register(Routes routes) {
        routes.auth(BASE + "user/getPublishKey", LoginChainApi::publishKey);
        routes.auth(BASE + "common/getConfigInfo", LoginChainApi::configInfo);
        routes.auth(BASE + "common/getDataVerifyStatus", LoginChainApi::dataVerifyStatus);
        routes.auth(BASE + "common/getOrgRankAreaCode", LoginChainApi::orgRankAreaCode);
        routes.auth(BASE + "task/getUserArea", LoginChainApi::userArea);
        routes.auth(BASE + "common/getQualityInspectOnetouchAllowed", LoginChainApi::qualityInspectAreas);
        routes.auth(BASE + "common/getEnvironment", LoginChainApi::environment);
        routes.auth(BASE + "common/getAgServerToken", LoginChainApi::mapToken);
        routes.auth(BASE + "common/getOrgAllPath", LoginChainApi::orgAllPath);
        routes.auth(BASE + "common/getUserInfoForLoginUser", LoginChainApi::userInfo);
        routes.auth(BASE + "common/updateUserInfoByUserId", LoginChainApi::updateUserInfo);
        routes.auth(BASE + "common/listRoleByUserId", LoginChainApi::roles);
        routes.auth(BASE + "offline/app/save", LoginChainApi::saveOfflineUse);
        routes.auth(BASE + "taskProg/getOrgRank", LoginChainApi::orgRank);
        routes.open(BASE + "building/saveAppInstallRecord", LoginChainApi::saveInstall);
        routes.open(BASE + "owner/onlineUpdate", LoginChainApi::onlineUpdate);
        routes.open(BASE + "owner/onlineUpdat", LoginChainApi::onlineUpdate);
    }

    static Store.Org org(Req req) {
        return Shapes.currentOrg(req.store(), req.session());
    }

    private static Reply publishKey(Req req) {
        Store.Settings st = req.store().settings();
        JsonObject j = new JsonObject();
        j.addProperty("publicKey", req.crypto().publicKey());
        j.addProperty("timestamp", System.currentTimeMillis());
        j.addProperty("keyTime", req.crypto().keyTime());
        j.addProperty("encryptedFlag", st.encrypt);
        j.addProperty("debugger", st.encryptDebug);
        return Reply.ok(j);
    }

    private static Reply configInfo(Req req) {
        String type = req.param("type");
        JsonObject config = req.store().config(type == null ? "2" : type);
        return config == null ? Reply.fail(404, "无此类型的配置") : Reply.ok(config);
    }

    /** States of the given task, or the area-wide states (no task) under the user's organisation. */
    private static Reply dataVerifyStatus(Req req) {
        String taskId = req.param("taskId");
        String area = org(req).region;
        String prefix = area.length() > 6 ? area.substring(0, 6) : area.replaceAll("(00)+$", "");
        JsonArray list = new JsonArray();
        for (Store.VerifyState v : req.store().dataVerify()) {
            boolean match = taskId != null && !taskId.isEmpty() ? taskId.equals(v.taskId)
                    : (v.taskId == null || v.taskId.isEmpty()) && v.xzqdm.startsWith(prefix);
            if (match) {
                list.add(Reply.GSON.toJsonTree(v));
            }
        }
        return Reply.ok(list);
    }

    /** The rank area of the user's organisation; none for a user of several organisations, who picks one. */
    private static Reply orgRankAreaCode(Req req) {
        if (req.store().orgsOf(req.user()).size() > 1) {
            return Reply.ok(null);
        }
        Store.Org o = org(req);
        Store.Region r = req.store().region(o.region);
        JsonObject j = new JsonObject();
        j.addProperty("orgId", o.orgId);
        j.addProperty("orgName", o.orgName);
        j.addProperty("orgRank", o.orgRank);
        j.addProperty("unitGbSysCode", o.region);
        j.addProperty("areaName", r == null ? "" : r.name);
        return Reply.ok(j);
    }

    private static Reply userArea(Req req) {
        Store.Org o = org(req);
        JsonObject j = new JsonObject();
        j.addProperty("areaCode", o.region);
        j.addProperty("coor", req.store().wkt(o.region));
        return Reply.ok(j);
    }

    private static Reply qualityInspectAreas(Req req) {
        String typeCode = req.param("typeCode");
        JsonArray list = new JsonArray();
        for (Store.DictItem i : req.store().dictItems(typeCode == null ? "rhc_house_xzqdm" : typeCode)) {
            JsonObject j = new JsonObject();
            j.addProperty("value", i.value);
            j.addProperty("label", i.label);
            list.add(j);
        }
        return Reply.ok(list);
    }

    /** Names from the province down to the area. */
    static List<Store.Region> path(Store store, String code) {
        List<Store.Region> list = store.ancestors(code);
        Collections.reverse(list);
        Store.Region r = store.region(code);
        if (r != null) {
            list.add(r);
        }
        return list;
    }

    /**
     * The map environment of an area (areaCode, or the organisation's): the province and city
     * map-service names ("p_440000", "c_440100"; "c_null" above city level), the county code and
     * the area's full name.
     */
    private static Reply environment(Req req) {
        Store store = req.store();
        String code = req.param("areaCode");
        if (code == null || store.region(code) == null) {
            code = org(req).region;
        }
        int level = Store.level(code);
        StringBuilder zone = new StringBuilder();
        for (Store.Region r : path(store, code)) {
            zone.append(r.name);
        }
        JsonObject j = new JsonObject();
        j.addProperty("province", "p_" + code.substring(0, 2) + "0000");
        j.addProperty("city", level >= 2 ? "c_" + code.substring(0, 4) + "00" : "c_null");
        j.addProperty("xzqdm", code);
        j.addProperty("zoneInfo", zone.toString());
        return Reply.ok(j);
    }

    private static Reply mapToken(Req req) {
        return Reply.ok(req.store().newMapToken());
    }

    /** "/province/city/...": one "/" per level of the organisation's area. */
    private static Reply orgAllPath(Req req) {
        StringBuilder sb = new StringBuilder();
        for (Store.Region r : path(req.store(), org(req).region)) {
            sb.append('/').append(r.name);
        }
        return Reply.ok(sb.toString());
    }

    private static Reply userInfo(Req req) {
        return Reply.ok(Shapes.userInfo(req.store(), req.user()));
    }

    /** Profile fields; a new password (SM3 of MD5) needs the old one in the same form. */
    private static Reply updateUserInfo(Req req) {
        Store store = req.store();
        Store.User caller = req.user();
        String userId = req.param("userId");
        Store.User u = userId == null ? caller : store.user(userId);
        if (u == null) {
            return Reply.fail(404, "用户不存在");
        }
        if (u != caller && !AdminApi.isAdmin(caller)) {
            return Reply.fail(403, "无权修改该用户");
        }
        String password = req.param("password");
        if (password != null) {
            if (!store.checkPassword(u, req.param("oldLoginPwd"))) {
                return Reply.fail(400, "原密码不正确");
            }
            if (!password.matches("[0-9a-fA-F]{64}")) {
                return Reply.fail(400, "密码格式不正确");
            }
        }
        synchronized (store) {
            if (req.param("nickName") != null) {
                u.nickName = req.param("nickName");
            }
            if (req.param("mobile") != null) {
                u.mobile = req.param("mobile");
            }
            if (req.param("idCardNo") != null) {
                u.idCardNo = req.param("idCardNo");
            }
            if (req.param("userDescribe") != null) {
                u.userDescribe = req.param("userDescribe");
            }
            if (password != null) {
                store.setPasswordHash(u, password);
            }
        }
        return Reply.ok(u.userId, "修改成功");
    }

    private static Reply roles(Req req) {
        Store store = req.store();
        String userId = req.param("userId");
        Store.User u = userId == null ? req.user() : store.user(userId);
        return u == null ? Reply.fail(404, "用户不存在") : Reply.ok(Shapes.roles(store, u));
    }

    private static Reply saveOfflineUse(Req req) {
        JsonElement json = req.json();
        if (json == null || !json.isJsonArray()) {
            return Reply.fail(400, "参数应为数组");
        }
        int n = 0;
        for (JsonElement e : json.getAsJsonArray()) {
            if (e.isJsonObject()) {
                JsonObject rec = e.getAsJsonObject().deepCopy();
                rec.addProperty("receivedFrom", req.user().loginName);
                req.store().addOfflineUse(rec);
                n++;
            }
        }
        return Reply.ok(n, "保存成功");
    }

    /** The organisation's area split by level, and the survey categories its roles allow. */
    private static Reply orgRank(Req req) {
        Store.Org o = org(req);
        String code = o.region;
        int level = Store.level(code);
        JsonObject j = new JsonObject();
        j.addProperty("orgRankAreacode", code);
        j.addProperty("orgRankLevel", Integer.parseInt(o.orgRank));
        j.addProperty("province", code.substring(0, 2) + "0000");
        j.addProperty("city", level >= 2 ? code.substring(0, 4) + "00" : "");
        j.addProperty("xzqdm", level >= 3 ? code.substring(0, 6) : "");
        j.addProperty("town", level >= 4 ? code.substring(0, 9) + "000" : "");
        j.addProperty("village", level >= 5 ? code : "");
        List<String> kinds = new ArrayList<>();
        for (String role : req.user().roles) {
            String suffix = role.substring(role.lastIndexOf('-') + 1);
            if (suffix.matches("house|road|bridge|water")) {
                kinds.add(suffix);
            } else {
                kinds.addAll(java.util.Arrays.asList("house", "road", "bridge", "water"));
            }
        }
        for (String k : new String[]{"house", "road", "bridge", "water"}) {
            j.addProperty(k, kinds.contains(k) ? "1" : "0");
        }
        return Reply.ok(j);
    }

    private static Reply saveInstall(Req req) {
        String loginName = req.param("loginName");
        if (loginName == null || req.store().userByLogin(loginName) == null) {
            return Reply.fail(404, "用户不存在");
        }
        req.store().saveInstall(loginName, req.param("userName"), req.param("deviceCode"));
        return Reply.ok(null, "保存成功");
    }

    /** The published version of the app; error_code "0" means there is none. */
    private static Reply onlineUpdate(Req req) {
        Store.App app = req.store().app(req.param("appName"));
        JsonObject j = new JsonObject();
        if (app == null) {
            j.addProperty("error_code", "0");
            j.addProperty("message", "无此应用的发布版本");
            return Reply.raw(200, j);
        }
        String url = req.baseUrl() + BASE + "owner/download/" + app.file;
        JsonObject data = new JsonObject();
        data.addProperty("appname", app.appName);
        data.addProperty("versionCode", app.versionCode);
        data.addProperty("versionName", app.versionName);
        data.addProperty("updateurl", url);
        data.addProperty("upgradeinfo", app.upgradeinfo);
        data.addProperty("lastForce", app.lastForce);
        data.addProperty("greyVersionCode", app.versionCode);
        data.addProperty("greyUpdateUrl", url);
        j.addProperty("error_code", "200");
        j.addProperty("message", "成功");
        j.add("data", data);
        return Reply.raw(200, j);
    }
}
