/*
 * Fetches one large page of the current user's surveyed entries for four kinds of objects and
 * writes them as Realm rows. Each public method passes a path and a small factory that turns a bh
 * and taskId into the right bean. load builds the GET request against the base URL. save unwraps
 * the response envelope, builds rows through the factory and writes them with CommonSynDao.update.
 */
package com.ixderio.common.dict.web;

import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.database.CommonSynDao;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.dict.web.model.UserBridgeTaskBean;
import com.ixderio.common.dict.web.model.UserHouseTaskBean;
import com.ixderio.common.dict.web.model.UserRoadTaskBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhouyou.http.EasyHttp;

import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

/**
 * Fetches the numbers (bh) of the objects the current user has surveyed and stores them locally
 * as User*TaskBean rows. Each call emits "true" once the rows are stored, "false" when the server
 * refuses.
 */
public class MyAddRepository {

    /**
     * Large enough for all of one user's objects in one page.
     */
    private static final String PAGE_SIZE = "10000";

    public Observable<String> getMyUploadCityHouseList() {
        return load("building/myCityHouseList", (bh, taskId) -> {
            UserHouseTaskBean bean = new UserHouseTaskBean();
            bean.setBh(bh);
            bean.setTaskId(taskId);
            return bean;
        });
    }

    /**
     * This list creates the same UserHouseTaskBean rows as the city list, so city and country
     * houses land in one table keyed by bh.
     */
    public Observable<String> getMyUploadCountryHouseList() {
        return load("building/myCountryHouseList", (bh, taskId) -> {
            UserHouseTaskBean bean = new UserHouseTaskBean();
            bean.setBh(bh);
            bean.setTaskId(taskId);
            return bean;
        });
    }

    public Observable<String> getMyUploadBridgeHouseList() {
        return load("building/bridge/myAddOrCheckList", (bh, taskId) -> {
            UserBridgeTaskBean bean = new UserBridgeTaskBean();
            bean.setBh(bh);
            bean.setTaskId(taskId);
            return bean;
        });
    }

    public Observable<String> getMyUploadRoadList() {
        return load("road/myRoadList", (bh, taskId) -> {
            UserRoadTaskBean bean = new UserRoadTaskBean();
            bean.setBh(bh);
            bean.setTaskId(taskId);
            return bean;
        });
    }

    /**
     * Only page 1 is ever requested, so entries past PAGE_SIZE are not fetched. subscribeOn moves
     * the subscription, and with it the request, onto the io scheduler.
     */
    private Observable<String> load(String path, BiFunction<String, String, RealmModel> newRow) {
        return EasyHttp.get(path)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pageNum", "1")
                .params("pageSize", PAGE_SIZE)
                .execute(String.class)
                .map(json -> save(json, newRow))
                .subscribeOn(Schedulers.io());
    }

    /**
     * A refused response returns "false" before anything is written. Content that arrives as a
     * JSON string is parsed a second time, so a string such as "{\"list\":[...]}" becomes an
     * object. A missing or empty list still calls update with no rows and returns "true".
     */
    private String save(String json, BiFunction<String, String, RealmModel> newRow) throws Exception {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (!root.has("success") || !root.get("success").getAsBoolean()) {
            return "false";
        }
        JsonElement content = root.get("content");
        if (content != null && content.isJsonPrimitive()) {
            content = JsonParser.parseString(content.getAsString());
        }
        List<RealmModel> rows = new ArrayList<>();
        if (content != null && content.isJsonObject() && content.getAsJsonObject().has("list")) {
            for (JsonElement element : content.getAsJsonObject().getAsJsonArray("list")) {
                JsonObject item = element.getAsJsonObject();
                String bh = text(item, "bh");
                // Entries without a bh are skipped because bh is the rows' primary key. taskId may
                // be null.
                if (!TextUtils.isEmpty(bh)) {
                    rows.add(newRow.apply(bh, text(item, "taskId")));
                }
            }
        }
        new CommonSynDao().update(rows);
        return "true";
    }

    /**
     * Gives null for an absent key or a JSON null. Other values go through getAsString, so a
     * number 12 becomes "12".
     */
    private static String text(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : null;
    }
}
