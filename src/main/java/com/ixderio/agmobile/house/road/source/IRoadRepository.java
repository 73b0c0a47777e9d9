/*
 * Declares the road data operations: saving, splitting, merging, deleting, cancelling and
 * restoring roads, and saving, fetching and deleting road facilities and their photo lists. Each
 * method returns an RxJava Observable that emits one ApiResult. Writes carry String data, and
 * reads carry a parsed detail bean or a photo list.
 */
package com.ixderio.agmobile.house.road.source;

import android.content.Context;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityInfoDetail;
import com.ixderio.agmobile.house.road.moudle.RoadFacilityPhotoBean;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.moudle.SplitParams;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.views.overlay.Overlay;

/**
 * 道路数据源
 */

public interface IRoadRepository {
    /**
     * @param type 新增，或者拆分
     */
    Observable<ApiResult<String>> submitRoadInfo(HashMap<String, String> params,
                                                 Map<String, List<? extends FileBean>> photoFiles
            , int type, boolean isSubmit, int submitType);
    /**
     * Full form of the first overload. isSample marks a sample-inspection submission, and
     * RoadRepository's shorter overload passes false.
     */
    Observable<ApiResult<String>> submitRoadInfo(HashMap<String, String> params,
                                                 Map<String, List<? extends FileBean>> photoFiles,boolean isSample
            , int type, boolean isSubmit, int submitType);

    Observable<ApiResult<RoadInfoDetail>> getRoadInfoDetail(String bh,String objectid);

    /**
     * In RoadRepository the third argument is sent as the isAdd form field. dcrId is added only
     * when saveOrSubmit is non-zero.
     */
    Observable<ApiResult<String>> deleteRoadQG(String bh, int saveOrSubmit, String isAdd);

    Observable<ApiResult<String>> splitRoad(
        Context mContext,SplitParams splitParams,
                                            int tjfs,String taskId,boolean isSample,String sampletaskid);

    /**
     * Also reached from submitRoadInfo when params carry a non-empty deleteBh.
     */
    Observable<ApiResult<String>> mergeRoad(int tjfs,String taskId,HashMap<String, String> params,Map<String, List<? extends FileBean>> photoFiles);

    Observable<ApiResult<String>> deleteRoad(String bh, int saveOrSubmit, String type, String detail);

    Observable<ApiResult<String>> deleteRoad(HashMap<String, String> params);

    Observable<ApiResult<String>> submitRoadFacilityInfo(HashMap<String, String> params, Map<String, List<? extends FileBean>> facilityPhotoFiles, HashMap<String, String> coordinate, boolean hasCoordinate, int type);

    /**
     * When isGray is true, the current user's id is left out of the query.
     */
    Observable<ApiResult<RoadFacilityInfoDetail>> getRoadFacilityInfoDetail(String bh, boolean isGray);

    Observable<ApiResult<String>> deleteRoadFacility(String bh, String id, HashMap<String, String> params, boolean hasBh);

    Observable<ApiResult<List<RoadFacilityPhotoBean>>> getListPhotos(String photoId);

    Observable<ApiResult<String>> revertDeletedRoad(HashMap<String, String> params);

    Observable<ApiResult<String>> editRoadShape(Overlay overlay, HashMap<String, String> params);

}
