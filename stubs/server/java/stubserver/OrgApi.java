/*
 * Stand-in for the app's backend (no registry serves it): the organisation tree of the OPUS
 * endpoints (opus-rest/...), read by the organisation picker (OrgRepository). An organisation's
 * superior is the organisation of the nearest superior area; the members of an organisation are
 * the organisations below it, then its users. Posts are not kept, so a post has no members.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class OrgApi implements Api {

    @Override
    public void register(Routes routes) {
        routes.auth("opus-rest/rest/opus/om/getOpuOmSubOrgPosUserByParentId.do", OrgApi::members);
    }

    /** The members of parentId as a plain JSON array of the app's OrgItem. */
    private static Reply members(Req req) {
        Store store = req.store();
        String parentId = req.param("parentId");
        String parentType = req.param("parentType");
        JsonArray list = new JsonArray();
        if (!"o".equals(parentType) || store.org(parentId) == null) {
            return Reply.raw(200, list);
        }
        for (Store.Org o : store.allOrgs()) {
            if (parentId.equals(superior(store, o))) {
                list.add(item(o.orgId, o.orgName, "o", null, parentId, list.size()));
            }
        }
        for (Store.User u : store.allUsers()) {
            if (u.orgs.contains(parentId)) {
                list.add(item(u.userId, u.name, "u", u.loginName, parentId, list.size()));
            }
        }
        return Reply.raw(200, list);
    }

    /** The organisation of the nearest area above o's area, or null for a top organisation. */
    private static String superior(Store store, Store.Org o) {
        for (Store.Region r : store.ancestors(o.region)) {
            for (Store.Org other : store.allOrgs()) {
                if (r.code.equals(other.region)) {
                    return other.orgId;
                }
            }
        }
        return null;
    }

    private static JsonObject item(String id, String name, String type, String loginName, String parentId, int sortNo) {
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("code", id);
        j.addProperty("name", name);
        j.addProperty("type", type);
        j.addProperty("loginName", loginName);
        j.addProperty("pId", parentId);
        j.addProperty("parentType", "o");
        j.addProperty("sortNo", String.valueOf(sortNo + 1));
        return j;
    }
}
