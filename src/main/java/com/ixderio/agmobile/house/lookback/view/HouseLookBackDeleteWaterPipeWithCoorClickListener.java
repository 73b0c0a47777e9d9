/*
 * Carries out the confirmed deletion of a water pipe, using the pipe object stored in the
 * activity's mQueryString under the number "bh". Offline, it builds a string map from that pipe's
 * getReal() data plus the given coordinate and passes it to the offline repository's
 * deleteWaterPipe. Online, it passes only bh to the online repository. The reply is observed on
 * the main thread. A success shows a toast, posts a RefreshListEven tagged ObjectType.WATERPIPE
 * and sets the activity result to 1. Every failure shows a toast. Unlike the sibling listeners,
 * onClick sends no reset script to the web view.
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

class HouseLookBackDeleteWaterPipeWithCoorClickListener implements DialogInterface.OnClickListener {
    final HouseLookBackMapActivity activity;
    /**
     * Coordinate text given by the dialog's creator; it is used only in offline mode, under the
     * key "coor".
     */
    final String coor;
    final String queryJson;

    HouseLookBackDeleteWaterPipeWithCoorClickListener(HouseLookBackMapActivity houseLookBackMapActivity, String str, String str2) {
        this.activity = houseLookBackMapActivity;
        this.queryJson = str;
        this.coor = str2;
    }

    @SuppressLint({"CheckResult"})
    public void onClick(DialogInterface dialog, int which) {
        try {
            String bh = String.valueOf(new JSONObject(this.queryJson).get("bh"));
            // This lookup runs before the mode check, so a missing or mistyped entry aborts the
            // delete in online mode too, through the catch below.
            WatPipeInfoBean watPipeInfoBean = (WatPipeInfoBean) ((WebCommonBean) this.activity.mQueryString.get(bh)).getObject();
            Observable<ApiResult<String>> watPipeApiResultObservable;
            if (HouseUrlManager.OFFLINE) {
                Map<String, String> map = new HashMap<>();
                new HashMap<>();
                // Turns the pipe's getReal() value into string pairs with objectToMap2, which is
                // needed only for the offline request.
                Map<String, String> realMap = MapUtil.objectToMap2(watPipeInfoBean.getReal(), false);
                map.put("coor", coor);
                // putAll runs after "coor" is stored, so a "coor" key inside realMap would replace
                // the coordinate passed to this listener.
                map.putAll(realMap);
                watPipeApiResultObservable = new WatPipeOfflineRepository().deleteWaterPipe(map);
            } else {
                // The online delete takes only the number, so the coordinate and the pipe object's
                // data are not sent.
                watPipeApiResultObservable = new WatPipeRepository().deleteWaterPipe(bh);
            }
            watPipeApiResultObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ApiResult<String>>() {
                public void accept(ApiResult<String> stringApiResult) throws Exception {
                    // A null reply shows "删除失败:请重试", and an unsuccessful one appends the server's
                    // message.
                    if (stringApiResult == null || !stringApiResult.isSuccess()) {
                        ToastUtil.shortToast(HouseLookBackDeleteWaterPipeWithCoorClickListener.this.activity, "删除失败:" + (stringApiResult == null ? "请重试" : stringApiResult.getMessage()));
                        return;
                    }
                    ToastUtil.shortToast(HouseLookBackDeleteWaterPipeWithCoorClickListener.this.activity, "删除成功");
                    EventBus.getDefault().post(new RefreshListEven(ObjectType.WATERPIPE));
                    HouseLookBackDeleteWaterPipeWithCoorClickListener.this.activity.setResult(1);
                }
            }, new Consumer<Throwable>() {
                // Errors from either repository's stream are shown here as a plain "删除失败" toast.
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    ToastUtil.shortToast(HouseLookBackDeleteWaterPipeWithCoorClickListener.this.activity, "删除失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.shortToast(this.activity, "删除失败");
        }
    }
}
