/*
 * Confirm-button handler that deletes one house record. It reads bh and fwlb from a JSON query
 * string and looks up the WebCommonBean stored under bh in the activity's mQueryString. It then
 * sends fwlb and bh to the offline or online house repository chosen by HouseUrlManager.OFFLINE
 * and observes the result on the main thread. Success toasts, removes bh from the upload-layer
 * refresh manager with 1, posts a RefreshListEven and sets RESULT_FIRST_USER. A failed result
 * shows its message, or a retry hint when the result is null.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.app.Activity;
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

class WaterPipeLookBackDeleteHouseClickListener implements DialogInterface.OnClickListener {
    final WaterPipeLookBackMapActivity activity;
    final String queryJson;

    WaterPipeLookBackDeleteHouseClickListener(WaterPipeLookBackMapActivity activity, String s) {
        this.activity = activity;
        this.queryJson = s;
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.webView.loadUrl("javascript:reset();");
        try {
            JSONObject queryObj = new JSONObject(queryJson);
            final String bh = String.valueOf(queryObj.get("bh"));
            // Both bh and fwlb must be present, or get throws and the catch shows the failure
            // toast.
            String fwlb = String.valueOf(queryObj.get("fwlb"));
            // If mQueryString yields null for bh, getObject throws a NullPointerException. A value
            // of another type fails the cast. In both cases the catch shows the failure toast
            // before any request is sent.
            final WebCommonBean webCommonBean = (WebCommonBean) activity.mQueryString.get(bh);
            HouseInfoBean houseInfo = (HouseInfoBean) webCommonBean.getObject();
            Observable<ApiResult<String>> call = null;
            if (HouseUrlManager.OFFLINE) {
                HouseOfflineRepository houseRepository = new HouseOfflineRepository();
                call = houseRepository.deleteHouseQG(fwlb, bh, "1");
            } else {
                HouseRepository houseRepository = new HouseRepository();
                call = houseRepository.deleteHouseQG(fwlb, bh, "1");
            }
            call.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(apiResult -> {
                        if (apiResult != null && apiResult.isSuccess()) {
                            ToastUtil.shortToast(activity, "删除成功");
                            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
                            EventBus.getDefault().post(new RefreshListEven());
                            activity.setResult(Activity.RESULT_FIRST_USER);
                        } else {
                            // A non-null failed result shows its server message after the colon,
                            // and a null result shows the retry hint instead.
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
