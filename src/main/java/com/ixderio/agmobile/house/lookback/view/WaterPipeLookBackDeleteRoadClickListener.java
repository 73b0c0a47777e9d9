/*
 * Confirm-button handler that deletes one road record. It parses bh and a numeric status from a
 * JSON query string and calls deleteRoadQG on the offline or online road repository chosen by
 * HouseUrlManager.OFFLINE. The result is handled on the main thread. Success toasts, removes bh
 * from the upload-layer refresh manager with 2, posts a RefreshListEven with no type and sets
 * RESULT_FIRST_USER. Any parse or request error ends in a failure toast.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.common.common.manager.HouseUrlManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class WaterPipeLookBackDeleteRoadClickListener implements DialogInterface.OnClickListener {
    final WaterPipeLookBackMapActivity activity;
    final String queryJson;

    WaterPipeLookBackDeleteRoadClickListener(WaterPipeLookBackMapActivity activity, String s) {
        this.activity = activity;
        this.queryJson = s;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.webView.loadUrl("javascript:reset();");
        try {
            JSONObject queryObj = new JSONObject(queryJson);
            final String bh = String.valueOf(queryObj.get("bh"));
            Observable<ApiResult<String>> call = null;
            // opt returns null for a missing status, so toString throws and the catch shows the
            // failure toast. Integer.valueOf works on the text form: "3" or 3 both give 3, but 3.5
            // becomes "3.5" and throws NumberFormatException.
            int status = Integer.valueOf(queryObj.opt("status").toString());
            if (HouseUrlManager.OFFLINE) {
                RoadOfflineRepository houseRepository = new RoadOfflineRepository();
                call = houseRepository.deleteRoadQG(bh, status, "1");
            } else {
                RoadRepository houseRepository = new RoadRepository();
                call = houseRepository.deleteRoadQG(bh, status, "1");
            }
            // Stream errors go to the second lambda; the catch block covers only failures while
            // the call is built.
            call.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResult -> {
                        if (apiResult != null && apiResult.isSuccess()) {
                            ToastUtil.shortToast(activity, "删除成功");
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                            EventBus.getDefault().post(new RefreshListEven());
                            activity.setResult(Activity.RESULT_FIRST_USER);
                        } else {
                            ToastUtil.shortToast(activity, "删除失败:"+(apiResult==null?"请重试":apiResult.getMessage()));
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(activity, "删除失败");
                    });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(activity, "删除失败");
        }
    }
}
