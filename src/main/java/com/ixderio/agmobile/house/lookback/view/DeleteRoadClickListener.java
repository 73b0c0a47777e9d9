/*
 * Dialog click listener that deletes one road record picked on the map page. A click resets the
 * page, then reads bh and an integer status from the stored query JSON. It calls deleteRoadQG on
 * the offline or online road repository, chosen by HouseUrlManager.OFFLINE. The Rx reply is
 * handled on the main thread. Success shows a toast, removes bh with code 2 from
 * MyUploadLayerRefreshManager, posts a RefreshListEven and sets result 1. Null or unsuccessful
 * results, stream errors and parse errors each show a failure toast.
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class DeleteRoadClickListener implements android.content.DialogInterface.OnClickListener {


    final RoadLookBackMapActivity activity;

    final String queryJson;

    DeleteRoadClickListener(RoadLookBackMapActivity activity, String s) {
        this.activity = activity;
        this.queryJson = s;
    }

    @Override
    @SuppressLint({
        "CheckResult"
    })
    public void onClick(DialogInterface dialoginterface, int i)
    {
         // Reset runs first, so it happens even when parsing or the request fails.
         activity.webView.loadUrl("javascript:reset();");
        try {
            JSONObject result = new JSONObject(queryJson);
            String bh = String.valueOf(result.get("bh"));
            // status goes through toString and Integer.valueOf. A JSON value 2 or "2" gives 2, but
            // 2.5 gives "2.5" and throws NumberFormatException. A missing key makes opt return
            // null, so toString throws; both cases are caught below.
            int status = Integer.valueOf(result.opt("status").toString());

            Observable<ApiResult<String>> deletePointObservable;
            // The offline and online repositories get identical bh, status and "1" arguments.
            if (HouseUrlManager.OFFLINE)
            {
                deletePointObservable = (new RoadOfflineRepository()).
                        deleteRoadQG(bh,status,"1");
            } else
            {
                deletePointObservable = (new RoadRepository()).deleteRoadQG(bh,status,"1");
            }
            // observeOn delivers both callbacks on the main thread for the toasts and setResult.
            deletePointObservable.
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(apiResult -> {
                        if (apiResult != null && apiResult.isSuccess())
                        {
                            ToastUtil.shortToast(activity, "\u5220\u9664\u6210\u529F");
                            // Code 2 is passed here, the same as DeleteRoadResultConsumer uses.
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
                            // Posts a RefreshListEven without an object type, unlike
                            // DeleteRoadResultConsumer, which tags it ObjectType.ROAD.
                            EventBus.getDefault().post(new RefreshListEven());
                            activity.setResult(1);
                        } else
                        {
                            // A null result uses the fixed fallback text instead of getMessage().
                            ToastUtil.shortToast(activity, (new StringBuilder()).append("\u5220\u9664\u5931\u8D25:").append(apiResult != null ? apiResult.getMessage() : "\u8BF7\u91CD\u8BD5").toString());
                        }
                    }, throwable -> {
                        // Errors from the stream come here; the outer catch covers only
                        // synchronous failures while parsing and building the request.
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
