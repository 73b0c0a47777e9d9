/*
 * Fetches self-built-house inspection statistics for a region and shows them as a three-bar chart
 * plus summary cards, switchable between counts and areas. onCreateView inflates the layout,
 * styles the chart and wires the tabs. loadDatas turns a map of filter values into a region code
 * and level, requests the statistics, and on success stores the first record and redraws through
 * showStatistics. The tabs redraw from the stored record without a new request. selectedType and
 * indexStatistics link the tab choice to the load result, and request subscriptions are kept in
 * compositeDisposable until onDestroy clears them.
 */
package com.ixderio.agmobile.house.screenstatistics.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.common.view.floatingsearchview.util.Util;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.indexstatistics.model.IndexStatisticsBean;
import com.ixderio.agmobile.house.indexstatistics.source.IIndexStatisticsRepository;
import com.ixderio.agmobile.house.indexstatistics.source.IndexStatisticsRepository;
import com.ixderio.agmobile.house.surveystatistic.view.MyMarkerView;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.filter.FilterFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreenStatisticFragment extends FilterFragment {


    /**
     * Root of the inflated layout; initView and initChart look up every child view from it, so it
     * must be set before either runs.
     */
    protected View mView;
    private BarChart barChart;
    private List<IDictItem> dictItems = new ArrayList<>();
    private TextView regionView;
    private RadioGroup tabGroup;
    private  RadioButton countRadio;
    private  RadioButton areaRadio;
    private IIndexStatisticsRepository repository;
    private TextView totalTitleView;
    private TextView totalValueView;
    private TextView unitView;
    private TextView economyTitleView;
    private TextView economyValueView;
    private TextView timeView;
    /**
     * Holds the statistics request subscriptions so onDestroy can dispose them and stop callbacks
     * into this fragment's views.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Starts at 0, which showStatistics treats as count mode, so the first load draws counts until
     * the area tab is picked.
     */
    private int selectedType;//2:面积  其他:数量
    /**
     * First record of the last successful response; it stays null until then, and showStatistics
     * returns early while it is.
     */
    private IndexStatisticsBean indexStatistics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_screen_statistic, container, false);
        // The repository is created before the views, though loadDatas builds a fresh one on every
        // load anyway.
        initRepository();
        initView();
        initData();
        return mView;
    }

    private void initView() {
        initChart();
        regionView = mView.findViewById(R.id.tv_xzq);
        tabGroup = mView.findViewById(R.id.rg_tab);
        countRadio = mView.findViewById(R.id.tb_sl);
        areaRadio = mView.findViewById(R.id.tb_mj);
        totalTitleView = mView.findViewById(R.id.tv_all_doc);
        totalValueView = mView.findViewById(R.id.tv_all);
        unitView = mView.findViewById(R.id.tv_dw);
        economyTitleView = mView.findViewById(R.id.tv_jy_doc);
        economyValueView = mView.findViewById(R.id.tv_jy);
        timeView = mView.findViewById(R.id.tv_time);
        // Tab changes only re-render the stored record; they never start a request.
        tabGroup.setOnCheckedChangeListener((radioGroup, id) -> onTabChecked(radioGroup,id));
    }

    private void onTabChecked(RadioGroup radioGroup, int id) {
        // The count tab maps to type 1 and the area tab to type 2; any other id is ignored and
        // keeps the current type.
        switch (id){
            case  R.id.tb_sl:{
                showStatistics(1);
            }break;
            case R.id.tb_mj:{
                showStatistics(2);
            }break;
        }

    }

    private void initChart() {

        barChart = (BarChart) mView.findViewById(R.id.bc_pro_counts);
        // Only the left axis carries values, and it is clamped to start at zero further down.
        barChart.getAxisRight().setEnabled(false);

        barChart.getDescription().setEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawGridBackground(false);
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);

        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawValueAboveBar(true);

        barChart.setExtraBottomOffset(10);


        barChart.setFitBars(true);
        // Scaling, pinch zoom and double-tap zoom are all off, so the fixed 0–8 x range set in
        // showStatistics is always the visible range.
        barChart.setScaleEnabled(false);


        // The marker view shows details for a tapped bar; giving it the chart lets it keep itself
        // inside the chart bounds.
        MyMarkerView myMarkerView = new MyMarkerView(getActivity(), R.layout.custom_marker_view);
        myMarkerView.setChartView(barChart); // For bounds control
        barChart.setMarker(myMarkerView); // Set the marker to the chart

        XAxis xAxis = barChart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setGranularity(1f);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setAxisMinimum(0);

        Legend legend = barChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(12f);
        legend.setTextSize(12f);
        legend.setXEntrySpace(Util.dpToPx(1000));
        legend.setWordWrapEnabled(true);

        // The legend is built by hand because the single data set has an empty label; these colors
        // must stay in step with the bar colors set in showStatistics.
        List<LegendEntry> entries = new ArrayList<>();
        LegendEntry pczEntry = new LegendEntry();
        pczEntry.formColor = ResourcesCompat.getColor(getResources(), R.color.color_screen_statistic_pcz, null);
        pczEntry.label = "排查中";

        LegendEntry jyxEntry = new LegendEntry();
        jyxEntry.formColor = ResourcesCompat.getColor(getResources(), R.color.color_screen_statistic_jyx, null);
        jyxEntry.label = "经营性自建房";

        LegendEntry fjyxEntry = new LegendEntry();
        fjyxEntry.formColor = ResourcesCompat.getColor(getResources(), R.color.color_screen_statistic_fjyx, null);
        fjyxEntry.label = "其他自建房";

        entries.add(pczEntry);
        entries.add(jyxEntry);
        entries.add(fjyxEntry);

        legend.setCustom(entries);
    }

    private void initRepository() {
        repository = new IndexStatisticsRepository();
    }

    /**
     * Draws the chart and cards from the last loaded statistics in count mode, or in area mode
     * when the type is 2. The type is stored before anything else, so a tab picked before the
     * first load is used when the data arrives.
     */
    private void showStatistics(int statisticsType) {
        // The type is saved even when no data has loaded yet, so a later successful load draws in
        // the chosen mode.
        selectedType = statisticsType;
        if (indexStatistics == null) {
            return;
        }
        ArrayList<BarEntry> barEntries = new ArrayList<>();

        regionView.setText(indexStatistics.getRegionCodeName());
        float precheckyes;
        float precheckno;
        float preArea;
        if (statisticsType != 2) {
            // 数量
            totalTitleView.setText("自建房总数(栋)");
            economyTitleView.setText("经营性自建房(栋)");
            unitView.setText("单位:栋");
            totalValueView.setText("" + indexStatistics.getYpcSl());
            economyValueView.setText("" + indexStatistics.getYpc1Sl());
            // Count mode truncates each value to an int before it is widened back to float for the
            // bar, so a fractional count loses its fraction.
            precheckyes = indexStatistics.getPczSl().intValue();
            precheckno = indexStatistics.getYpc1Sl().intValue();
            preArea = indexStatistics.getYpc2Sl().intValue();
        } else {
            // 面积
            totalTitleView.setText("自建房总面积(万平方米)");
            economyTitleView.setText("经营性自建房面积(万平方米)");
            unitView.setText("单位:万平方米");
            totalValueView.setText("" + indexStatistics.getYpcMj());
            economyValueView.setText("" + indexStatistics.getYpc1Mj());
            precheckyes = indexStatistics.getPczMj().floatValue();
            precheckno = indexStatistics.getYpc1Mj().floatValue();
            preArea = indexStatistics.getYpc2Mj().floatValue();
        }


        // countTime is read as epoch milliseconds; any exception, for example from a null count
        // time, hides the time label instead of failing the redraw.
        try {
            Date date = new Date(indexStatistics.getCountTime().longValue());
            String s = TimeUtil.getStringTimeYMD(date);
            timeView.setVisibility(View.VISIBLE);
            timeView.setText("数据统计时间: " + s);
        }catch (Exception e){
            e.printStackTrace();
            timeView.setVisibility(View.GONE);
        }


        // Bars sit at x = 1, 5 and 7: the pending bar stands alone and the two inspected
        // categories form a pair, with the shared "已排查" label placed at 6 between them.
        barEntries.add(new BarEntry(1f, precheckyes, "排查中"));
        barEntries.add(new BarEntry(5f, precheckno, "经营性自建房"));
        barEntries.add(new BarEntry(7f, preArea, "其他自建房"));

        // Bar colors are given in the same order as the entries, so the first color goes to the
        // pending bar, the second to the economic one and the third to the rest.
        BarDataSet barDataSet = newBarDataSet(barEntries, "");
        barDataSet.setColors(
                ResourcesCompat.getColor(getResources(), R.color.color_screen_statistic_pcz, null),
                ResourcesCompat.getColor(getResources(), R.color.color_screen_statistic_jyx, null),
                ResourcesCompat.getColor(getResources(), R.color.color_screen_statistic_fjyx, null)
        );
        BarData barData = new BarData(barDataSet);
        // Clearing first drops the previous data set so a tab switch or reload never leaves old
        // bars behind.
        barChart.clear();
        barChart.setData(barData);

        // Width 0.8 on an x range of 0 to 8 leaves a gap between the bars at 5 and 7.
        barData.setBarWidth(0.8f);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(8f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // With x granularity 1, labels are asked for at whole numbers; only 1 and 6 return
                // text, so every other tick stays blank.
                if (value == 1f) {
                    return "排查中";
                }
                if (value == 6f) {
                    return "已排查";
                }
                return "";
            }
        });

        // The Y animation replays on every redraw, including each tab switch.
        barChart.animateY(1200);
        barChart.invalidate();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
    }


    /**
     * Highlight alpha 0 means tapping a bar shows the marker without tinting the bar.
     */
    protected BarDataSet newBarDataSet(ArrayList<BarEntry> barEntries, String label) {
        BarDataSet barDataSet = new BarDataSet(barEntries, "");
        barDataSet.setHighLightAlpha(0);
        return barDataSet;
    }

    @Override
    public void loadDatas(Map<String, String> map) {
        // The most specific non-empty filter wins: town gives level 4, xzqdm level 3, city level 2
        // and province level 1. For example, city "X" with an empty town and xzqdm sends level 2
        // and regionCode "X".
        int level = 0;
        String regionCode = "100000";
        String province = map.get("province");
        String city = map.get("city");
        String xzqdm = map.get("xzqdm");
        String town = map.get("town");
        if (StringUtil.isNotNull(town)) {
            regionCode = town;
            level = 4;
        } else if (StringUtil.isNotNull(xzqdm)) {
            regionCode = xzqdm;
            level = 3;
        } else if (StringUtil.isNotNull(city)) {
            regionCode = city;
            level = 2;
        } else if (StringUtil.isNotNull(province)) {
            regionCode = province;
            level = 1;
        } else {
            // With no region chosen, the request goes out at level 0 with code "100000" only when
            // orgRank equals "0"; any other rank gets a toast and no request.
            if (!StringUtil.isTwoStringEqual(UserConstant.orgRank,"0")){
                ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(),"行政区划尚未加载完成，请尝试退出页面重新进入");
                return;
            }
        }

        //获取指标数据
        repository = new IndexStatisticsRepository();

        // The progress dialog is shown before subscribing, and both callbacks dismiss it if it is
        // still showing.
        ProgressDialogUtil.showProgressDialog(getActivity(), false);

        Map<String, String> params = new HashMap<>();
        // These filter values are fixed for every request; only level and regionCode vary with the
        // filter map.
        params.put("aqyhcp", "13");
        params.put("fwyt","all");
        params.put("szqy", "all");
        params.put("tdxz", "all");
        params.put("level", String.valueOf(level));
        params.put("regionCode", regionCode);
        // Results are observed on the main thread because both callbacks update views and show
        // toasts.
        Disposable disposable = repository.getIndexStatisticsList(params, 1, 200)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((ApiResult<ArrayList<IndexStatisticsBean>> response) -> {
                    if (ProgressDialogUtil.isShowing()) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                    // A null, unsuccessful or empty response shows the server message, or a retry
                    // hint when there is none, and keeps the previously stored record and display.
                    if (response == null || !response.isSuccess() || response.getData() == null || response.getData().size() <= 0) {
                        updateIfSuccess(false);
                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取排查指标统计失败:" + (response!=null && response.getMessage()!=null?response.getMessage():"请重试"));
                        return;

                    }
                    ArrayList<IndexStatisticsBean> statisticsList = response.getData();
                    // Only the first record of the list is shown; any others are ignored.
                    indexStatistics = statisticsList.get(0);

                    updateIfSuccess(true);
                }, throwable -> {
                    throwable.printStackTrace();
                    if (ProgressDialogUtil.isShowing()) {
                        ProgressDialogUtil.dismissProgressDialog();
                    }
                    updateIfSuccess(false);
                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "获取排查指标统计失败");
                });
        // Registering the subscription lets onDestroy cancel a request that is still running.
        compositeDisposable.add(disposable);
    }

    /**
     * Failure does nothing here, because each caller already shows its own toast.
     */
    private void updateIfSuccess(boolean isSuccess){
        if (isSuccess){
            showStatistics(selectedType);
        }
    }

    private void initData() {


    }

}
