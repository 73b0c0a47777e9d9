/*
 * Reads, stores and deletes ViewInfo rows in the local Realm database through CommonSynDao,
 * matching on the viewCode field.
 */
package com.ixderio.agmobile.busi.bpm.view.source;

import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.database.CommonSynDao;

import io.realm.RealmModel;

import java.util.HashMap;
import java.util.List;

public class ViewLocalDataSource {

    private CommonSynDao commonSynDao;

    public ViewLocalDataSource() {
        commonSynDao = new CommonSynDao<ViewInfo>();
    }


    public ViewInfo getViewInfo(String viewCode) {
        HashMap<String, String> filters = new HashMap<>();
        filters.put("viewCode", viewCode);
        // Returns the first row whose viewCode equals the argument, or null when none is stored.
        RealmModel realmObject = commonSynDao.queryFirst(ViewInfo.class, filters);
        return realmObject != null ? (ViewInfo) realmObject : null;
    }

    public void saveViewInfos(List<ViewInfo> viewInfos) {
        commonSynDao.update(viewInfos);
    }

    public void deleteViewInfo(ViewInfo viewDetail) {
        // Deletes by the given object's viewCode, so any stored ViewInfo with that code is
        // removed.
        commonSynDao.delete(ViewInfo.class, "viewCode", viewDetail.getViewCode());
    }
}
