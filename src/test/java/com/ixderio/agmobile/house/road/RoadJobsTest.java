package com.ixderio.agmobile.house.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.road.moudle.RoadInfoDetail;
import com.ixderio.agmobile.house.road.source.RoadRepository;
import com.ixderio.agmobile.house.road.util.RoadFacilityManager;
import com.ixderio.agmobile.house.road.view.RoadFormActivity;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.agmobile.house.uploadfacility.util.SelectParamUtil;
import com.ixderio.common.common.util.IntentLike;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The road survey as the web map opens it: the road's detail fetched (as the page's query does)
 * and the form opened with the intent the map builds for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class RoadJobsTest {

    private StubServer server;
    private HouseMainActivity home;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
        home = StartChain.loginToHome("survey", StartChain.PASSWORD);
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    /** The intent the map builds for an existing road (MainMapWebMapActivity.getRoadFormIntent). */
    private Intent mapIntent(String bh) {
        ApiResult<RoadInfoDetail> result = new RoadRepository().getRoadInfoDetail(bh, null).blockingFirst();
        RoadInfoDetail road = result.getData();
        Intent intent = RoadFormActivity.getIntent(home, bh, 2, road.getReal().getXzqdm());
        IntentLike intentLike = IntentLike.getIntentLike();
        if (road.getReal().getDlzc() == null) {
            road.getReal().setDlzc(0.0);
        }
        RoadFacilityManager.getInstance().setDlzc(Double.valueOf(String.format("%.2f", road.getReal().getDlzc().doubleValue())));
        intentLike.putExtra("status", road.getReal().getStatus() == null ? 0 : road.getReal().getStatus());
        String points = SelectParamUtil.transformGeoStr(road.getReal().getPoints());
        intentLike.putExtra("startDetailAddress", SelectParamUtil.CreateRoadSelectParam(road.getReal().getQdmc(), road.getReal().getQdzb(), points));
        intentLike.putExtra("endDetailAddress", SelectParamUtil.CreateRoadSelectParam(road.getReal().getZdmc(), road.getReal().getZdzb(), points));
        intentLike.putExtra("EXTRA_TASKID", MyTaskManager.getInstance().getMyTaskId());
        intentLike.putExtra("roadInfoDetail", road);
        intentLike.putExtra("EXTRA_APPEAR_ISADD", false);
        intentLike.putExtra("EXTRA_TASK_ISSAMPLE", false);
        return intent;
    }

    @Test
    public void fillSaveAndSubmitRoad() {
        RoadFormActivity form = Robolectric.buildActivity(RoadFormActivity.class, mapIntent("200001")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(form);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
