/*
 * Handles confirmation of a bridge delete prompt. It resets the web map through a JavaScript call,
 * reads the record number from the query JSON and sends a delete request through the offline or
 * online bridge repository, chosen by the global HouseUrlManager.OFFLINE flag. The reply is
 * handled on the main thread. On success it shows a toast, removes the number from
 * MyUploadLayerRefreshManager under type code 3, posts a list refresh event and sets the activity
 * result to 1. Every failure path shows a failure toast.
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
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class BridgeLookBackDeleteBridgeClickListener implements DialogInterface.OnClickListener {
  final BridgeLookBackMapActivity activity;
  final String queryJson;

  BridgeLookBackDeleteBridgeClickListener(BridgeLookBackMapActivity activity, String str) {
    this.activity = activity;
    this.queryJson = str;
  }

  @SuppressLint("CheckResult")
  public void onClick(DialogInterface dialog, int which) {
    // Runs before the JSON is parsed, so the map is reset even when parsing fails.
    this.activity.webView.loadUrl("javascript:reset();");
    try {
      // A missing "bh" key throws JSONException, which the catch below handles; appending "" turns
      // any JSON value, such as a number, into its string form.
      String bh = new JSONObject(this.queryJson).get("bh") + "";
      Observable<ApiResult<String>> observable;
      if (HouseUrlManager.OFFLINE) {
        observable = (new BridgeOfflineRepository()).deleteBridgeQG(bh, "1");
      } else {
        observable = (new BridgeRepository()).deleteBridgeQG(bh, "1");
      }

      // Callbacks run on the main thread because they show toasts and set the activity result.
      observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
        public void accept(ApiResult<String> result) throws Exception {
          if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(BridgeLookBackDeleteBridgeClickListener.this.activity, "删除成功");
            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 3);
            EventBus.getDefault().post(new RefreshListEven());
            BridgeLookBackDeleteBridgeClickListener.this.activity.setResult(1);
          } else {
            ToastUtil.shortToast(BridgeLookBackDeleteBridgeClickListener.this.activity, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
          }

        }
      }, new Consumer<Throwable>() {
        public void accept(Throwable throwable) throws Exception {
          throwable.printStackTrace();
          ToastUtil.shortToast(BridgeLookBackDeleteBridgeClickListener.this.activity, "删除失败");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtil.shortToast(this.activity, "删除失败");
    }

  }
}
