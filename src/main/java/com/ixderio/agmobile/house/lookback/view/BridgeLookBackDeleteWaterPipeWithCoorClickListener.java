/*
 * Handles confirmation of deleting a water pipe when a coordinate string is also supplied. It
 * finds the cached pipe record through the number in the query JSON. In offline mode it sends a
 * parameter map built from the coordinate and the record's attributes. In online mode it sends
 * only the number, and HouseUrlManager.OFFLINE decides which path is taken. The reply arrives on
 * the main thread. On success it shows a toast, posts a WATERPIPE refresh event and sets the
 * activity result to 1. Failures show a toast that includes the server message when a result
 * exists.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.moudle.RefreshListEven;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.agmobile.house.webmap.moudle.WebCommonBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.ObjectType;
import com.ixderio.common.common.util.MapUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class BridgeLookBackDeleteWaterPipeWithCoorClickListener implements DialogInterface.OnClickListener {
  final BridgeLookBackMapActivity activity;
  final String queryJson;
  final String coor;

  BridgeLookBackDeleteWaterPipeWithCoorClickListener(BridgeLookBackMapActivity activity, String str, String str2) {
    this.activity = activity;
    this.queryJson = str;
    this.coor = str2;
  }

  @SuppressLint("CheckResult")
  public void onClick(DialogInterface dialog, int which) {
    // Unlike the other delete listeners, this one makes no javascript:reset() call on the web
    // view.
    try {
      String bh = new JSONObject(this.queryJson).get("bh") + "";
      // The record must be cached in mQueryString under this number; a missing entry throws at
      // getObject, and the catch shows a failure toast before any request is made.
      WebCommonBean webCommonBean = (WebCommonBean)this.activity.mQueryString.get(bh);
      WatPipeInfoBean watPipeInfoBean = (WatPipeInfoBean)webCommonBean.getObject();
      Observable<ApiResult<String>> observable;
      if (HouseUrlManager.OFFLINE) {
        Map<String, String> paramOptions = new HashMap();
        Map<String, String> params = new HashMap();
        // The attributes of getReal() are flattened into string pairs, and the false flag is
        // passed on to objectToMap2 as given.
        Map<String, String> attrValues = MapUtil.objectToMap2(watPipeInfoBean.getReal(), false);
        paramOptions.put("coor", this.coor);
        // putAll runs after the coordinate is stored, so an attribute named "coor" would replace
        // it.
        paramOptions.putAll(attrValues);
        observable = (new WatPipeOfflineRepository()).deleteWaterPipe(paramOptions);
      } else {
        // The online path needs only the number; the coordinate and attributes are used offline
        // only.
        observable = (new WatPipeRepository()).deleteWaterPipe(bh);
      }

      observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
        public void accept(ApiResult<String> result) throws Exception {
          if (result != null && result.isSuccess()) {
            ToastUtil.shortToast(BridgeLookBackDeleteWaterPipeWithCoorClickListener.this.activity, "删除成功");
            EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
            BridgeLookBackDeleteWaterPipeWithCoorClickListener.this.activity.setResult(1);
          } else {
            ToastUtil.shortToast(BridgeLookBackDeleteWaterPipeWithCoorClickListener.this.activity, "删除失败:" + (result == null ? "请重试" : result.getMessage()));
          }

        }
      }, new Consumer<Throwable>() {
        public void accept(Throwable throwable) throws Exception {
          throwable.printStackTrace();
          ToastUtil.shortToast(BridgeLookBackDeleteWaterPipeWithCoorClickListener.this.activity, "删除失败");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtil.shortToast(this.activity, "删除失败");
    }

  }
}
