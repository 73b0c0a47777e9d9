/*
 * RxJava success callback bound to one bh value. When the ApiResult is non-null and successful, it
 * shows a toast, removes bh with code 2 from MyUploadLayerRefreshManager, posts a RefreshListEven
 * tagged ObjectType.ROAD and sets the activity result to 1.
 */
package com.ixderio.agmobile.house.lookback.view;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.common.common.model.ObjectType;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

class DeleteRoadResultConsumer implements Consumer<ApiResult<String>> {

    final RoadLookBackMapActivity activity;

    final String bh;

    DeleteRoadResultConsumer(RoadLookBackMapActivity activity, String s) {
        this.activity = activity;
        this.bh = s;
    }

    @Override
    public void accept(ApiResult<String> apiresult)
        throws Exception
    {
        if (apiresult != null && apiresult.isSuccess())
        {
            ToastUtil.shortToast(activity, "\u5220\u9664\u6210\u529F");
            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
            EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
            activity.setResult(1);
        } else
        {
            // Null and unsuccessful results share one fixed toast; unlike the inline handlers, the
            // server's message is not shown.
            ToastUtil.shortToast(activity, "\u5220\u9664\u5931\u8D25");
        }
    }
}
