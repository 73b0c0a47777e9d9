/*
 * Shows a web map page for drawing a rectangle and returns the drawn shape through EventBus.
 * finishLoad sends base layers and an optional task coordinate to the page's initData. The page
 * then calls finishDrawRectangle with WKT, which is area-checked before a WktEvent is posted and
 * the activity closes. Location is pushed to the page at most once per 800 ms, and locating stops
 * after the first send.
 */
package com.ixderio.agmobile.house.webmap.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.webkit.JavascriptInterface;

import androidx.annotation.RequiresApi;

import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.offline.utils.TaskUtil;
import com.ixderio.agmobile.house.task.event.WktEvent;
import com.ixderio.agmobile.house.webmap.moudle.WebHouseInitBean;
import com.ixderio.agmobile.house.webmap.moudle.WebLayerInitBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.util.GeodesicUtils;
import com.hjq.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.WKTReader;

public class DrawRectangleMapWebActivity extends BaseMapWebActivity {

    /**
     * No extras are passed; the result arrives only as a WktEvent on the default EventBus.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, DrawRectangleMapWebActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        tb_dispatch_title.setTitleText("自定义区域");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusManager.getInstance().judgeAppStatus(this);
    }


    @Override
    protected String initUrl() {
        if (HouseUrlManager.ISGEOSERVER) {
            return "file:android_asset/h5_map_geo/draw_rectangle.html";
        } else {
            return "file:android_asset/h5_map_arc/draw_rectangle.html";
        }
    }


    @Override
    protected void finishLoad() {
        WebHouseInitBean webHouseInitBean = new WebHouseInitBean();
        WebLayerInitBean webLayerInitBean = new WebLayerInitBean();
        webLayerInitBean.setLayers(new WebLayerRepository().getBaseLayer());
        // When the shared TaskUtil.taskCoor is null the task coordinate is left unset.
        if(TaskUtil.taskCoor != null){
            webLayerInitBean.setTaskcoor(TaskUtil.taskCoor);
        }
        webLayerInitBean.setMaptype(3);
        webHouseInitBean.setHouseContent(webLayerInitBean);
        String json = JsonUtil.getJson(webHouseInitBean);
        webView.loadUrl("javascript:initData(" + json + ");");
    }

    @JavascriptInterface
    public void finishDrawRectangle(String brs) {
        // JavaScript interface calls arrive off the main thread, so the toast and finish are moved
        // to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    WKTReader reader = new WKTReader(new GeometryFactory());
                    // Invalid WKT or a non-polygon geometry throws and is only logged below;
                    // nothing is posted and the page stays open.
                    Polygon geo = (Polygon) reader.read(brs);
                    // The limit is 10 × 1000 × 1000 × 5 = 50,000,000, in whatever units
                    // geodesicAreas returns; the product fits in an int.
                    if (GeodesicUtils.geodesicAreas(geo) > 10 * 1000 * 1000 * 5) {
                        ToastUtils.show("所画范围过大，请缩小范围再试");
                    } else {
                        EventBus.getDefault().post(new WktEvent(brs));
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void tellWebMyLocation() {
        long curTime = System.currentTimeMillis();
        // A call within 800 ms of the last successful send is dropped; lastTellTime moves only
        // when a location is actually sent.
        if (curTime - lastTellTime < 800) {
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        runOnUiThread(()-> sendLocationAndStop());

    }

    private void sendLocationAndStop() {
        // Without a web view or a location fix nothing is sent and locating keeps running, so a
        // later call can retry.
        if (webView != null && mLocation != null) {
            webView.loadUrl("javascript:locSuccess(" + mLocation.getLongitude() + "," + mLocation.getLatitude() + "," + mOrientation + ");");
            lastTellTime = System.currentTimeMillis();
            stopLocate();
        }
    }
}
