/*
 * Dialog click listener that deletes a water pipe, with a different request per mode. It reads bh
 * from the stored query JSON and takes the WatPipeInfoBean stored under bh in the activity's
 * mQueryString. Offline, it sends the bean's real object flattened into a map plus the coor text.
 * Online, it sends only bh. Results go to DeleteWaterPipeResultConsumer and
 * DeleteWaterPipeErrorConsumer on the main thread; both reach the activity through this listener's
 * activity field. No reset() script is run on the page here.
 */
package com.ixderio.agmobile.house.lookback.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.waterpipe.moudle.WatPipeInfoBean;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeOfflineRepository;
import com.ixderio.agmobile.house.waterpipe.source.WatPipeRepository;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.MapUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class DeleteWaterPipeWithCoorClickListener implements android.content.DialogInterface.OnClickListener {

    final RoadLookBackMapActivity activity;

    final String queryJson;

    /**
     * Coordinate text sent only by the offline delete, under the "coor" key.
     */
    final String coor;

    DeleteWaterPipeWithCoorClickListener(RoadLookBackMapActivity activity, String s, String s1) {
        this.activity = activity;
        this.queryJson = s;
        this.coor = s1;
    }

    @Override
    @SuppressLint({
        "CheckResult"
    })
    public void onClick(DialogInterface dialoginterface, int i)
    {
        try {
        final Observable<ApiResult<String>> deleteActionObservable;
        String bh = String.valueOf((new JSONObject(queryJson)).get("bh"));
        // A missing entry or a bean of another type throws here; the catch below shows the failure
        // toast and nothing is sent.
        WatPipeInfoBean pipeInfoBean = (WatPipeInfoBean)activity.mQueryString.get(bh).getObject();
        if (HouseUrlManager.OFFLINE)
        {
            HashMap<String, String> hashmap1 = new HashMap<>();
            HashMap<String, String> params = new HashMap<>();
            Map<String, String> map = MapUtil.objectToMap2(pipeInfoBean.getReal(), false);
            params.put("coor", coor);
            // putAll runs after coor is put, so a "coor" key in the flattened bean replaces the
            // coordinate passed to this listener.
            params.putAll(map);
            deleteActionObservable = (new WatPipeOfflineRepository()).deleteWaterPipe(params);
        } else
        {
            // The online call takes only bh; the bean and coor are not sent.
            deleteActionObservable = (new WatPipeRepository()).deleteWaterPipe(bh);
        }
        // Passing this lets both consumers read activity from the listener after the main-thread
        // switch.
        deleteActionObservable.
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DeleteWaterPipeResultConsumer(this), new DeleteWaterPipeErrorConsumer(this));
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastUtil.shortToast(activity, "\u5220\u9664\u5931\u8D25");
        }
    }
}
