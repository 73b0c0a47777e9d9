/*
 * Success callback for a road delete reply, bound to the activity and the road number bh. A null
 * or unsuccessful reply only shows "删除失败". A successful one shows "删除成功", removes bh from
 * MyUploadLayerRefreshManager with code 2, posts a road-tagged RefreshListEven and sets the
 * activity result to 1.
 */
package com.ixderio.agmobile.house.lookback.view;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.common.common.model.ObjectType;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

class HouseLookBackDeleteRoadResultConsumer implements Consumer<ApiResult<String>> {
    final HouseLookBackMapActivity activity;
    final String bh;

    HouseLookBackDeleteRoadResultConsumer(HouseLookBackMapActivity houseLookBackMapActivity, String str) {
        this.activity = houseLookBackMapActivity;
        this.bh = str;
    }

    public void accept(ApiResult<String> stringApiResult) throws Exception {
        // Unlike the inline road handler, this message never includes the server's message or a
        // retry hint.
        if (stringApiResult == null || !stringApiResult.isSuccess()) {
            ToastUtil.shortToast(this.activity, "删除失败");
            return;
        }
        ToastUtil.shortToast(this.activity, "删除成功");
        MyUploadLayerRefreshManager.getInstance().removeUploadBh(this.bh, 2);
        // Tagged with ObjectType.ROAD, whereas the inline road handler posts a RefreshListEven
        // with no type.
        EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
        this.activity.setResult(1);
    }
}
