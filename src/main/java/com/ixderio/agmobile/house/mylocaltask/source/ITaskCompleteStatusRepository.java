/*
 * Declares paged list queries for locally tracked survey records, one per record kind: city
 * houses, country houses, roads, bridges, water facilities and water pipes. Every query returns an
 * RxJava Observable that emits one page as a list, narrowed by a status value and a keyword map.
 */
package com.ixderio.agmobile.house.mylocaltask.source;

import com.ixderio.agmobile.house.myupload.modle.BridgeListBean;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.myupload.modle.RoadListBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeListBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface ITaskCompleteStatusRepository  {

    /**
     * pageIndex and pageSize select the page, status limits results to one status value, and
     * keywords carries optional filter values keyed by field name; the implementation decides
     * which keys it honours and how.
     */
    Observable<List<HouseListBean>> getCityHouseList(int pageIndex, int pageSize, int status, Map<String,String> keywords);

    Observable<List<HouseListBean>> getCountryHouseList(int pageIndex, int pageSize, int status, Map<String,String> keywords);

    Observable<List<RoadListBean>> getRoadUploadList(int pageIndex, int pageSize, int status, Map<String,String> keywords);

    Observable<List<BridgeListBean>> getBridgeHouseList(int pageIndex, int pageSize, int status, Map<String,String> keywords);

    Observable<List<WatFacListBean>> getWatFacListBean(int pageIndex, int pageSize, int status, Map<String,String> keywords);

    Observable<List<WatPipeListBean>> getWatPipeListBean(int pageIndex, int pageSize, int status, Map<String,String> keywords);

}
