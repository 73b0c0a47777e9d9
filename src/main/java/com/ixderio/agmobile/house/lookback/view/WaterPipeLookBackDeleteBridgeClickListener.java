/*
 * Confirm-button handler that deletes one bridge record named by the bh field of a JSON query
 * string. It resets the web map through JavaScript. It then picks the offline or online bridge
 * repository by HouseUrlManager.OFFLINE and observes the returned Observable on the Android main
 * thread. Success shows a toast, removes bh from the upload-layer refresh manager with 3, posts a
 * RefreshListEven and sets the activity result to RESULT_FIRST_USER. Every failure path ends in a
 * failure toast.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.common.common.manager.HouseUrlManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class WaterPipeLookBackDeleteBridgeClickListener implements DialogInterface.OnClickListener {
    final WaterPipeLookBackMapActivity activity;
    /**
     * JSON text that must hold a bh key; it is parsed on each click, not at construction.
     */
    final String queryJson;

    WaterPipeLookBackDeleteBridgeClickListener(WaterPipeLookBackMapActivity activity, String s) {
        this.activity = activity;
        this.queryJson = s;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The map is reset before the JSON is parsed, so the reset runs even when parsing or the
        // request fails later.
        activity.webView.loadUrl("javascript:reset();");
        try {
            JSONObject queryObj = new JSONObject(queryJson);
            // JSONObject.get throws JSONException when bh is missing, and the catch below turns
            // that into the failure toast; String.valueOf also accepts a numeric bh, so 42 becomes
            // "42".
            final String bh = String.valueOf(queryObj.get("bh"));
            Observable<ApiResult<String>> call = null;
            if (HouseUrlManager.OFFLINE) {
                BridgeOfflineRepository houseRepository = new BridgeOfflineRepository();
                call = houseRepository.deleteBridgeQG(bh, "1");
            } else {
                BridgeRepository houseRepository = new BridgeRepository();
                call = houseRepository.deleteBridgeQG(bh, "1");
            }
            // Errors emitted by the Observable reach the second lambda; the catch block covers
            // only synchronous failures while the call is built.
            call.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResult -> {
                        if (apiResult != null && apiResult.isSuccess()) {
                            ToastUtil.shortToast(activity, "删除成功");
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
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
