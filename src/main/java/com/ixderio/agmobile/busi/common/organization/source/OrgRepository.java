/*
 * Loads one level of the organization tree, the children of a given parent id and type, and keeps
 * a local copy of each level in CommonSynDao. getOrgItems answers from the stored rows when there
 * are any and also starts a server fetch. When there are none, the server fetch is the result.
 * Each fetch parses the JSON reply with Gson and then replaces the stored rows for that parent, so
 * a level's cache holds the last server answer that was saved.
 */
package com.ixderio.agmobile.busi.common.organization.source;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.organization.model.OrgItem;
import com.ixderio.agmobile.common.lib.database.CommonSynDao;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgRepository {

    /**
     * Local store of OrgItem rows; queries and deletes select a level by its parentId and
     * parentType.
     */
    protected CommonSynDao mDao;
    protected String mOpusBaseUrl;

    public OrgRepository() {
        mDao = new CommonSynDao();
        // The service host is the login server URL with port 8883 appended. It is read once here,
        // so a later change to the settings is not seen by this instance.
        mOpusBaseUrl = LoginManager.getInstance().getSettings().getServerUrl().concat(":8883/");
    }

    public Observable<List<OrgItem>> getOrgItems(String parentId, String parentType) {
        List<OrgItem> orgItemsLocal = getOrgItemsLocal(parentId, parentType);
        // A stored level is returned at once; a level never stored (empty) comes from the server.
        if (orgItemsLocal != null && !orgItemsLocal.isEmpty()) {
            // refresh the local cache in the background
            getOrgItemOnline(parentId, parentType)
                    .subscribe(OrgRepository::ignore, Throwable::printStackTrace);
            // The caller gets the stored list. Changes picked up by the background refresh only
            // show on the next call for this level.
            return Observable.just(orgItemsLocal);
        } else {
            return getOrgItemOnline(parentId, parentType);
        }
    }

    protected List<OrgItem> getOrgItemsLocal(String parentId, String parentType) {
        Map<String, String> condition = new HashMap<>();
        condition.put("parentId", parentId);
        condition.put("parentType", parentType);
        return mDao.query(OrgItem.class, condition);
    }

    protected Observable<List<OrgItem>> getOrgItemOnline(String parentId, String parentType) {
        // Parsing runs on the io scheduler. The save step comes after observeOn, so deleting and
        // writing the level's rows happens on the main thread, before the list is emitted.
        return EasyHttp.get("/opus-rest/rest/opus/om/getOpuOmSubOrgPosUserByParentId.do")
                .baseUrl(mOpusBaseUrl)
                .params("parentId", parentId)
                .params("parentType", parentType)
                .execute(String.class)
                .map(this::parseOrgItems)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(orgItems -> saveOrgItems(parentId, parentType, orgItems));
    }

    private List<OrgItem> parseOrgItems(String rawOrgItems) throws Exception {
        Gson gson = new GsonBuilder().create();
        // The anonymous TypeToken subclass keeps the List<OrgItem> element type, which a plain
        // List.class would lose.
        return gson.fromJson(rawOrgItems, new TypeToken<List<OrgItem>>() {
        }.getType());
    }

    private List<OrgItem> saveOrgItems(String parentId,
                                       String parentType,
                                       List<OrgItem> items) throws Exception {
        // Persists first, then returns the same list, so the map step passes the server result on
        // unchanged.
        updateOrgItems(parentId, parentType, items);
        return items;
    }

    protected void updateOrgItems(String parentId, String parentType, List<OrgItem> orgItems) {
        Map<String, String> condition = new HashMap<>();
        condition.put("parentId", parentId);
        condition.put("parentType", parentType);
        // Deleting the level's rows before writing drops any item the server no longer returns for
        // this parent.
        mDao.delete(OrgItem.class, condition);
        mDao.update(orgItems);
    }

    /**
     * No-op consumer for the background refresh, whose only wanted effect is the save.
     */
    private static void ignore(List<OrgItem> items) throws Exception {
    }
}
