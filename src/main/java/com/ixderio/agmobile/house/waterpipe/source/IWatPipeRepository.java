/*
 * Declares the reactive operations on water pipe records: fetching one record, saving it, deleting
 * it, restoring it, splitting it and merging records. Each operation returns an Observable that
 * emits an ApiResult, so the caller subscribes to get the server's outcome.
 */
package com.ixderio.agmobile.house.waterpipe.source;

import android.content.Context;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.road.moudle.SplitParams;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IWatPipeRepository {
     Observable<ApiResult<WatPipeInfoBean>> getWaterPipeInfoDetail(String bh, String taskId);

     /**
      * attrMap carries the record's form fields and photoMap groups the files to upload under list
      * keys. isSample, isLoadBySample and tjfs change what is sent with the record.
      */
     Observable<ApiResult<String>> submitWaterPipe(HashMap<String, String> attrMap, Map<String, List<? extends FileBean>> photoMap, boolean isSample, boolean isLoadBySample, int tjfs);

     Observable<ApiResult<String>> deleteWaterPipe(String bh);

     Observable<ApiResult<String>> deleteWaterPipe(HashMap<String, String> deleteMap);

     Observable<ApiResult<String>> deleteWaterPipeQG(String bh, String isAdd, String sampleWorkId);

     /**
      * taskId and sampleWorkId name the task context for the split. isSample decides whether the
      * sample id goes out at all.
      */
     Observable<ApiResult<String>> splitWaterPipe(Context mContext, SplitParams splitParams, int tjfs, String taskId, boolean isSample, String sampleWorkId);

     Observable<ApiResult<String>> mergeWaterPipe(int tjfs, String taskId, HashMap<String, String> params, Map<String, List<? extends FileBean>> filePathListMap);

     Observable<ApiResult<String>> revertDeletedPipe(HashMap<String, String> revertMap);
}
