/*
 * RxJava success callback for DeleteWaterPipeWithCoorClickListener. It reaches the activity
 * through that listener. On a non-null successful result it toasts, posts RefreshListEven tagged
 * ObjectType.WATERPIPE and sets result 1. Otherwise it toasts the failure prefix with the server
 * message, or a fixed fallback when the result is null.
 */
package com.ixderio.agmobile.house.lookback.view;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.common.common.model.ObjectType;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

class DeleteWaterPipeResultConsumer implements Consumer<ApiResult<String>> {

    final DeleteWaterPipeWithCoorClickListener listener;

    DeleteWaterPipeResultConsumer(DeleteWaterPipeWithCoorClickListener deletewaterpipewithcoorclicklistener) {
        this.listener = deletewaterpipewithcoorclicklistener;
    }

    @Override
    public void accept(ApiResult<String> apiresult)
        throws Exception
    {
        if (apiresult != null && apiresult.isSuccess())
        {
            ToastUtil.shortToast(listener.activity, "\u5220\u9664\u6210\u529F");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
            listener.activity.setResult(1);
        } else
        {
            ToastUtil.shortToast(listener.activity, (new StringBuilder()).append("\u5220\u9664\u5931\u8D25:").append(apiresult != null ? apiresult.getMessage() : "\u8BF7\u91CD\u8BD5").toString());
        }
    }
}
