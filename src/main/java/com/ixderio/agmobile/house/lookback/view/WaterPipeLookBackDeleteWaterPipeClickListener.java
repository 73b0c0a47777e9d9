/*
 * Confirm-button handler that deletes one water-pipe record by the bh field of a JSON query
 * string. It calls deleteWaterPipeQG on the offline or online repository chosen by
 * HouseUrlManager.OFFLINE. It resets the web map first and observes the result on the main thread.
 * Success toasts, posts a RefreshListEven tagged ObjectType.WATERPIPE and sets RESULT_FIRST_USER.
 * This handler makes no removeUploadBh call on success.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.ObjectType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class WaterPipeLookBackDeleteWaterPipeClickListener implements DialogInterface.OnClickListener {
    final WaterPipeLookBackMapActivity activity;
    final String queryJson;

    WaterPipeLookBackDeleteWaterPipeClickListener(WaterPipeLookBackMapActivity activity, String s) {
        this.activity = activity;
        this.queryJson = s;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.webView.loadUrl("javascript:reset();");
        try {
            JSONObject queryObj = new JSONObject(queryJson);
            // A missing bh makes get throw, so the catch shows the failure toast before either
            // repository is created.
            String bh = String.valueOf(queryObj.get("bh"));
            Observable<ApiResult<String>> call = null;
            if (HouseUrlManager.OFFLINE) {
                WatPipeOfflineRepository houseRepository = new WatPipeOfflineRepository();
                call = houseRepository.deleteWaterPipeQG(bh, "1");
            } else {
                WatPipeRepository houseRepository = new WatPipeRepository();
                call = houseRepository.deleteWaterPipeQG(bh, "1");
            }
            // Success needs both a non-null result and isSuccess. Otherwise the toast appends the
            // server message, or the retry hint when the result is null. Stream errors go to the
            // second lambda.
            call.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResult -> {
                        if (apiResult != null && apiResult.isSuccess()) {
                            ToastUtil.shortToast(activity, "删除成功");
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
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
