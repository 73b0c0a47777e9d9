/*
 * Runs the investigation progress screen end to end against the stub backend. Three investigation
 * records are saved through the backend's save endpoint, then the screen is opened from the home
 * menu. The test applies the town filter and checks the totals and bar values, first as counts and
 * then as areas. setUp starts the stub chain before each test and tearDown stops it, so each test
 * reads only what it saved itself.
 */
package com.ixderio.agmobile.house.screenstatistics.view;

import android.widget.TextView;

import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.surveystatistic.StatisticsData;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * 排查进度统计 from a district office's home menu: the investigation records the backend holds,
 * counted for the district and, with the region filter, for one of its streets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class ScreenStatisticJobsTest {

    // Started in setUp, used to save the records, and stopped in tearDown.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    // Collects the Y value of each entry of the chart's first data set, in entry order; call it
    // only after the screen has loaded, since the chart needs data for the lookup.
    private static List<Float> bars(BarChart chart) {
        List<Float> list = new ArrayList<>();
        for (BarEntry e : chart.getData().getDataSetByIndex(0).getValues()) {
            list.add(e.getY());
        }
        return list;
    }

    private static String text(ScreenStatisticActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void investigationProgressOfAStreetChosenInTheRegionFilter() throws Exception {
        HouseMainActivity home = StartChain.loginToHome("ordinary", StartChain.PASSWORD);
        // Key/value pairs shared by all three records, all in the same town; concat appends each
        // record's own pairs, and saveInvestigation reads the array two entries at a time.
        String[] shipai = {"province", "440000", "city", "440100", "xzqdm", "440106", "town", "440106002000", "pcqk", "1"};
        StatisticsData.saveInvestigation(server, concat(shipai, "status", "2", "fwyt", "1", "aqyhcp", "1", "dcmj", "300"));
        StatisticsData.saveInvestigation(server, concat(shipai, "status", "2", "fwyt", "2", "aqyhcp", "3", "dcmj", "200"));
        // The only record with status 1, and it has no aqyhcp field; its 100 dcmj shows up as the
        // first bar in the area view.
        StatisticsData.saveInvestigation(server, concat(shipai, "status", "1", "fwyt", "1", "dcmj", "100"));

        StatisticsData.openMenu(home, "排查进度统计");
        ScreenStatisticActivity activity = StartChain.next(home, ScreenStatisticActivity.class);
        // The region label stays empty until the first load answers, so waiting on it keeps the
        // assertion from racing the request.
        StartChain.pump(() -> text(activity, R.id.tv_xzq).length() > 0);
        assertEquals("天河区", text(activity, R.id.tv_xzq));

        // Setting the widget value alone applies nothing; the finish click starts the filtered
        // load, and the label turning to the street name shows it has answered.
        activity.mView.getFilterWidget("town").setValue("440106002000");
        activity.mView.findViewById(R.id.btn_finish).performClick();
        StartChain.pump(() -> "石牌街道".equals(text(activity, R.id.tv_xzq)));

        assertEquals("2", text(activity, R.id.tv_all));
        assertEquals("1", text(activity, R.id.tv_jy));
        BarChart chart = activity.findViewById(R.id.bc_pro_counts);
        // 排查中, 经营性自建房, 其他自建房
        assertEquals(Arrays.asList(1f, 1f, 1f), bars(chart));

        // Switches the same totals and bars to areas, with dcmj read in units of 10 000: the total
        // 0.05 is 300 + 200 = 500, and the bars are 100, 300 and 200, in the same order as the
        // counts.
        activity.findViewById(R.id.tb_mj).performClick();
        assertEquals("0.05", text(activity, R.id.tv_all));
        assertEquals(Arrays.asList(0.01f, 0.03f, 0.02f), bars(chart));
    }

    // Builds a new array of a's entries followed by b's, so the shared shipai pairs stay unchanged
    // between records.
    private static String[] concat(String[] a, String... b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
