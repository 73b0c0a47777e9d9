/*
 * Reads, saves and deletes download-state rows through a shared generic DAO instance, matching
 * rows on "taskName".
 */
package com.ixderio.common.offline.model;

import java.util.HashMap;

/**
 * 功能描述：dao数据访问对象
 */

public class DownloadStateDao {

    private ExpandSynDao2<DownloadStateBean> mDao = new ExpandSynDao2<DownloadStateBean>();

    public DownloadStateBean queryByTaskName(String taskName) {
        HashMap<String, String> entityMap = new HashMap<String, String>();
        entityMap.put("taskName", taskName);
        // Both branches below return the same value, so callers receive null whenever queryFirst
        // finds no row and must check for it.
        DownloadStateBean bean = mDao.queryFirst(DownloadStateBean.class, entityMap);
        if (bean != null) {
            return bean;
        }
        return null;
    }

    public void save(DownloadStateBean bean) {
        // save calls update, whereas DangerAreaHistoryDao.insert calls insertOrUpdate.
        mDao.update(bean);
    }
    public void delete(String taskName) {
        HashMap<String, String> entityMap = new HashMap<String, String>();
        entityMap.put("taskName", taskName);
        mDao.delete(DownloadStateBean.class, entityMap);

    }
    public void deleteAll() {
        // Removes every download state regardless of task name, unlike delete, which filters on
        // taskName.
        mDao.deleteAll(DownloadStateBean.class);

    }

}
