package com.ixderio.agmobile.house.screenstatistics.view;

import android.content.Intent;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.surveystatistic.StatisticsSession;
import com.ixderio.common.dict.AgDictRepository;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * 排查进度统计 of a district office: the investigation records the backend holds, counted for the
 * district and, with the region filter, for one of its streets.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenStatisticJobsTest {

    private StubServer server;

    @After
    public void stop() {
        StatisticsSession.stop(server);
    }

    private static List<Float> bars(BarChart chart) {
        List<Float> list = new ArrayList<>();
        for (BarEntry e : chart.getData().getDataSetByIndex(0).getValues()) {
            list.add(e.getY());
        }
        return list;
    }

    @Test
    public void investigationProgressOfAStreetChosenInTheRegionFilter() throws Exception {
        server = StatisticsSession.start("ordinary", "org-th", "3", "440106");
        // the area tree the login stores
        new AgDictRepository().initAreaDic(RuntimeEnvironment.getApplication()).blockingSubscribe();
        String[] shipai = {"province", "440000", "city", "440100", "xzqdm", "440106", "town", "440106002000", "pcqk", "1"};
        StatisticsSession.saveInvestigation(server, concat(shipai, "status", "2", "fwyt", "1", "aqyhcp", "1", "dcmj", "300"));
        StatisticsSession.saveInvestigation(server, concat(shipai, "status", "2", "fwyt", "2", "aqyhcp", "3", "dcmj", "200"));
        StatisticsSession.saveInvestigation(server, concat(shipai, "status", "1", "fwyt", "1", "dcmj", "100"));

        ScreenStatisticActivity activity = Robolectric.buildActivity(ScreenStatisticActivity.class,
                new Intent().putExtra("EXTRA_TITLE", "排查进度统计").putExtra("EXTRA_IS_ADMIN", true)).setup().get();
        StatisticsSession.idle();
        assertEquals("天河区", ((TextView) activity.findViewById(R.id.tv_xzq)).getText().toString());

        activity.mView.getFilterWidget("town").setValue("440106002000");
        activity.mView.findViewById(R.id.btn_finish).performClick();
        StatisticsSession.idle();

        assertEquals("石牌街道", ((TextView) activity.findViewById(R.id.tv_xzq)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_all)).getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_jy)).getText().toString());
        BarChart chart = activity.findViewById(R.id.bc_pro_counts);
        // 排查中, 经营性自建房, 其他自建房
        assertEquals(Arrays.asList(1f, 1f, 1f), bars(chart));

        activity.findViewById(R.id.tb_mj).performClick();
        assertEquals("0.05", ((TextView) activity.findViewById(R.id.tv_all)).getText().toString());
        assertEquals(Arrays.asList(0.01f, 0.03f, 0.02f), bars(chart));
    }

    private static String[] concat(String[] a, String... b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
