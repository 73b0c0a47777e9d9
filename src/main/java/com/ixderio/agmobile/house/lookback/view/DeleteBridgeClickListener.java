/*
 * Dialog click listener that deletes one bridge record picked on the map page. A click first
 * resets the page, then reads bh from the stored query JSON and asks either the offline or the
 * online bridge repository to delete it, depending on the global HouseUrlManager.OFFLINE flag. The
 * reply is handled on the main thread. On success it shows a toast, drops bh from
 * MyUploadLayerRefreshManager, posts a RefreshListEven and sets result 1 on the activity. Null or
 * failed replies, stream errors and JSON errors each end in a failure toast.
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class DeleteBridgeClickListener implements android.content.DialogInterface.OnClickListener {


    final RoadLookBackMapActivity activity;

    /**
     * JSON text from the map page; it must hold a bh key, or onClick only reaches the catch block.
     */
    final String queryJson;

    DeleteBridgeClickListener(RoadLookBackMapActivity activity, String s) {
        this.activity = activity;
        this.queryJson = s;
    }

    @Override
    @SuppressLint({
        "CheckResult"
    })
    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Runs before parsing, so the page is reset even when the JSON is bad or the delete later
        // fails.
        activity.webView.loadUrl("javascript:reset();");

        try {
        // String.valueOf also accepts numeric values, so a JSON number 12 becomes "12"; a missing
        // key throws JSONException, which the catch below turns into a toast.
        final String bh = String.valueOf((new JSONObject(queryJson)).get("bh"));
        Observable<ApiResult<String>> deleteBridgeObservable;
        // The flag is read on each click, so switching modes affects the next delete; both
        // repositories get the same bh and "1" arguments.
        if (HouseUrlManager.OFFLINE)
        {
            deleteBridgeObservable = (new BridgeOfflineRepository()).deleteBridgeQG(bh, "1");
        } else
        {
            deleteBridgeObservable = (new BridgeRepository()).deleteBridgeQG(bh, "1");
        }
        // observeOn moves both callbacks onto the Android main thread before the toasts and
        // setResult run.
        deleteBridgeObservable.
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(apiResult -> {
                    if (apiResult != null && apiResult.isSuccess())
                    {
                        ToastUtil.shortToast(activity, "\u5220\u9664\u6210\u529F");
                        // Passes code 3 for bh; the house and road listeners pass 1 and 2 for
                        // their records.
                        MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
                        EventBus.getDefault().post(new RefreshListEven());
                        activity.setResult(1);
                    } else
                    {
                        // A null result uses a fixed fallback text in place of getMessage(), so
                        // the toast still has content.
                        ToastUtil.shortToast(activity, (new StringBuilder()).append("\u5220\u9664\u5931\u8D25:").append(apiResult != null ? apiResult.getMessage() : "\u8BF7\u91CD\u8BD5").toString());
                    }
                }, throwable -> {
                    // Errors raised inside the stream arrive here; the outer catch only sees
                    // exceptions thrown while the request is being built.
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
