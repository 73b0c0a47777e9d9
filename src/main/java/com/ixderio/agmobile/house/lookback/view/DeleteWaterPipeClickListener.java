/*
 * Dialog click listener that deletes one water pipe by its bh through deleteWaterPipeQG. A click
 * resets the map page and reads bh from the stored query JSON. It then calls the offline or online
 * water pipe repository, chosen by HouseUrlManager.OFFLINE. The reply is observed on the main
 * thread. Success shows a toast, posts a RefreshListEven tagged ObjectType.WATERPIPE and sets
 * result 1; unlike the house, road and bridge listeners, it does not touch
 * MyUploadLayerRefreshManager. Every failure path ends in a failure toast.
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class DeleteWaterPipeClickListener implements android.content.DialogInterface.OnClickListener {


    final RoadLookBackMapActivity activity;

    final String queryJson;

    DeleteWaterPipeClickListener(RoadLookBackMapActivity activity, String s) {
        this.activity = activity;
        this.queryJson = s;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Reset runs before parsing, so it happens even when the JSON lacks bh.
        activity.webView.loadUrl("javascript:reset();");
        try {
            // A JSON number such as 7 becomes "7"; a missing bh throws JSONException, which is
            // caught below.
            String bh = String.valueOf((new JSONObject(queryJson)).get("bh"));

            // The flag is copied once, so a single click uses one repository even if the flag
            // changes mid-call.
            boolean flag = HouseUrlManager.OFFLINE;
            Observable<ApiResult<String>> observable;
            if (flag)
            {
                observable = (new WatPipeOfflineRepository()).deleteWaterPipeQG(bh, "1");
            } else
            {
                observable = (new WatPipeRepository()).deleteWaterPipeQG(bh, "1");
            }
            // observeOn ensures the callbacks, which show toasts and set the result, run on the
            // Android main thread.
            observable.
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(apiResult -> {
                        if (apiResult != null && apiResult.isSuccess())
                        {
                            ToastUtil.shortToast(activity, "\u5220\u9664\u6210\u529F");
                            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                            activity.setResult(1);
                        } else
                        {
                            // When apiResult is null, a fixed fallback text takes the place of
                            // getMessage().
                            ToastUtil.shortToast(activity, (new StringBuilder()).append("\u5220\u9664\u5931\u8D25:").append(apiResult != null ? apiResult.getMessage() : "\u8BF7\u91CD\u8BD5").toString());
                        }
                    }, throwable -> {
                        // Errors raised by the stream end here rather than in the outer catch.
                        throwable.printStackTrace();
                        ToastUtil.shortToast(activity, "\u5220\u9664\u5931\u8D25");
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtil.shortToast(activity, "\u5220\u9664\u5931\u8D25");
        }
    }
}
