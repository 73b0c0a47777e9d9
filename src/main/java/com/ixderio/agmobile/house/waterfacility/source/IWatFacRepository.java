/*
 * Declares the water-facility data operations and the QG_MonomerInfoBean operations tied to a
 * facility's bh. Every method returns an RxJava Observable of ApiResult, so callers subscribe for
 * the outcome and read success and data from one wrapper. List and detail queries take paging and
 * filter arguments. Submits take text fields and file lists kept apart.
 */
package com.ixderio.agmobile.house.waterfacility.source;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.waterfacility.moudle.QG_MonomerInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacInfoBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IWatFacRepository {

    /**
     * In the shown implementation, type 2 reads locally saved records instead of calling the
     * server.
     */
    Observable<ApiResult<List<WatFacListBean>>> getWatFacList(int pageNum, int pageSize,int type, Map<String, String> params);

    Observable<ApiResult<WatFacInfoBean>> getWatFacDetail(String bh, String taskId);

    /**
     * isSubmit and fromSample change the status and fromsample values written into paramsMap, so
     * the caller's map is modified.
     */
    Observable<ApiResult<String>> submitWatFacInfo(HashMap<String, String> paramsMap, Map<String, List<? extends FileBean>> fileMap, boolean fromSample, int sslb, boolean isSubmit, int uploadType);

    Observable<ApiResult<String>> deleteWatFacInfo(String bh);

    Observable<ApiResult<String>> deleteWatFacInfo(HashMap<String, String> params);

    Observable<ApiResult<String>> revertDeletedWatFac(HashMap<String, String> params);

    Observable<ApiResult<String>> deleteMonomerInfo(String bh, String id, HashMap<String, String> params, boolean offlineEdit);

    Observable<ApiResult<String>> submitMonomerInfo(HashMap<String, String> paramsMap, Map<String, List<FileBean>> fileMap, HashMap<String, String> oldFileMap, boolean isAdd, int sortOrder);

    /**
     * offlineEdit set to false makes the shown implementation add the current user id as dcrId.
     */
    Observable<ApiResult<QG_MonomerInfoBean>> getMonomerInfoDetail(String bh, String id, boolean offlineEdit);

    Observable<ApiResult<List<QG_MonomerInfoBean>>> getMonomerList(String bh, int pageNum, int pageSize, boolean offlineEdit);
}
