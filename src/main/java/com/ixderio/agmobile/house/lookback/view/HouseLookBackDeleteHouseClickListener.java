/*
 * Carries out the confirmed deletion of a house record from the look-back map. onClick resets the
 * web map, parses "bh" and "fwlb" from the query JSON and checks that the activity's mQueryString
 * holds an entry for that number. It then calls deleteHouseQG on the offline or the online house
 * repository, depending on HouseUrlManager.OFFLINE. Replies are observed on the main thread. A
 * success removes the number from MyUploadLayerRefreshManager with code 1, posts a RefreshListEven
 * and sets the activity result to 1. Parse errors, failed replies and stream errors each end in a
 * toast.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.source.HouseOfflineRepository;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.common.common.manager.HouseUrlManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class HouseLookBackDeleteHouseClickListener implements DialogInterface.OnClickListener {
    final HouseLookBackMapActivity activity;
    final String queryJson;

    HouseLookBackDeleteHouseClickListener(HouseLookBackMapActivity houseLookBackMapActivity, String str) {
        this.activity = houseLookBackMapActivity;
        this.queryJson = str;
    }

    @SuppressLint({"CheckResult"})
    public void onClick(DialogInterface dialog, int progress) {
        // Issued first, so the map is reset even if any of the parsing below fails.
        this.activity.webView.loadUrl("javascript:reset();");
        try {
            JSONObject jsonObject = new JSONObject(this.queryJson);
            // get throws for a missing "bh". String.valueOf gives text for both string and numeric
            // JSON values.
            final String bh = String.valueOf(jsonObject.get("bh"));
            // fwlb is also read with get, so a query that lacks it aborts before any request. It
            // becomes the first argument of deleteHouseQG.
            String fwlb = String.valueOf(jsonObject.get("fwlb"));
            // A missing mQueryString entry for bh causes a NullPointerException, and an entry of
            // another type causes a ClassCastException. Both are caught below, so the delete is
            // then never sent.
            HouseInfoBean houseInfoBean = (HouseInfoBean) ((WebCommonBean) this.activity.mQueryString.get(bh)).getObject();
            (HouseUrlManager.OFFLINE ? new HouseOfflineRepository().deleteHouseQG(fwlb, bh, "1") : new HouseRepository().deleteHouseQG(fwlb, bh, "1")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                public void accept(ApiResult<String> stringApiResult) throws Exception {
                    // A null reply adds "请重试" to the failure toast, and an unsuccessful reply adds
                    // the server's message instead.
                    if (stringApiResult == null || !stringApiResult.isSuccess()) {
                        ToastUtil.shortToast(activity, "删除失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                        return;
                    }
                    ToastUtil.shortToast(activity, "删除成功");
                    // Uses code 1, whereas the road and bridge listeners pass 2 and 3 for their
                    // own records.
                    MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
                    EventBus.getDefault().post(new RefreshListEven());
                    activity.setResult(1);
                }
            }, new Consumer<Throwable>() {
                // Receives errors signalled by the repository stream, which the surrounding try
                // block cannot catch.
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
