/*
 * Declares six paged list queries, one for each record list, and each returns an Observable of one
 * typed list. Every query takes the same page number, page size, examine status and search map.
 * MyUploadRepository implements all six.
 */
package com.ixderio.agmobile.house.myupload.source;

import com.ixderio.agmobile.house.myupload.modle.BridgeListBean;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeListBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface IMyUploadRepository {
    /**
     * 城市房屋上传列表
     */
    Observable<List<HouseListBean>> getCityHouseList(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap);

    /**
     * Same parameters as the city list. MyUploadRepository leaves out examineStatus when it is
     * below zero and skips search entries whose value is null.
     */
    Observable<List<HouseListBean>> getCountryHouseList(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap);


    Observable<List<BridgeListBean>> getBridgeHouseList(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap);


    Observable<List<RoadListBean>> getRoadUploadList(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap);


    Observable<List<WatFacListBean>> getWatFacListBean(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap);


    Observable<List<WatPipeListBean>> getWatPipeListBean(int pageNum, int pageSize, int examineStatus, Map<String, String> searchMap);
}
