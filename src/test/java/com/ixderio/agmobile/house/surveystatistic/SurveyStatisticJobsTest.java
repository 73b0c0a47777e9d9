/*
 * Drives the survey statistics screens end to end against the stub backend. Each test first
 * replaces the backend's records of the kinds it checks, using StatisticsData.records. It then
 * logs in, opens 调查统计 from the home menu, and reads the data the charts were given. Some tests
 * follow the survey list into a task's own statistics screen. Every expected number is the
 * backend's count of those seeded records, so the comments trace which record lands in which slice
 * or bar. setUp and tearDown start and stop the stub chain, so each test sees only its own seeded
 * records.
 */
package com.ixderio.agmobile.house.surveystatistic;

import android.content.Intent;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.surveystatistic.view.BridgeStatisticFragment;
import com.ixderio.agmobile.house.surveystatistic.view.HouseStatisticFragment;
import com.ixderio.agmobile.house.surveystatistic.view.RoadStatisticFragment;
import com.ixderio.agmobile.house.surveystatistic.view.SurveyStatisticActivity;
import com.ixderio.agmobile.house.surveystatistic.view.TaskStatisticActivity;
import com.ixderio.agmobile.house.surveystatistic.view.WaterFacStatisticFragment;
import com.ixderio.agmobile.house.surveystatistic.view.WaterPipeStatisticFragment;
import com.ixderio.agmobile.house.surveystatistic.view.WaterTaskStatisticActivity;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.view.MyTaskListActivity;
import com.ixderio.agmobile.house.task.view.MyTaskListFragment;
import com.ixderio.agmobile.house.webmap.view.MainMapWebMapActivity;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Records;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 调查统计 from the home menu: the tabs of the organisation's categories with the house tab's
 * charts, a district office's task completion, and from its survey list a task's progress and a
 * water task's facilities and pipes, all counted by the backend from the records it holds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class SurveyStatisticJobsTest {

    // Started in setUp, seeded by each test and stopped in tearDown.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    // Pie entries carry their number as a value, and the other entries carry it as Y; this reads
    // whichever applies so one helper serves every chart.
    private static List<Float> values(List<? extends Entry> entries) {
        List<Float> list = new ArrayList<>();
        for (Entry e : entries) {
            list.add(e instanceof PieEntry ? ((PieEntry) e).getValue() : e.getY());
        }
        return list;
    }

    // Needs the fragment's view to have been created, or getView returns null.
    private static <T extends View> T view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** 调查统计 from the home menu of the user. */
    private static SurveyStatisticActivity surveyStatistics(String account) {
        // Pumping with a condition that is true at once lets the screen's queued startup work run
        // before the caller reads it.
        HouseMainActivity home = StartChain.loginToHome(account, StartChain.PASSWORD);
        StatisticsData.openMenu(home, "调查统计");
        SurveyStatisticActivity statistics = StartChain.next(home, SurveyStatisticActivity.class);
        StartChain.pump(() -> true);
        return statistics;
    }

    private static void pumpUntilDrawn(Chart<?> chart) {
        // A chart has no data until its load answers, so every data read waits on this first.
        StartChain.pump(() -> chart.getData() != null);
    }

    /** The task statistics the survey list opens for the task (the list of the shown tab's category). */
    private static <T extends android.app.Activity> T taskStatistics(SurveyStatisticActivity statistics, String taskId, Class<T> screen) {
        // Looks the task up by id in the list's adapter data, and the last match wins. If no row
        // matches, the position stays -1 and there is no view holder to click.
        statistics.findViewById(R.id.btn_progress_detail).performClick();
        MyTaskListActivity list = StartChain.next(statistics, MyTaskListActivity.class);
        Fragment tasks = StatisticsData.fragment(list, MyTaskListFragment.class);
        RecyclerView rows = view(tasks, R.id.rv_datas);
        StartChain.pump(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        List<MyTaskBean> beans = ((BaseViewListAdapter<MyTaskBean>) rows.getAdapter()).getDatas();
        int position = -1;
        for (int i = 0; i < beans.size(); i++) {
            if (taskId.equals(beans.get(i).getId())) {
                position = i;
            }
        }
        // The RecyclerView creates no view holders until it is measured and laid out; 4000 px is
        // tall enough to bind every row of the seeded list.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        T screen2 = StartChain.next(list, screen);
        StartChain.pump(() -> true);
        return screen2;
    }

    @Test
    public void houseStatisticsOfACityOfficeAreCountedPerDistrict() {
        // Fields shared by the first four records; the fifth is given the same province and city
        // but usfl 0.
        String area = "\"province\":\"440000\",\"city\":\"440100\",\"usfl\":1";
        StatisticsData.records(server, new String[]{Records.CITY_HOUSE, Records.COUNTRY_HOUSE},
                "{\"kind\":\"cityHouse\",\"xzqdm\":\"440106\",\"fwlb\":\"0110\",\"status\":2,\"dcmj\":12000," + area + "}",
                "{\"kind\":\"cityHouse\",\"xzqdm\":\"440106\",\"fwlb\":\"0120\",\"status\":1,\"dcmj\":5000," + area + "}",
                "{\"kind\":\"cityHouse\",\"xzqdm\":\"440106\",\"fwlb\":\"0110\",\"status\":2,\"xcdcqk\":\"0\",\"dcmj\":3000," + area + "}",
                "{\"kind\":\"countryHouse\",\"xzqdm\":\"440105\",\"houseType\":\"1\",\"status\":0,\"fwmj\":8000," + area + "}",
                "{\"kind\":\"cityHouse\",\"xzqdm\":\"440105\",\"fwlb\":\"0110\",\"status\":2,\"dcmj\":900,\"province\":\"440000\",\"city\":\"440100\",\"usfl\":0}");

        SurveyStatisticActivity statistics = surveyStatistics("district");

        // the city's tasks and records hold all four categories
        TabLayout tabs = statistics.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("房屋", tabs.getTabAt(0).getText().toString());
        HouseStatisticFragment house = StatisticsData.fragment(statistics, HouseStatisticFragment.class);
        // Slices are 未调查, 调查中, 已调查 and 不需要调查, with one record each: status 0, status 1, status 2,
        // and the status 2 record with xcdcqk 0.
        PieChart pie = view(house, R.id.pc_all_pro);
        pumpUntilDrawn(pie);
        // 未调查, 调查中, 已调查, 不需要调查
        assertEquals(Arrays.asList(1f, 1f, 1f, 1f), values(pie.getData().getDataSet().getValues()));
        // its centre: the surveyed (the one needing no survey among them) of the four houses, as
        // the districts' bars count them
        pie.layout(0, 0, 600, 600);
        Canvas canvas = new Canvas();
        pie.draw(canvas);
        // The centre text is the second-last text drawn. It reads 50.00% because both status 2
        // houses, the xcdcqk 0 one included, count as surveyed among the four.
        assertEquals("50.00%", shadowOf(canvas).getDrawnTextEvent(shadowOf(canvas).getTextHistoryCount() - 2).text);
        // completion per district, lowest first, named from the region list
        HorizontalBarChart perArea = view(house, R.id.hb_task_progress);
        // 海珠区 has only its status 0 country house, giving 0. 天河区 has 2 surveyed of 3, giving
        // 0.66667. The usfl 0 record at 440105 must be left out, or 海珠区 would read 0.5.
        assertEquals(Arrays.asList(0f, 0.66667f), values(perArea.getData().getDataSetByIndex(0).getValues()));
        // The axis labels are indexed from 1, so bar 0 is labelled at 1f.
        assertEquals("海珠区", perArea.getXAxis().getValueFormatter().getFormattedValue(1f));
        assertEquals("天河区", perArea.getXAxis().getValueFormatter().getFormattedValue(2f));
        // areas in 10 000 m²: not surveyed, surveying, surveyed
        BarChart areas = view(house, R.id.bc_pro_length);
        // Areas are divided by 10 000: 8000 not surveyed gives 0.8, 5000 surveying gives 0.5, and
        // 12000 + 3000 surveyed gives 1.5.
        assertEquals(Arrays.asList(0.8f, 0.5f, 1.5f), values(areas.getData().getDataSetByIndex(0).getValues()));

        // 城镇: residential and non-residential, surveying and surveyed
        RecyclerView countSelect = view(house, R.id.re_count_select);
        countSelect.measure(0, 0);
        countSelect.layout(0, 0, 1000, 100);
        // The selector is laid out so that its row at position 1 has a view holder to click.
        countSelect.findViewHolderForAdapterPosition(1).itemView.performClick();
        BarChart counts = view(house, R.id.bc_pro_counts);
        assertEquals(2, counts.getData().getDataSetCount());
        // The first set holds the two 0110 houses, both status 2, so it reads surveying 0 and
        // surveyed 2. The second set holds the 0120 house with status 1, so it reads 1 and 0.
        assertEquals(Arrays.asList(0f, 2f), values(counts.getData().getDataSetByIndex(0).getValues()));
        assertEquals(Arrays.asList(1f, 0f), values(counts.getData().getDataSetByIndex(1).getValues()));

        // the survey list of the tab's category
        statistics.findViewById(R.id.btn_progress_detail).performClick();
        Intent list = shadowOf(statistics).getNextStartedActivity();
        assertEquals(MyTaskListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("EXTRA_STATISTIC", false));
        // Type 1 is the house tab shown first, and the statistic flag opens the list in its
        // statistics mode.
        assertEquals(1, list.getIntExtra("EXTRA_TYPE", 0));
    }

    @Test
    public void roadAndBridgeStatisticsCountTheirRecordsAndLengths() {
        String area = "\"province\":\"440000\",\"city\":\"440100\",\"xzqdm\":\"440106\",\"usfl\":1";
        StatisticsData.records(server, new String[]{Records.ROAD, Records.BRIDGE},
                "{\"kind\":\"road\",\"status\":0,\"dczc\":1.25," + area + "}",
                "{\"kind\":\"road\",\"status\":2,\"dczc\":2.5," + area + "}",
                "{\"kind\":\"road\",\"status\":2,\"xcdcqk\":\"0\",\"dczc\":0.5," + area + "}",
                "{\"kind\":\"bridge\",\"status\":1,\"qlzc\":0.1," + area + "}",
                "{\"kind\":\"bridge\",\"status\":2,\"dczc\":0.2," + area + "}");

        SurveyStatisticActivity statistics = surveyStatistics("district");
        ViewPager pager = statistics.findViewById(R.id.view_pager);

        // The tab is selected before the fragment is looked up and its chart awaited.
        pager.setCurrentItem(1);
        RoadStatisticFragment road = StatisticsData.fragment(statistics, RoadStatisticFragment.class);
        PieChart roads = view(road, R.id.pc_all_pro);
        pumpUntilDrawn(roads);
        // 未调查, 调查中, 已调查, 不需要调查
        assertEquals(Arrays.asList(1f, 0f, 1f, 1f), values(roads.getData().getDataSet().getValues()));
        // lengths: not surveyed, surveying, surveyed (the roads not needing a survey among them)
        BarChart roadLengths = view(road, R.id.bc_pro_length);
        // Lengths come from dczc: 1.25 for the status 0 road and 2.5 + 0.5 = 3 surveyed. The
        // xcdcqk 0 road appears both in 已调查 here and as 不需要调查 in the pie.
        assertEquals(Arrays.asList(1.25f, 0f, 3f), values(roadLengths.getData().getDataSetByIndex(0).getValues()));

        pager.setCurrentItem(2);
        BridgeStatisticFragment bridge = StatisticsData.fragment(statistics, BridgeStatisticFragment.class);
        PieChart bridges = view(bridge, R.id.pc_all_pro);
        pumpUntilDrawn(bridges);
        // The status 1 bridge is surveying and the status 2 bridge is surveyed; neither has
        // xcdcqk.
        assertEquals(Arrays.asList(0f, 1f, 1f, 0f), values(bridges.getData().getDataSet().getValues()));
        BarChart bridgeLengths = view(bridge, R.id.bc_pro_length);
        // The surveying bridge's length comes from qlzc (0.1) and the surveyed one's from dczc
        // (0.2).
        assertEquals(Arrays.asList(0f, 0.1f, 0.2f), values(bridgeLengths.getData().getDataSetByIndex(0).getValues()));
    }

    @Test
    public void aDistrictOfficeSeesTheCompletionOfItsTasks() {
        String area = "\"province\":\"440000\",\"city\":\"440100\",\"xzqdm\":\"440106\",\"usfl\":1";
        StatisticsData.records(server, new String[]{Records.CITY_HOUSE, Records.COUNTRY_HOUSE},
                "{\"kind\":\"cityHouse\",\"taskId\":\"task-house-1\",\"status\":2," + area + "}",
                "{\"kind\":\"cityHouse\",\"taskId\":\"task-house-1\",\"status\":0," + area + "}",
                "{\"kind\":\"countryHouse\",\"taskId\":\"task-house-2\",\"status\":2," + area + "}");

        // The ordinary account's home opens the district office's view, where the bars are per
        // task instead of per district.
        HouseStatisticFragment house = StatisticsData.fragment(surveyStatistics("ordinary"), HouseStatisticFragment.class);

        // a district office's bars are its house tasks, lowest completion first
        HorizontalBarChart perTask = view(house, R.id.hb_task_progress);
        pumpUntilDrawn(perTask);
        // task-house-1 has 1 of 2 records surveyed, giving 0.5, and task-house-2 has 1 of 1,
        // giving 1. The 0 is a task of the account with no surveyed record among the seeded ones.
        assertEquals(Arrays.asList(0f, 0.5f, 1f), values(perTask.getData().getDataSetByIndex(0).getValues()));
        // Labels are indexed from 1, so 2f names the 0.5 bar and 3f the 1 bar.
        assertEquals("五山街道房屋调查", perTask.getXAxis().getValueFormatter().getFormattedValue(2f));
        assertEquals("石牌街道房屋调查", perTask.getXAxis().getValueFormatter().getFormattedValue(3f));
    }

    @Test
    public void aTaskShowsItsProgressAndOpensOnTheMap() {
        String task = "\"taskId\":\"task-house-1\",\"xzqdm\":\"440106\",\"usfl\":1";
        StatisticsData.records(server, new String[]{Records.CITY_HOUSE, Records.COUNTRY_HOUSE},
                "{\"kind\":\"cityHouse\",\"fwlb\":\"0110\",\"status\":2," + task + "}",
                "{\"kind\":\"cityHouse\",\"fwlb\":\"0110\",\"status\":2,\"xcdcqk\":\"0\"," + task + "}",
                "{\"kind\":\"cityHouse\",\"fwlb\":\"0120\",\"status\":1," + task + "}",
                "{\"kind\":\"countryHouse\",\"houseType\":\"1\",\"status\":0," + task + "}",
                "{\"kind\":\"countryHouse\",\"houseType\":\"1\",\"status\":2,\"taskId\":\"task-house-2\",\"usfl\":1}");

        // Only task-house-1's four records count; the fifth belongs to task-house-2.
        TaskStatisticActivity progress = taskStatistics(surveyStatistics("ordinary"), "task-house-1", TaskStatisticActivity.class);

        PieChart pie = progress.findViewById(R.id.pc_all_pro);
        // Slices are 1 status 0, 1 status 1, and 2 status 2, with the xcdcqk 0 house also counted
        // once as 不需要调查. The house tab counted the same status 2 pair as 1 and 1.
        pumpUntilDrawn(pie);
        // 未调查, 调查中, 已调查, 不需要调查
        assertEquals(Arrays.asList(1f, 1f, 2f, 1f), values(pie.getData().getDataSet().getValues()));
        BarChart counts = progress.findViewById(R.id.bc_pro_counts);
        // The count bars repeat the pie's four numbers in the same order.
        assertEquals(Arrays.asList(1f, 1f, 2f, 1f), values(counts.getData().getDataSetByIndex(0).getValues()));

        progress.findViewById(R.id.btn_progress_detail).performClick();
        // The map opens only after the click's work has run, so the test waits until a started
        // activity shows up.
        StartChain.pump(() -> shadowOf(progress).peekNextStartedActivity() != null);
        assertEquals(MainMapWebMapActivity.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWaterTaskCountsItsFacilitiesAndPipes() {
        String task = "\"taskId\":\"task-water-1\",\"xzqdm\":\"440106\",\"usfl\":1";
        StatisticsData.records(server, new String[]{Records.WATER_FACILITY, Records.WATER_PIPE},
                "{\"kind\":\"waterFacility\",\"status\":1," + task + "}",
                "{\"kind\":\"waterFacility\",\"status\":2," + task + "}",
                "{\"kind\":\"waterFacility\",\"status\":2," + task + "}",
                "{\"kind\":\"waterPipe\",\"status\":2,\"dcgxcd\":1.5," + task + "}",
                "{\"kind\":\"waterPipe\",\"status\":1,\"gxcd\":0.25," + task + "}",
                "{\"kind\":\"waterPipe\",\"status\":2,\"dcgxcd\":4,\"taskId\":\"task-other\",\"usfl\":1}");

        SurveyStatisticActivity statistics = surveyStatistics("ordinary");
        ((ViewPager) statistics.findViewById(R.id.view_pager)).setCurrentItem(3);
        // Page 3 is selected first so the survey list opened from the button is the water
        // category's.
        WaterTaskStatisticActivity water = taskStatistics(statistics, "task-water-1", WaterTaskStatisticActivity.class);

        // 供水厂站: surveying, surveyed
        BarChart facilityCounts = view(StatisticsData.fragment(water, WaterFacStatisticFragment.class), R.id.bc_pro_counts);
        pumpUntilDrawn(facilityCounts);
        // One facility with status 1 and two with status 2; the task-other pipe is not a facility
        // and belongs to another task anyway.
        assertEquals(Arrays.asList(1f, 2f), values(facilityCounts.getData().getDataSetByIndex(0).getValues()));

        ((ViewPager) water.findViewById(R.id.view_pager)).setCurrentItem(1);
        WaterPipeStatisticFragment pipes = StatisticsData.fragment(water, WaterPipeStatisticFragment.class);
        BarChart pipeCounts = view(pipes, R.id.bc_pro_counts);
        pumpUntilDrawn(pipeCounts);
        // One pipe is surveying and one surveyed; the task-other pipe is left out.
        assertEquals(Arrays.asList(1f, 1f), values(pipeCounts.getData().getDataSetByIndex(0).getValues()));
        // lengths in km: surveying, surveyed
        BarChart pipeLengths = view(pipes, R.id.bc_pro_length);
        // The surveying pipe's length is taken from gxcd (0.25) and the surveyed one's from dcgxcd
        // (1.5).
        assertEquals(Arrays.asList(0.25f, 1.5f), values(pipeLengths.getData().getDataSetByIndex(0).getValues()));
    }
}
