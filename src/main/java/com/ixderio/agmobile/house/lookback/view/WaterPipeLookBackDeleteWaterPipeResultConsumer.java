package com.ixderio.agmobile.house.lookback.view;

import android.app.Activity;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.common.common.model.ObjectType;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * Success handler for the delete started by WaterPipeLookBackDeleteWaterPipeWithCoorClickListener.
 * A non-null successful result toasts, posts a WATERPIPE refresh event and sets RESULT_FIRST_USER.
 * Otherwise it shows the server message, or a retry hint when the result is null.
 */
class WaterPipeLookBackDeleteWaterPipeResultConsumer implements Consumer<ApiResult<String>> {
    final WaterPipeLookBackDeleteWaterPipeWithCoorClickListener outer;

    WaterPipeLookBackDeleteWaterPipeResultConsumer(WaterPipeLookBackDeleteWaterPipeWithCoorClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void accept(ApiResult<String> apiResult) throws Exception {
        if (apiResult != null && apiResult.isSuccess()) {
            ToastUtil.shortToast(outer.activity, "删除成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
            outer.activity.setResult(Activity.RESULT_FIRST_USER);
        } else {
            ToastUtil.shortToast(outer.activity, "删除失败:"+(apiResult==null?"请重试":apiResult.getMessage()));
        }
    }
}
