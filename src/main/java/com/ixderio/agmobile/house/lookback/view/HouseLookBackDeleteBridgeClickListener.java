/*
 * Carries out the confirmed deletion of a bridge record shown on the look-back map. onClick resets
 * the web map through JavaScript, reads the record number "bh" from the query JSON, and sends the
 * delete through the offline or the online bridge repository, chosen by HouseUrlManager.OFFLINE at
 * click time. The reply is handled on the main thread. On success the number is removed from
 * MyUploadLayerRefreshManager, a RefreshListEven is posted on the EventBus and the activity result
 * is set to 1. Every failure path only shows a toast.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.bridge.source.BridgeOfflineRepository;
import com.ixderio.agmobile.house.bridge.source.BridgeRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.common.common.manager.HouseUrlManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class HouseLookBackDeleteBridgeClickListener implements DialogInterface.OnClickListener {
    final HouseLookBackMapActivity activity;
    /**
     * JSON text given when the dialog was built; only its "bh" value is read here.
     */
    final String queryJson;

    HouseLookBackDeleteBridgeClickListener(HouseLookBackMapActivity houseLookBackMapActivity, String str) {
        this.activity = houseLookBackMapActivity;
        this.queryJson = str;
    }

    @SuppressLint({"CheckResult"})
    public void onClick(DialogInterface dialog, int which) {
        // Runs before the JSON is parsed, so the web map is reset even when parsing fails and no
        // request goes out.
        this.activity.webView.loadUrl("javascript:reset();");
        try {
            // JSONObject.get throws when "bh" is absent, and that lands in the catch below.
            // String.valueOf turns a numeric value such as 42 into "42" for the repository call.
            final String bh = String.valueOf(new JSONObject(this.queryJson).get("bh"));
            (HouseUrlManager.OFFLINE ? new BridgeOfflineRepository().deleteBridgeQG(bh, "1") : new BridgeRepository().deleteBridgeQG(bh, "1")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                public void accept(ApiResult<String> stringApiResult) throws Exception {
                    // A null reply shows "删除失败:请重试" and a failed reply shows "删除失败:" followed by
                    // the server message. Neither case touches the upload list or the activity
                    // result.
                    if (stringApiResult == null || !stringApiResult.isSuccess()) {
                        ToastUtil.shortToast(activity, "删除失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                        return;
                    }
                    ToastUtil.shortToast(activity, "删除成功");
                    // Passes 3 as the second argument, where the house delete passes 1 and the
                    // road delete passes 2.
                    MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
                    EventBus.getDefault().post(new RefreshListEven());
                    activity.setResult(1);
                }
            }, new Consumer<Throwable>() {
                // Errors emitted by the stream arrive here, not in the catch block, which only
                // sees failures raised while building the request.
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
