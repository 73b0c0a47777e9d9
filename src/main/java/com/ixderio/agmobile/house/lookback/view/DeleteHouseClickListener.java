/*
 * Dialog click listener that deletes one house record picked on the map page. A click resets the
 * page, parses bh and fwlb from the stored query JSON, and checks that bh has an entry in the
 * activity's mQueryString. It then calls deleteHouseQG on the offline or online house repository,
 * chosen by HouseUrlManager.OFFLINE. The reply is observed on the main thread. Success shows a
 * toast, removes bh from MyUploadLayerRefreshManager with code 1, posts a RefreshListEven and sets
 * result 1. Any failure shows a failure toast, with the server message when a non-null result is
 * returned.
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class DeleteHouseClickListener implements android.content.DialogInterface.OnClickListener {


    final RoadLookBackMapActivity activity;

    final String queryJson;

    DeleteHouseClickListener(RoadLookBackMapActivity activity, String s) {
        this.activity = activity;
        this.queryJson = s;
    }

    @Override
    @SuppressLint("CheckResult")
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Runs before any parsing, so the page is reset even when the delete is never sent.
        activity.webView.loadUrl("javascript:reset();");
        try {

            JSONObject result = new JSONObject(queryJson);
            String bh = String.valueOf(result.get("bh"));
            // Both keys are required, because get throws JSONException when a key is absent; fwlb
            // goes first in the delete call and bh second.
            String fwlb = String.valueOf(result.get("fwlb"));

            // If bh has no usable entry, the call yields null or a value of another type, and the
            // exception is caught below before any request is made.
            HouseInfoBean houseInfoBean =  (HouseInfoBean) ((WebCommonBean)activity.mQueryString.get(bh)).getObject();
            Observable<ApiResult<String>> deletePointObservable;
            // Both repositories receive the same fwlb, bh and "1" arguments; only the data source
            // differs.
            if (HouseUrlManager.OFFLINE)
            {
                deletePointObservable = (new HouseOfflineRepository()).deleteHouseQG(fwlb,bh, "1");
            } else
            {
                deletePointObservable = (new HouseRepository()).deleteHouseQG(fwlb,bh,"1");
            }
            // Callbacks run on the main thread because of observeOn, where the toasts and
            // activity.setResult are called.
            deletePointObservable.
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(apiResult -> {
                        if (apiResult != null && apiResult.isSuccess())
                        {
                            ToastUtil.shortToast(activity, "\u5220\u9664\u6210\u529F");
                            // Code 1 here; the road and bridge listeners use 2 and 3.
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
                            EventBus.getDefault().post(new RefreshListEven());
                            activity.setResult(1);
                        } else
                        {
                            // When apiResult is null, a fixed fallback text replaces getMessage().
                            ToastUtil.shortToast(activity, (new StringBuilder()).append("\u5220\u9664\u5931\u8D25:").append(apiResult != null ? apiResult.getMessage() : "\u8BF7\u91CD\u8BD5").toString());
                        }
                    }, throwable -> {
                        // Stream errors land here, outside the try block, so they get the plain
                        // failure toast without a message.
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
