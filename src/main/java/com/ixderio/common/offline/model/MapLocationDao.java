/*
 * Keeps one map position per user and task: save looks up the row by userId and taskId, then
 * either inserts a new MapLocationBean or overwrites that row's latitude, longitude and zoom.
 */
package com.ixderio.common.offline.model;

import java.util.HashMap;
import java.util.Map;

public class MapLocationDao {
    private ExpandSynDao2<MapLocationBean> mDao;

    public MapLocationDao(){
        mDao = new ExpandSynDao2<>();
    }

    public MapLocationBean queryByUserIdAndTaskId(String userId, String taskId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("taskId", taskId);
        return mDao.queryFirst(MapLocationBean.class, map);
    }

    public void save(String userId, String taskId, double lat, double lng,int zoomLevel){
        // The lookup takes the first match, so if duplicates exist only that row is updated.
        MapLocationBean dateBean = queryByUserIdAndTaskId(userId,taskId);
        if (dateBean == null) { // 如果不存在就插入
            MapLocationBean bean = new MapLocationBean(lat,lng,zoomLevel,userId,taskId);
            mDao.insert(bean);
        } else { // 如果存在就更新
            dateBean.setLat(lat);
            dateBean.setLng(lng);
            dateBean.setZoom(zoomLevel);
            mDao.update(dateBean);
        }
    }
}
