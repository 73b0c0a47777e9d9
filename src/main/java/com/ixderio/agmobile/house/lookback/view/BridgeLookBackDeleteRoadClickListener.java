/*
 * Handles the confirm button of the dialog that deletes a road record from the look-back map. It
 * resets the map page, reads bh and status from the JSON for the selected item, and deletes
 * through the offline or online road repository. It then reports the outcome on the main thread. A
 * success also drops the bh from the upload refresh manager, posts RefreshListEven and sets the
 * activity result to 1.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.road.source.RoadOfflineRepository;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.common.common.manager.HouseUrlManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class BridgeLookBackDeleteRoadClickListener implements DialogInterface.OnClickListener {
  final BridgeLookBackMapActivity activity;
  final String queryJson;

  BridgeLookBackDeleteRoadClickListener(BridgeLookBackMapActivity activity, String str) {
    this.activity = activity;
    this.queryJson = str;
  }

  @SuppressLint("CheckResult")
  public void onClick(DialogInterface dialog, int which) {
    // Runs before the JSON is parsed, so the map is reset even when parsing fails and nothing is
    // deleted.
    this.activity.webView.loadUrl("javascript:reset();");
    try {
      JSONObject jSONObject = new JSONObject(this.queryJson);
      // Concatenating an empty string turns any value into text; for example, the number 12
      // becomes "12". A missing bh throws JSONException, which leads to the failure toast.
      String bh = jSONObject.get("bh") + "";
      // status may be stored as a number or as text. Both 2 and "2" give 2, but a missing key
      // gives null and throws NullPointerException. "2.0" throws NumberFormatException. Both are
      // caught below.
      int status = Integer.valueOf(jSONObject.opt("status").toString()).intValue();
      Observable<ApiResult<String>> observable;
      if (HouseUrlManager.OFFLINE) {
        // Roads also pass status to the delete, with the same flag "1" in both modes.
        observable = (new RoadOfflineRepository()).deleteRoadQG(bh, status, "1");
      } else {
        observable = (new RoadRepository()).deleteRoadQG(bh, status, "1");
      }

      // Only the observing side moves to the main thread, where the toasts and the EventBus post
      // run; the repository's observable decides where the work itself runs.
      observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
        public void accept(ApiResult<String> result) throws Exception {
          if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(BridgeLookBackDeleteRoadClickListener.this.activity, "删除成功");
            // Roads are removed from the upload refresh manager under type 2.
            MyUploadLayerRefreshManager.getInstance().removeUploadBh(bh, 2);
            EventBus.getDefault().post(new RefreshListEven());
            // Android delivers result 1 to the launching screen when this activity finishes.
            BridgeLookBackDeleteRoadClickListener.this.activity.setResult(1);
          } else {
            // A null result shows the retry text; otherwise the message from the result is
            // appended after the colon.
            ToastUtil.shortToast(BridgeLookBackDeleteRoadClickListener.this.activity, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
          }

        }
      }, new Consumer<Throwable>() {
        public void accept(Throwable throwable) throws Exception {
          throwable.printStackTrace();
          ToastUtil.shortToast(BridgeLookBackDeleteRoadClickListener.this.activity, "删除失败");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtil.shortToast(this.activity, "删除失败");
    }

  }
}
