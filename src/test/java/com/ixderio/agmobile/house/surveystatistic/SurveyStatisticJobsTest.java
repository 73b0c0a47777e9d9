package com.ixderio.agmobile.house.surveystatistic;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.surveystatistic.model.OrgRankBean;
import com.ixderio.agmobile.house.surveystatistic.source.SurveyStatisticRepository;
import com.ixderio.agmobile.house.surveystatistic.view.HouseStatisticFragment;
import com.ixderio.agmobile.house.surveystatistic.view.WaterFacStatisticFragment;
import com.ixderio.agmobile.house.surveystatistic.view.WaterPipeStatisticFragment;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.agmobile.house.task.source.MyTaskRepository;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Records;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 调查统计: the organisation's rank and categories as the home menu asks them, the house tab's
 * charts counted by the server from the records it holds, and a water task's progress.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyStatisticJobsTest {

    private StubServer server;

    @After
    public void stop() {
        StatisticsSession.stop(server);
    }

    /** Replaces the records of the kinds with the given ones. */
    private void records(String[] kinds, String... records) {
        Records store = Records.of(server.store());
        for (String kind : kinds) {
            for (JsonObject r : store.list(kind)) {
                store.remove(kind, Records.string(r, "bh"));
            }
        }
        for (String json : records) {
            JsonObject r = JsonParser.parseString(json).getAsJsonObject();
            store.save(r.remove("kind").getAsString(), r);
        }
    }

    private static List<Float> values(List<? extends Entry> entries) {
        List<Float> list = new ArrayList<>();
        for (Entry e : entries) {
            list.add(e instanceof PieEntry ? ((PieEntry) e).getValue() : e.getY());
        }
        return list;
    }

    private static <T> T view(Fragment f, int id) {
        return (T) f.getView().findViewById(id);
    }

    @Test
    public void houseStatisticsOfACityOfficeAreCountedPerDistrict() throws Exception {
        server = StatisticsSession.start("district", "org-gz", "2", "440100");
        String area = "\"province\":\"440000\",\"city\":\"440100\",\"usfl\":1";
        records(new String[]{Records.CITY_HOUSE, Records.COUNTRY_HOUSE},
                "{\"kind\":\"cityHouse\",\"xzqdm\":\"440106\",\"fwlb\":\"0110\",\"status\":2,\"dcmj\":12000," + area + "}",
                "{\"kind\":\"cityHouse\",\"xzqdm\":\"440106\",\"fwlb\":\"0120\",\"status\":1,\"dcmj\":5000," + area + "}",
                "{\"kind\":\"cityHouse\",\"xzqdm\":\"440106\",\"fwlb\":\"0110\",\"status\":2,\"xcdcqk\":\"0\",\"dcmj\":3000," + area + "}",
                "{\"kind\":\"countryHouse\",\"xzqdm\":\"440105\",\"houseType\":\"1\",\"status\":0,\"fwmj\":8000," + area + "}",
                "{\"kind\":\"cityHouse\",\"xzqdm\":\"440105\",\"fwlb\":\"0110\",\"status\":2,\"dcmj\":900,\"province\":\"440000\",\"city\":\"440100\",\"usfl\":0}");

        // the home menu asks the organisation's rank before it opens the statistics
        ApiResult<OrgRankBean> rank = new SurveyStatisticRepository().getOrgRankBean().blockingFirst();
        OrgRankBean bean = rank.getData();
        assertEquals(2, bean.getOrgRankLevel());
        assertEquals("xzqdm", bean.getGroupLevel());
        assertEquals("440100", bean.getCity());
        assertEquals("1", bean.getHouse());

        HouseStatisticFragment house = StatisticsSession.show(HouseStatisticFragment.newInstance(bean));

        PieChart pie = view(house, R.id.pc_all_pro);
        assertEquals(Arrays.asList(1f, 1f, 1f, 1f), values(pie.getData().getDataSet().getValues()));
        // completion per district, lowest first, named from the region list
        HorizontalBarChart perArea = view(house, R.id.hb_task_progress);
        assertEquals(Arrays.asList(0f, 0.66667f), values(perArea.getData().getDataSetByIndex(0).getValues()));
        assertEquals("海珠区", perArea.getXAxis().getValueFormatter().getFormattedValue(1f));
        assertEquals("天河区", perArea.getXAxis().getValueFormatter().getFormattedValue(2f));
        // areas in 10 000 m²: not surveyed, surveying, surveyed
        BarChart areas = view(house, R.id.bc_pro_length);
        assertEquals(Arrays.asList(0.8f, 0.5f, 1.5f), values(areas.getData().getDataSetByIndex(0).getValues()));

        // 城镇: residential and non-residential, surveying and surveyed
        RecyclerView countSelect = view(house, R.id.re_count_select);
        countSelect.measure(0, 0);
        countSelect.layout(0, 0, 1000, 100);
        countSelect.findViewHolderForAdapterPosition(1).itemView.performClick();
        BarChart counts = view(house, R.id.bc_pro_counts);
        assertEquals(2, counts.getData().getDataSetCount());
        assertEquals(Arrays.asList(0f, 2f), values(counts.getData().getDataSetByIndex(0).getValues()));
        assertEquals(Arrays.asList(1f, 0f), values(counts.getData().getDataSetByIndex(1).getValues()));
    }

    @Test
    public void aDistrictOfficeSeesTheCompletionOfItsTasks() throws Exception {
        server = StatisticsSession.start("ordinary", "org-th", "3", "440106");
        String area = "\"province\":\"440000\",\"city\":\"440100\",\"xzqdm\":\"440106\",\"usfl\":1";
        records(new String[]{Records.CITY_HOUSE, Records.COUNTRY_HOUSE},
                "{\"kind\":\"cityHouse\",\"taskId\":\"task-house-1\",\"status\":2," + area + "}",
                "{\"kind\":\"cityHouse\",\"taskId\":\"task-house-1\",\"status\":0," + area + "}",
                "{\"kind\":\"countryHouse\",\"taskId\":\"task-house-2\",\"status\":2," + area + "}");
        OrgRankBean bean = new SurveyStatisticRepository().getOrgRankBean().blockingFirst().getData();
        assertEquals("town", bean.getGroupLevel());

        HouseStatisticFragment house = StatisticsSession.show(HouseStatisticFragment.newInstance(bean));

        // a district office's bars are its house tasks, lowest completion first
        HorizontalBarChart perTask = view(house, R.id.hb_task_progress);
        assertEquals(Arrays.asList(0f, 0.5f, 1f), values(perTask.getData().getDataSetByIndex(0).getValues()));
        assertEquals("五山街道房屋调查", perTask.getXAxis().getValueFormatter().getFormattedValue(2f));
        assertEquals("石牌街道房屋调查", perTask.getXAxis().getValueFormatter().getFormattedValue(3f));
    }

    @Test
    public void aWaterTaskCountsItsFacilitiesAndPipes() throws Exception {
        server = StatisticsSession.start("ordinary", "org-th", "3", "440106");
        String task = "\"taskId\":\"task-water-1\",\"xzqdm\":\"440106\",\"usfl\":1";
        records(new String[]{Records.WATER_FACILITY, Records.WATER_PIPE},
                "{\"kind\":\"waterFacility\",\"status\":1," + task + "}",
                "{\"kind\":\"waterFacility\",\"status\":2," + task + "}",
                "{\"kind\":\"waterFacility\",\"status\":2," + task + "}",
                "{\"kind\":\"waterPipe\",\"status\":2,\"dcgxcd\":1.5," + task + "}",
                "{\"kind\":\"waterPipe\",\"status\":1,\"gxcd\":0.25," + task + "}",
                "{\"kind\":\"waterPipe\",\"status\":2,\"dcgxcd\":4,\"taskId\":\"task-other\",\"usfl\":1}");
        // the task as the task list hands it on
        Gson gson = new Gson();
        MyTaskBean taskBean = gson.fromJson(gson.toJson(new MyTaskRepository().getTaskDitale("task-water-1").blockingFirst().getData()), MyTaskBean.class);

        WaterFacStatisticFragment facilities = StatisticsSession.show(WaterFacStatisticFragment.newInstance(taskBean));
        BarChart facilityCounts = view(facilities, R.id.bc_pro_counts);
        assertEquals(Arrays.asList(1f, 2f), values(facilityCounts.getData().getDataSetByIndex(0).getValues()));

        WaterPipeStatisticFragment pipes = StatisticsSession.show(WaterPipeStatisticFragment.newInstance(taskBean));
        BarChart pipeCounts = view(pipes, R.id.bc_pro_counts);
        assertEquals(Arrays.asList(1f, 1f), values(pipeCounts.getData().getDataSetByIndex(0).getValues()));
        BarChart pipeLengths = view(pipes, R.id.bc_pro_length);
        assertEquals(Arrays.asList(0.25f, 1.5f), values(pipeLengths.getData().getDataSetByIndex(0).getValues()));
        assertTrue(pipeLengths.getData().getDataSetCount() == 1);
    }
}
