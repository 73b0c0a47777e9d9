/*
 * Stand-in for the app's backend (no registry serves it): the JSON shapes of users,
 * organisations, roles and areas, named as the app's models read them (User, Organization, Role,
 * UserInfo, CommonAreaBean).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Shapes {

    private Shapes() {
    }

    /** The organisation a session works for. */
    static Store.Org currentOrg(Store store, Store.Session s) {
        Store.Org o = store.org(s.orgId);
        return o != null ? o : store.orgsOf(store.user(s.userId)).get(0);
    }

    static JsonObject org(Store.Org o) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o.orgId);
        j.addProperty("orgId", o.orgId);
        j.addProperty("orgName", o.orgName);
        j.addProperty("orgRank", o.orgRank);
        j.addProperty("unitGbSysCode", o.region);
        j.addProperty("unitGbCode", o.region);
        return j;
    }

    static JsonObject role(Store store, String code) {
        JsonObject j = new JsonObject();
        j.addProperty("orgRoleId", "role-" + code);
        j.addProperty("orgRoleCode", code);
        j.addProperty("orgRoleName", store.roleName(code));
        return j;
    }

    static JsonArray roles(Store store, Store.User u) {
        JsonArray a = new JsonArray();
        for (String code : u.roles) {
            a.add(role(store, code));
        }
        return a;
    }

    /** The signed-in user as the app's User model reads it. */
    static JsonObject user(Store store, Store.User u, Store.Session s) {
        Store.Org current = currentOrg(store, s);
        JsonObject j = new JsonObject();
        j.addProperty("userId", u.userId);
        j.addProperty("loginName", u.loginName);
        j.addProperty("userName", u.name);
        j.addProperty("userMobile", u.mobile);
        j.addProperty("userEmail", "");
        j.addProperty("dingtalkAccount", "");
        j.addProperty("orgId", current.orgId);
        j.addProperty("orgName", current.orgName);
        JsonArray orgs = new JsonArray();
        for (Store.Org o : store.orgsOf(u)) {
            orgs.add(org(o));
        }
        j.add("organizations", orgs);
        j.add("currentOrg", org(current));
        j.add("role", roles(store, u));
        j.addProperty("accountId", u.userId);
        j.addProperty("accountType", "1");
        j.addProperty("systemId", store.settings().systemId);
        return j;
    }

    /** The profile as the app's UserInfo reads it. */
    static JsonObject userInfo(Store store, Store.User u) {
        JsonObject j = new JsonObject();
        j.addProperty("userId", u.userId);
        j.addProperty("userName", u.loginName);
        j.addProperty("nickName", u.nickName);
        j.addProperty("mobile", u.mobile);
        j.addProperty("idCardNo", u.idCardNo);
        j.addProperty("userDescribe", u.userDescribe);
        j.addProperty("passwordForceChange", u.weakPassword);
        j.addProperty("passwordChangeStatus", u.passwordChanged ? "1" : "0");
        j.addProperty("expired", store.isPasswordExpired(u));
        return j;
    }

    /** An area as CommonAreaBean reads it; the id is the area code. */
    static JsonObject area(Store.Region r) {
        JsonObject j = new JsonObject();
        j.addProperty("id", r.code);
        j.addProperty("label", r.name);
        j.addProperty("value", r.code);
        j.addProperty("parentId", r.parent);
        j.addProperty("level", Store.level(r.code));
        return j;
    }

    static JsonArray areas(List<Store.Region> list) {
        JsonArray a = new JsonArray();
        for (Store.Region r : list) {
            a.add(area(r));
        }
        return a;
    }
}
