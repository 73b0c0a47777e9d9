/*
 * Handles confirmation of a house delete prompt. It resets the web map, reads the number and the
 * fwlb value from the query JSON and looks up the cached map entry for that number in the
 * activity. It then calls deleteHouseQG on the offline or online house repository, chosen by
 * HouseUrlManager.OFFLINE. The reply is handled on the main thread. On success it shows a toast,
 * removes the number from MyUploadLayerRefreshManager under type code 1, posts a list refresh
 * event and sets the activity result to 1. On failure it shows a toast that includes the server
 * message when a result exists.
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
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class BridgeLookBackDeleteHouseClickListener implements DialogInterface.OnClickListener {
  final BridgeLookBackMapActivity activity;
  final String queryJson;

  BridgeLookBackDeleteHouseClickListener(BridgeLookBackMapActivity activity, String str) {
    this.activity = activity;
    this.queryJson = str;
  }

  @SuppressLint("CheckResult")
  public void onClick(DialogInterface dialog, int which) {
    // Runs first, so the map is reset even if everything after it fails.
    this.activity.webView.loadUrl("javascript:reset();");
    try {
      JSONObject jsonObject = new JSONObject(this.queryJson);
      String bh = jsonObject.get("bh") + "";
      // fwlb is sent with the number as the first argument of deleteHouseQG.
      String fwlb = jsonObject.get("fwlb") + "";
      // The entry must be cached in mQueryString under this number; otherwise the next line throws
      // and the catch shows a failure toast before any request is sent.
      WebCommonBean webCommonBean = (WebCommonBean)this.activity.mQueryString.get(bh);
      HouseInfoBean houseInfoBean = (HouseInfoBean)webCommonBean.getObject();
      Observable<ApiResult<String>> observable;
      if (HouseUrlManager.OFFLINE) {
        observable = (new HouseOfflineRepository()).deleteHouseQG(fwlb, bh, "1");
      } else {
        observable = (new HouseRepository()).deleteHouseQG(fwlb, bh, "1");
      }

      observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
        public void accept(ApiResult<String> result) throws Exception {
          if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(BridgeLookBackDeleteHouseClickListener.this.activity, "删除成功");
            // Type code 1 here, where the bridge listener passes 3 and the road consumer passes 2.
            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 1);
            EventBus.getDefault().post(new RefreshListEven());
            BridgeLookBackDeleteHouseClickListener.this.activity.setResult(1);
          } else {
            ToastUtil.shortToast(BridgeLookBackDeleteHouseClickListener.this.activity, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
          }

        }
      }, new Consumer<Throwable>() {
        public void accept(Throwable throwable) throws Exception {
          throwable.printStackTrace();
          ToastUtil.shortToast(BridgeLookBackDeleteHouseClickListener.this.activity, "删除失败");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtil.shortToast(this.activity, "删除失败");
    }

  }
}
