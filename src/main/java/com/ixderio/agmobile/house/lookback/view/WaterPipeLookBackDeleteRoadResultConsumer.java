/*
 * RxJava success callback for a road delete identified by bh. A non-null successful ApiResult
 * shows the success toast and removes bh from the upload-layer refresh manager with 2. It also
 * posts a RefreshListEven tagged ObjectType.ROAD and sets RESULT_FIRST_USER on the activity.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.app.Activity;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.common.common.model.ObjectType;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

class WaterPipeLookBackDeleteRoadResultConsumer implements Consumer<ApiResult<String>> {
    final WaterPipeLookBackMapActivity activity;
    final String bh;

    WaterPipeLookBackDeleteRoadResultConsumer(WaterPipeLookBackMapActivity activity, String s) {
        this.activity = activity;
        this.bh = s;
    }

    @Override
    public void accept(ApiResult<String> apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            ToastUtil.shortToast(activity, "删除成功");
            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
            activity.setResult(Activity.RESULT_FIRST_USER);
        } else {
            // A failed or null result shows only the plain failure toast, without any server
            // message.
            ToastUtil.shortToast(activity, "删除失败");
        }
    }
}
