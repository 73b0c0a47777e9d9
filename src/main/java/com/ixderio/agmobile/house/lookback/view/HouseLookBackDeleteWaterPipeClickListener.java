/*
 * Carries out the confirmed deletion of a water pipe record from the look-back map. onClick resets
 * the web map, reads "bh" from the query JSON and calls deleteWaterPipeQG on the offline or the
 * online water pipe repository, as HouseUrlManager.OFFLINE selects. The reply is observed on the
 * main thread. A success shows a toast, posts a RefreshListEven tagged ObjectType.WATERPIPE and
 * sets the activity result to 1. Unlike the house, road and bridge listeners, it makes no
 * MyUploadLayerRefreshManager call. Failures of any kind end in a toast.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.ObjectType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class HouseLookBackDeleteWaterPipeClickListener implements DialogInterface.OnClickListener {
    final HouseLookBackMapActivity activity;
    final String queryJson;

    HouseLookBackDeleteWaterPipeClickListener(HouseLookBackMapActivity houseLookBackMapActivity, String str) {
        this.activity = houseLookBackMapActivity;
        this.queryJson = str;
    }

    @SuppressLint({"CheckResult"})
    public void onClick(DialogInterface dialog, int which) {
        // Runs before parsing, so the map is reset even when no request can be sent.
        this.activity.webView.loadUrl("javascript:reset();");
        try {
            // A missing "bh" makes get throw into the catch below. A numeric value is turned into
            // its decimal text.
            String bh = String.valueOf(new JSONObject(this.queryJson).get("bh"));
            (HouseUrlManager.OFFLINE ? new WatPipeOfflineRepository().deleteWaterPipeQG(bh, "1") : new WatPipeRepository().deleteWaterPipeQG(bh, "1")).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                public void accept(ApiResult<String> stringApiResult) throws Exception {
                    // A null reply shows "删除失败:请重试", and an unsuccessful one appends the server's
                    // message.
                    if (stringApiResult == null || !stringApiResult.isSuccess()) {
                        ToastUtil.shortToast(activity, "删除失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                        return;
                    }
                    ToastUtil.shortToast(activity, "删除成功");
                    // The event is tagged ObjectType.WATERPIPE, and no upload entry is removed for
                    // this type.
                    EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                    activity.setResult(1);
                }
            }, new Consumer<Throwable>() {
                // Errors emitted by the repository stream come here, not to the catch block.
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
