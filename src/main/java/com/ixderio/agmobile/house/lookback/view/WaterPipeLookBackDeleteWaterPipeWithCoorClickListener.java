/*
 * Confirm-button handler that deletes a water pipe named by bh in a JSON query string. Offline, it
 * builds a parameter map from coor plus the fields of the getReal() value of the WatPipeInfoBean
 * stored under bh in mQueryString. It passes that map to the offline repository. Online, it passes
 * only bh. The Observable is observed on the main thread and handed to the result and error
 * consumers, which reach the activity through this listener.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.MapUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class WaterPipeLookBackDeleteWaterPipeWithCoorClickListener implements DialogInterface.OnClickListener {
    final WaterPipeLookBackMapActivity activity;
    final String queryJson;
    /**
     * Sent under the coor key, and only in offline mode.
     */
    final String coor;


    WaterPipeLookBackDeleteWaterPipeWithCoorClickListener(WaterPipeLookBackMapActivity activity, String s, String coor) {
        this.activity = activity;
        this.queryJson = s;
        this.coor = coor;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            JSONObject queryObj = new JSONObject(queryJson);
            final String bh = String.valueOf(queryObj.get("bh"));
            // The lookup runs in both modes, so a null entry for bh makes getObject throw and the
            // catch toasts even online.
            final WebCommonBean webCommonBean = (WebCommonBean) activity.mQueryString.get(bh);
            WatPipeInfoBean waterPipeInfo = (WatPipeInfoBean) webCommonBean.getObject();
            Observable<ApiResult<String>> call = null;
            if (HouseUrlManager.OFFLINE) {
                WatPipeOfflineRepository houseRepository = new WatPipeOfflineRepository();
                Map<String, String> params = new HashMap<>();
                Map<String,String> params2 = new HashMap<>();
                params2 = MapUtil.objectToMap2(waterPipeInfo.getReal(),false);
                // coor is put before putAll, so a field named coor in params2 would replace it.
                params.put("coor", coor);
                params.putAll(params2);
                call = houseRepository.deleteWaterPipe(params);
            } else {
                WatPipeRepository houseRepository = new WatPipeRepository();
                call = houseRepository.deleteWaterPipe(bh);
            }
            // Result and error handling live in the two consumers below, which reach the activity through
            // this listener.
            call.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new WaterPipeLookBackDeleteWaterPipeResultConsumer(this), new WaterPipeLookBackDeleteWaterPipeErrorConsumer(this));


        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(activity, "删除失败");
        }
    }
}
