/*
 * Finds, saves and deletes OfflineUseDateBean rows for an account through an ExpandSynDao2,
 * matching on column names given as string keys; both save forms pass through its update.
 */
package com.ixderio.common.offline.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineUseDateDao {

    private ExpandSynDao2<OfflineUseDateBean> mDao;

    public OfflineUseDateDao(){
        mDao = new ExpandSynDao2<>();
    }

    /**
     * userId is matched against the account column, and only rows whose isUpload is the string 0
     * are returned.
     */
    public List<OfflineUseDateBean> queryByUserId(String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("account", userId);
        map.put("isUpload", "0");
        return mDao.query(OfflineUseDateBean.class,map);
    }


    /**
     * All four columns must match; the first matching row, or null, is returned.
     */
    public OfflineUseDateBean queryByUserIdAndDate(String userId, String date, String type, String isUpload) {
        Map<String, String> map = new HashMap<>();
        map.put("account", userId);
        map.put("commitTime", date);
        map.put("isUpload", isUpload);
        map.put("commitType", type);
        return mDao.queryFirst(OfflineUseDateBean.class, map);
    }


    public void save(List<OfflineUseDateBean> dateBeans){
        mDao.update(dateBeans);
    }


    public void save(OfflineUseDateBean dateBean){
        mDao.update(dateBean);
    }

    /**
     * Removes every row for the account, whether uploaded or not.
     */
    public void deleteByUserId(String userId){
        Map<String, String> map = new HashMap<>();
        map.put("account", userId);
        mDao.delete(OfflineUseDateBean.class,map);
    }
}
