/*
 * Success callback for a road delete request that holds the activity and the record number. A
 * successful result shows a toast, removes the number from MyUploadLayerRefreshManager under type
 * code 2, posts a road-typed list refresh event and sets the activity result to 1.
 */
package com.ixderio.agmobile.house.lookback.view;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.common.common.model.ObjectType;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

class BridgeLookBackDeleteRoadResultConsumer implements Consumer<ApiResult<String>> {
  final BridgeLookBackMapActivity activity;
  final String bh;

  BridgeLookBackDeleteRoadResultConsumer(BridgeLookBackMapActivity activity, String str) {
    this.activity = activity;
    this.bh = str;
  }

  public void accept(ApiResult<String> result) throws Exception {
    if (result != null && result.isSuccess()) {
      ToastUtil.shortToast(this.activity, "删除成功");
      MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
      EventBus.getDefault().post(new RefreshListEven(ObjectType.ROAD));
      this.activity.setResult(1);
    } else {
      // Null and unsuccessful results get the same plain failure toast, and the server message is
      // not shown.
      ToastUtil.shortToast(this.activity, "删除失败");
    }
  }
}
