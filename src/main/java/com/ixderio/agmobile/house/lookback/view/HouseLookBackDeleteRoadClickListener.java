/*
 * Carries out the confirmed deletion of a road record from the look-back map. onClick resets the
 * web map, then reads the number "bh" and an integer "status" from the query JSON. It passes both
 * to deleteRoadQG on the offline or the online road repository, as HouseUrlManager.OFFLINE
 * selects. On the main thread, a successful reply shows a toast, removes the number from
 * MyUploadLayerRefreshManager with code 2, posts an untagged RefreshListEven and sets the activity
 * result to 1. Other outcomes only show a failure toast.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.common.common.manager.HouseUrlManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class HouseLookBackDeleteRoadClickListener implements DialogInterface.OnClickListener {
    final HouseLookBackMapActivity activity;
    final String queryJson;

    HouseLookBackDeleteRoadClickListener(HouseLookBackMapActivity houseLookBackMapActivity, String str) {
        this.activity = houseLookBackMapActivity;
        this.queryJson = str;
    }

    @SuppressLint({"CheckResult"})
    public void onClick(DialogInterface dialog, int which) {
        // Sent before parsing, so the map resets whether or not the request can be built.
        this.activity.webView.loadUrl("javascript:reset();");
        try {
            JSONObject jsonObject = new JSONObject(this.queryJson);
            final String bh = String.valueOf(jsonObject.get("bh"));
            // opt returns null for a missing "status", so toString then throws. A value of 2 or
            // "2" parses to 2, while non-numeric text throws NumberFormatException. All of these
            // reach the catch below, and no request is sent.
            int status = Integer.valueOf(jsonObject.opt("status").toString()).intValue();
            (HouseUrlManager.OFFLINE ? new RoadOfflineRepository().deleteRoadQG(bh, status, "1") : new RoadRepository().deleteRoadQG(bh, status, "1")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                public void accept(ApiResult<String> stringApiResult) throws Exception {
                    // The failure toast ends in "请重试" for a null reply, and in the server message
                    // otherwise.
                    if (stringApiResult == null || !stringApiResult.isSuccess()) {
                        ToastUtil.shortToast(activity, "删除失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                        return;
                    }
                    ToastUtil.shortToast(activity, "删除成功");
                    // Code 2 identifies the road entry, next to 1 for houses and 3 for bridges in
                    // the sibling listeners.
                    MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                    EventBus.getDefault().post(new RefreshListEven());
                    activity.setResult(1);
                }
            }, new Consumer<Throwable>() {
                // Stream errors, such as a failed request, are reported here instead of in the
                // catch block.
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    ToastUtil.shortToast(activity, "删除失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(this.activity, "删除失败");
        }
    }
}
