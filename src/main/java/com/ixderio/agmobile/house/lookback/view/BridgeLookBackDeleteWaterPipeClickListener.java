/*
 * Handles confirmation of a water pipe delete prompt. It resets the web map, reads the record
 * number from the query JSON and calls deleteWaterPipeQG on the offline or online water pipe
 * repository, chosen by HouseUrlManager.OFFLINE. The reply is handled on the main thread. On
 * success it shows a toast, posts a refresh event typed WATERPIPE and sets the activity result to
 * 1. Failures show a toast that includes the server message when a result exists.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.ObjectType;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class BridgeLookBackDeleteWaterPipeClickListener implements DialogInterface.OnClickListener {
  final BridgeLookBackMapActivity activity;
  final String queryJson;

  BridgeLookBackDeleteWaterPipeClickListener(BridgeLookBackMapActivity activity, String str) {
    this.activity = activity;
    this.queryJson = str;
  }

  @SuppressLint("CheckResult")
  public void onClick(DialogInterface dialog, int which) {
    // Runs before parsing, so the map is reset even when the JSON is unreadable.
    this.activity.webView.loadUrl("javascript:reset();");
    try {
      // A missing "bh" key throws JSONException, which leads to the failure toast in the catch
      // below.
      String bh = new JSONObject(this.queryJson).get("bh") + "";
      Observable<ApiResult<String>> observable;
      if (HouseUrlManager.OFFLINE) {
        observable = (new WatPipeOfflineRepository()).deleteWaterPipeQG(bh, "1");
      } else {
        observable = (new WatPipeRepository()).deleteWaterPipeQG(bh, "1");
      }

      // Handled on the main thread because the callbacks show toasts and set the activity result.
      observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
        public void accept(ApiResult<String> result) throws Exception {
          if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(BridgeLookBackDeleteWaterPipeClickListener.this.activity, "删除成功");
            // Unlike the bridge and house handlers, MyUploadLayerRefreshManager is not updated
            // here; only the typed refresh event is posted.
            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
            BridgeLookBackDeleteWaterPipeClickListener.this.activity.setResult(1);
          } else {
            ToastUtil.shortToast(BridgeLookBackDeleteWaterPipeClickListener.this.activity, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
          }

        }
      }, new Consumer<Throwable>() {
        public void accept(Throwable throwable) throws Exception {
          throwable.printStackTrace();
          ToastUtil.shortToast(BridgeLookBackDeleteWaterPipeClickListener.this.activity, "删除失败");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtil.shortToast(this.activity, "删除失败");
    }

  }
}
