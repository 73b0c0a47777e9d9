/*
 * Declares the bridge data operations as RxJava Observables of ApiResult. Callers subscribe and
 * then check the result's success flag and message. deleteBridge has two overloads: one takes a
 * parameter map, the other takes an id plus deletion reasons.
 */
package com.ixderio.agmobile.house.bridge.source;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.bridge.moudle.BridgeInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.views.overlay.Overlay;

public interface IBridgeRepository {

    Observable<ApiResult<BridgeInfoBean>> getBridgeInfoDetail(String objId, String transId);

    Observable<ApiResult<String>> submitBridge(HashMap<String, String> params, Map<String, List<? extends FileBean>> imageMap, boolean isSample, boolean isCheck, int type);

    Observable<ApiResult<String>> deleteBridge(HashMap<String, String> params);

    Observable<ApiResult<String>> deleteBridge(String id, String qlscyy,String scyynr);

    Observable<ApiResult<String>> deleteBridgeQG(String id,String status);

    Observable<ApiResult<String>> editBridgeShape(Overlay overlay, HashMap<String, String> params);

    Observable<ApiResult<HouseInfoBean>> getListPhotos(HouseInfoBean houseInfoBean);

    Observable<ApiResult<String>> revertDeletedBridge(HashMap<String,String> params);
}
