package com.ixderio.common.dict.remote;

import com.ixderio.agmobile.busi.bpm.dict.source.local.DictLocalDataSource;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores one level of the area tree: a JSON array of areas (id, label, value, parentId) read into
 * the level's bean class T.
 */
public class SaveDictTask<T extends IDictItem> {

    /**
     * Stores the given areas in this level, replacing stored ones with the same id; the areas of
     * the user's other regions, saved one after another at the login, stay.
     */
    public void saveDic1Local(DictLocalDataSource localDataSource, String json, Class<T> clazz) {
        addSaveDic1Local(localDataSource, json, clazz);
    }

    /**
     * Adds the given areas to this level, replacing stored ones with the same id.
     */
    public void addSaveDic1Local(DictLocalDataSource localDataSource, String json, Class<T> clazz) {
        localDataSource.savaListData(parse(json, clazz));
    }

    private List<T> parse(String json, Class<T> clazz) {
        return new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
