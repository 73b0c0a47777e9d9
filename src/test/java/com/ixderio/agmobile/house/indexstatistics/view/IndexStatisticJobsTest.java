package com.ixderio.agmobile.house.indexstatistics.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.surveystatistic.StatisticsData;
import com.google.gson.JsonObject;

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
 * 排查指标统计 from the home menu: the locked table of an area and the areas below it, counted from
 * the investigation records (a city opened to a district and back), and the figures from before
 * the look-back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class IndexStatisticJobsTest {

    private static final String[] SHIPAI = {"province", "440000", "city", "440100", "xzqdm", "440106", "town", "440106002000", "pcqk", "1"};

    private StubServer server;
    private String firstHouse;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    /**
     * The user's home after the login, with the records of 石牌街道 saved: business houses with a
     * serious hazard (grade C, management measure) and with none, another house with some hazard
     * (grade D, engineering measure), one in progress.
     */
    private HouseMainActivity signIn(String account) throws Exception {
        HouseMainActivity home = StartChain.loginToHome(account, StartChain.PASSWORD);
        JsonObject first = StatisticsData.saveInvestigation(server, concat(SHIPAI, "status", "2", "fwyt", "1", "aqyhcp", "1",
                "dcmj", "300", "sfaqjd", "1", "fwaqdj", "3", "glcs", "1"));
        firstHouse = first.get("id").getAsString();
        StatisticsData.saveInvestigation(server, concat(SHIPAI, "status", "2", "fwyt", "1", "aqyhcp", "2", "dcmj", "200"));
        StatisticsData.saveInvestigation(server, concat(SHIPAI, "status", "2", "fwyt", "2", "aqyhcp", "3", "dcmj", "150",
                "sfaqjd", "1", "fwaqdj", "4", "gccs", "1"));
        StatisticsData.saveInvestigation(server, concat(SHIPAI, "status", "1", "fwyt", "1", "dcmj", "100"));
        return home;
    }

    /** 排查指标统计 from the home menu. */
    private static IndexStatisticActivity open(HouseMainActivity home) {
        StatisticsData.openMenu(home, "排查指标统计");
        IndexStatisticActivity activity = StartChain.next(home, IndexStatisticActivity.class);
        StartChain.pump(() -> rows(activity).size() > 1);
        return activity;
    }

    /** The table's body rows as the user sees them, each cell's text. */
    private static List<List<String>> rows(IndexStatisticActivity activity) {
        LinearLayout content = activity.findViewById(R.id.contentView);
        RecyclerView table = (RecyclerView) content.getChildAt(content.getChildCount() - 1);
        table.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        table.layout(0, 0, 2000, 4000);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            List<String> cells = new ArrayList<>();
            texts(table.getChildAt(i), cells);
            rows.add(cells);
        }
        return rows;
    }

    private static void texts(View v, List<String> cells) {
        if (v instanceof TextView) {
            cells.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), cells);
            }
        }
    }

    private static String[] concat(String[] a, String... b) {
        String[] all = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    @Test
    public void indicatorsOfACityOpenedToADistrictAndItsStreets() throws Exception {
        // an investigation manager of the city office
        IndexStatisticActivity activity = open(signIn("pcgl"));

        List<List<String>> rows = rows(activity);
        assertEquals(Arrays.asList("广州市", "海珠区", "天河区"), firstCells(rows));

        // a district opens to its streets; back returns to the city
        RecyclerView table = (RecyclerView) ((LinearLayout) activity.findViewById(R.id.contentView)).getChildAt(3);
        ((ViewGroup) table.getChildAt(2)).getChildAt(0).performClick();
        StartChain.pump(() -> "天河区".equals(rows(activity).get(0).get(0)));
        rows = rows(activity);
        assertEquals(Arrays.asList("天河区", "五山街道", "石牌街道"), firstCells(rows));
        // investigated, business, other; business houses with a serious or some hazard: how many,
        // appraised, grades A-D, management and engineering measures
        assertEquals(Arrays.asList("石牌街道", "3", "2", "1", "1", "1", "0", "0", "1", "0", "1", "0"), rows.get(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_back_up).getVisibility());
        activity.findViewById(R.id.tv_back_up).performClick();
        StartChain.pump(() -> "广州市".equals(rows(activity).get(0).get(0)));
        assertEquals(Arrays.asList("广州市", "海珠区", "天河区"), firstCells(rows(activity)));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_back_up).getVisibility());
    }

    private static List<String> firstCells(List<List<String>> rows) {
        List<String> names = new ArrayList<>();
        for (List<String> row : rows) {
            names.add(row.get(0));
        }
        return names;
    }

    @Test
    public void theFirstInvestigationIsCountedBeforeItsLookBack() throws Exception {
        HouseMainActivity home = signIn("ordinary");
        // the look-back finds the first house is grade B
        StatisticsData.saveInvestigation(server, concat(SHIPAI, "id", firstHouse, "status", "2", "fwyt", "1", "aqyhcp", "1",
                "dcmj", "300", "sfaqjd", "1", "fwaqdj", "2", "glcs", "1", "htk", "1"));
        IndexStatisticActivity activity = open(home);
        assertEquals(Arrays.asList("1", "0", "1", "0", "0"), rows(activity).get(2).subList(5, 10));

        activity.mView.getFilterWidget("htk").setValue("2");
        activity.mView.findViewById(R.id.btn_finish).performClick();
        StartChain.pump(() -> "1".equals(rows(activity).get(2).get(8)));

        assertEquals(Arrays.asList("1", "0", "0", "1", "0"), rows(activity).get(2).subList(5, 10));
    }
}
