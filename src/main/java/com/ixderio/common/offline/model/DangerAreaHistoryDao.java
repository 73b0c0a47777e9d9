/*
 * Keeps a per-user danger-area history: each read or delete builds a one-entry map with the key
 * "userId" and passes it, with the bean class, to the shared generic DAO instance.
 */
package com.ixderio.common.offline.model;

import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：
 * <ul>
 * <li>1. 历史搜索，条件查询等</li>
 * </ul>
 */

public class DangerAreaHistoryDao {
    private ExpandSynDao2<DangerAreaHistoryBean> mDao = new ExpandSynDao2<DangerAreaHistoryBean>();

    public void insert(DangerAreaHistoryBean entity) {
        mDao.insertOrUpdate(entity);
    }

    public List<DangerAreaHistoryBean> query(String userId) {
        HashMap<String, String> entityMap = new HashMap<String, String>();
        entityMap.put("userId", userId);
        // Besides the userId filter, the generic query receives 1, 10 and the "searchTime" column
        // name. The clear method below builds the same userId map.
        return mDao.query(DangerAreaHistoryBean.class, entityMap, 1, 10, "searchTime");
    }

    public void clear(String userId) {
        HashMap<String, String> entityMap = new HashMap<String, String>();
        entityMap.put("userId", userId);
        mDao.delete(DangerAreaHistoryBean.class, entityMap);
    }
}
