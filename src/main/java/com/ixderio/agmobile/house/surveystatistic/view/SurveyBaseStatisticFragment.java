/*
 * Base fragment for a survey statistics screen: it inflates one shared layout, configures a pie
 * chart, two bar charts and a horizontal bar chart, and loads data once, the first time the page
 * is both created and visible. Subclasses supply arguments and the data trigger through
 * initArguments and initData, and fill the charts by overriding the show hooks. getStatisticData
 * combines the region, progress and, at rank level 3 or above, task-list requests, writes the
 * results into progressData and progressList, and then calls showData. showData runs the hooks in
 * order and picks which list feeds the task chart.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.surveystatistic.model.OrgRankBean;
import com.ixderio.agmobile.house.surveystatistic.model.RegionBean;
import com.ixderio.agmobile.house.surveystatistic.model.SurveyProgressBean;
import com.ixderio.agmobile.house.surveystatistic.model.SurveyProgressListBean;
import com.ixderio.agmobile.house.surveystatistic.source.SurveyStatisticRepository;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.hjq.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SurveyBaseStatisticFragment extends Fragment {

    /**
     * isDataInit guards the one-time load; isVisibleToUser stores the last visibility hint, so
     * onViewCreated can load a page that became visible before its view existed.
     */
    protected boolean isDataInit = false;
    protected boolean isVisibleToUser = false;

    protected OrgRankBean orgRankBean;

    protected String taskType;

    protected PieChart pc_all_pro;
    protected BarChart bc_pro_counts;
    protected BarChart bc_pro_length;
    protected HorizontalBarChart hb_task_progress;
    protected CustomCheckView re_count_select;
    protected CustomCheckView re_length_select;

    protected LinearLayout ll_count;
    protected LinearLayout ll_length_progress;
    protected LinearLayout ll_task_progress;

    protected LinearLayout ll_main;
    protected TextView tv_main_label;
    protected TextView tv_count_label;
    protected TextView tv_length_label;

    /**
     * Starts empty and is replaced with the server list on a successful progress response. It
     * feeds the task chart below rank level 3.
     */
    protected List<SurveyProgressBean> progressData = new ArrayList<>();

    /**
     * Set only at rank level 3 or above, from the task-list response. It stays null before that,
     * and showCountSortTaskProgress reads it.
     */
    protected SurveyProgressListBean progressList;

    /**
     * Created in onViewCreated, so getStatisticData can only run after the view exists.
     */
    protected SurveyStatisticRepository mRepository;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_survey_base_statistic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The repository and the arguments must be ready before initData, because the data request
        // reads both mRepository and orgRankBean.
        mRepository = new SurveyStatisticRepository();
        initArguments();
        initView(view);
        // Handles a page that was marked visible before its view was created. The flag is set
        // after initData, so later calls do not load again.
        if (!isDataInit && isVisibleToUser) {
            initData();
            isDataInit = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        // isResumed keeps the hint from starting a load before the view and the charts exist,
        // since the hint can arrive before onViewCreated.
        if (!isDataInit && isVisibleToUser && isResumed()) {
            initData();
            isDataInit = true;
        }
    }

    protected abstract void initArguments();

    protected abstract void initData();

    /**
     * The charts are configured here, before any data arrives, so the show hooks only need to set
     * data on views that are already set up.
     */
    protected void initView(View fragmentView) {
        setupPieChart(fragmentView);
        setupCountChart(fragmentView);
        setupLengthChart(fragmentView);
        setupTaskChart(fragmentView);

        re_count_select = fragmentView.findViewById(R.id.re_count_select);
        re_length_select = fragmentView.findViewById(R.id.re_length_select);

        tv_count_label = fragmentView.findViewById(R.id.tv_count_label);
        tv_length_label = fragmentView.findViewById(R.id.tv_length_label);

        tv_main_label = fragmentView.findViewById(R.id.tv_main_label);
        ll_main = fragmentView.findViewById(R.id.ll_main);
        ll_count = fragmentView.findViewById(R.id.ll_count);
        ll_length_progress = fragmentView.findViewById(R.id.ll_length_progress);
        ll_task_progress = fragmentView.findViewById(R.id.ll_task_progress);
    }

    /**
     * Empty default hooks. Subclasses override the ones their page uses, and showData calls them
     * in a fixed order.
     */
    protected void showMainProgress(){

    }

    protected void showCountProgress(){

    }

    protected void showMjOrLenProgress(){

    }

    /**
     * Takes the list as a parameter so the same renderer can draw either per-area rows
     * (progressData) or per-task rows built by showCountSortTaskProgress.
     */
    protected void showTaskProgress(List<SurveyProgressBean> progressData){

    }

    /**
     * Requires orgRankBean to be set, and at level 3 or above it also requires progressList. For
     * the two water fragment types, no task chart is drawn.
     */
    protected void showData() {
        showMainProgress();
        showCountProgress();
        showMjOrLenProgress();
        if (this instanceof WaterPipeStatisticFragment || this instanceof WaterFacStatisticFragment){
        } else {
            if (orgRankBean.getOrgRankLevel() >= 3) {
                showCountSortTaskProgress();
            } else {
                showTaskProgress(progressData);
            }
        }
    }

    /**
     * Converts each countsort entry into a SurveyProgressBean, using the task name as the area
     * name and copying the undo/doing/done counts. This lets showTaskProgress draw tasks the same
     * way as areas.
     */
    private void showCountSortTaskProgress(){
        List<SurveyProgressBean> countSortProgressData = new ArrayList<>();
        for (SurveyProgressListBean.CountsortDTO countsortDTO : progressList.getCountsort()) {
            SurveyProgressBean progressBean = new SurveyProgressBean();
            progressBean.setAreaName(countsortDTO.getTaskName());
            progressBean.setUndo(countsortDTO.getCountundo());
            progressBean.setDoing(countsortDTO.getCountdoing());
            progressBean.setDone(countsortDTO.getCountdone());
            countSortProgressData.add(progressBean);
        }
        showTaskProgress(countSortProgressData);
    }

    /**
     * A highlight alpha of 0 means a tapped bar shows no highlight tint, so only the marker view
     * shows.
     */
    protected BarDataSet newBarDataSet(List<BarEntry> values, String label) {
        BarDataSet set = new BarDataSet(values, "");
        set.setHighLightAlpha(0);
        return set;
    }

    /**
     * Issues up to three requests together: region names (regionObservable), per-area progress (progressObservable) and, at
     * level 3 or above, the task list (taskListObservable). zip emits only once every zipped source has emitted,
     * and an error in any of them goes to the error callback.
     */
    protected void getStatisticData() {
        // These are the filters for the progress request. Each location level comes from
        // orgRankBean, and taskType is set by the subclass.
        Map<String, String> params = new HashMap<>();
        params.put("groupLevel", orgRankBean.getGroupLevel());
        params.put("province", orgRankBean.getProvince());
        params.put("city", orgRankBean.getCity());
        params.put("xzqdm", orgRankBean.getXzqdm());
        params.put("town", orgRankBean.getTown());
        params.put("village", orgRankBean.getVillage());
        params.put("taskType", taskType);

        Map<String, String> regionParams = new HashMap<>();
        regionParams.put("regionId", orgRankBean.getOrgRankAreacode());

        Map<String, String> taskListParams = new HashMap<>();
        taskListParams.put("taskType", taskType);
        taskListParams.put("xzqdm", orgRankBean.getXzqdm());

        // The dialog cannot be cancelled (false). Both the success callback and the error callback
        // dismiss it.
        ProgressDialogUtil.showProgressDialog(getContext(), "正在统计", false);
        Observable regionObservable = mRepository.getParentRegionList(regionParams);
        Observable progressObservable = mRepository.getSurveyProgressData(params);
        // taskListObservable only takes part when it is zipped in below, which happens at rank
        // level 3 or above.
        Observable taskListObservable = mRepository.getSurveyProgressList(taskListParams);

        // 第三个位置留给任务列表结果
        Observable<Object[]> regionAndProgress = Observable.zip(regionObservable, progressObservable, (regionResult, progressResult) -> {
            // Always three slots so the subscriber can index slot 2 uniformly. It stays null when
            // taskListObservable is not zipped in.
            Object[] objects = new Object[3];
            objects[0] = regionResult;
            objects[1] = progressResult;
            return objects;
        });
        // The rank-level test here must match the ones in the subscriber and in showData.
        // Otherwise slot 2 is left null when a task list is expected.
        Observable<Object[]> observable = orgRankBean.getOrgRankLevel() >= 3
                ? Observable.zip(regionAndProgress, taskListObservable, (objects, taskListResult) -> {
                    objects[2] = taskListResult;
                    return objects;
                })
                : regionAndProgress;

        Disposable disposable = observable.subscribe(objs -> {
            ProgressDialogUtil.dismissAll();
            // A null slot is replaced with a new ApiResult, so the isSuccess checks below never
            // meet a null. Slot 2 is only checked at level 3 or above.
            ApiResult<?> regionResult = objs[0] == null ? new ApiResult<>() : (ApiResult<?>) objs[0];
            ApiResult<?> progressResult = objs[1] == null ? new ApiResult<>() : (ApiResult<?>) objs[1];
            ApiResult<?> taskListResult = objs[2] == null ? new ApiResult<>() : (ApiResult<?>) objs[2];

            // If the region request fails, the list stays empty. Progress is then still shown,
            // only without area names filled in.
            List<RegionBean> regionList = new ArrayList<>();
            if (regionResult.isSuccess()) {
                regionList = (List<RegionBean>) regionResult.getData();
            }
            if (progressResult.isSuccess()) {
                progressData = (List<SurveyProgressBean>) progressResult.getData();
                // Nested match: each progress bean whose areacode equals a region's regionNum
                // takes that region's name. For example, 5 regions and 20 beans give 100
                // comparisons, and beans with no match keep their previous areaName.
                for (RegionBean regionBean : regionList) {
                    for (SurveyProgressBean progressBean : progressData) {
                        if (regionBean.getRegionNum().equals(progressBean.getAreacode())) {
                            progressBean.setAreaName(regionBean.getRegionName());
                        }
                    }
                }
                // At level 3 or above, both the progress and task-list responses must succeed
                // before anything is drawn. A failed task list shows the same toast as a failed
                // progress response.
                if (orgRankBean.getOrgRankLevel() >= 3) {
                    if (taskListResult.isSuccess()) {
                        progressList = (SurveyProgressListBean) taskListResult.getData();
                        showData();
                    } else {
                        ToastUtils.show("获取统计信息失败");
                    }
                } else {
                    showData();
                }
            } else {
                ToastUtils.show("获取统计信息失败");
            }
        }, e -> {
            ProgressDialogUtil.dismissAll();
            e.printStackTrace();
            ToastUtils.show("获取统计信息失败");
        });
        // The subscription is registered so that onDestroy can cancel it.
        compositeDisposable.add(disposable);
    }

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear disposes pending subscriptions, so a late response cannot touch the views of a
        // destroyed fragment.
        compositeDisposable.clear();
    }

    /**
     * Slices show percentages rather than raw values. A hole radius of 66 inside a transparent
     * circle of 69 leaves a thin translucent ring, and entry labels are hidden in favour of the
     * bottom legend.
     */
    private void setupPieChart(View fragmentView) {
        pc_all_pro = (PieChart) fragmentView.findViewById(R.id.pc_all_pro);
        pc_all_pro.setRotationEnabled(false);
        pc_all_pro.setUsePercentValues(true);
        pc_all_pro.getDescription().setEnabled(false);
        pc_all_pro.setDrawEntryLabels(false);
        pc_all_pro.setHoleRadius(66f);
        pc_all_pro.setTransparentCircleRadius(69f);
        pc_all_pro.setExtraOffsets(10, 20, 10, 10);
        Legend legend = pc_all_pro.getLegend();// 获取图例,
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM); // 设置它的位置
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT); // 设置它的位置
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL); // 设置排列方式
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE); // 设置图式形状
        legend.setFormSize(12);
        legend.setTextSize(12);
    }

    /**
     * The x granularity of 1 gives one label per bar index. On the y axis, a minimum of 0 and a
     * granularity of 1 keep count ticks on whole numbers. The legend is a fixed custom list of
     * four status colours, so it does not depend on the data sets' labels.
     */
    private void setupCountChart(View fragmentView) {
        bc_pro_counts = (BarChart) fragmentView.findViewById(R.id.bc_pro_counts);
        // 是否显示右轴
        YAxis rightAxis = bc_pro_counts.getAxisRight();
        rightAxis.setEnabled(false);
        bc_pro_counts.getDescription().setEnabled(false);
        // 关闭阴影
        bc_pro_counts.setDrawBarShadow(false);
        // 关闭背景网格
        bc_pro_counts.setDrawGridBackground(false);
        // 关闭双指缩放
        bc_pro_counts.setPinchZoom(false);
        // 关闭双击放大功能
        bc_pro_counts.setDoubleTapToZoomEnabled(false);
        bc_pro_counts.setHighlightFullBarEnabled(false);
        // 设置柱顶标签
        bc_pro_counts.setDrawValueAboveBar(true);
        // 使底部留出空间
        bc_pro_counts.setExtraBottomOffset(10);
        bc_pro_counts.setFitBars(true);

        // 关闭缩放
        bc_pro_counts.setScaleEnabled(false);
        // 自定义的marker标识
        MyMarkerView mv = new MyMarkerView(this.getContext(), R.layout.custom_marker_view);
        mv.setChartView(bc_pro_counts); // For bounds control
        bc_pro_counts.setMarker(mv); // Set the marker to the chart

        // 设置x轴标签
        XAxis xAxis = bc_pro_counts.getXAxis();
        xAxis.setGranularity(1f);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);

        YAxis yLeftAxis = bc_pro_counts.getAxisLeft();
        // 从0开始
        yLeftAxis.setAxisMinimum(0f);
        yLeftAxis.setGranularity(1f);
        yLeftAxis.setGranularityEnabled(true);

        Legend legend = bc_pro_counts.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM); // 设置它的位置
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT); // 设置它的位置
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL); // 设置排列方式
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE); // 设置图式形状
        legend.setFormSize(12);
        legend.setTextSize(12);

        List<LegendEntry> entries = new ArrayList<>();
        LegendEntry entry1 = new LegendEntry();
        entry1.formColor = ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null);
        entry1.label = "未调查";
        LegendEntry entry2 = new LegendEntry();
        entry2.formColor = ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null);
        entry2.label = "调查中";
        LegendEntry entry3 = new LegendEntry();
        entry3.formColor = ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null);
        entry3.label = "已调查";
        LegendEntry entry4 = new LegendEntry();
        entry4.formColor = ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null);
        entry4.label = "不需要调查";

        entries.add(entry1);
        entries.add(entry2);
        entries.add(entry3);
        entries.add(entry4);

        legend.setCustom(entries);
    }

    /**
     * Set up like the count chart, except that the x labels are centred and come from the
     * formatter below. The y axis has a minimum of 0 but no granularity, so its ticks can fall on
     * fractional values.
     */
    private void setupLengthChart(View fragmentView) {
        bc_pro_length = (BarChart) fragmentView.findViewById(R.id.bc_pro_length);
        YAxis rightAxisLength = bc_pro_length.getAxisRight();
        rightAxisLength.setEnabled(false);
        bc_pro_length.getDescription().setEnabled(false);
        // 关闭阴影
        bc_pro_length.setDrawBarShadow(false);
        // 关闭背景网格
        bc_pro_length.setDrawGridBackground(false);
        // 关闭双指缩放
        bc_pro_length.setPinchZoom(false);
        // 关闭双击放大功能
        bc_pro_length.setDoubleTapToZoomEnabled(false);
        bc_pro_length.setHighlightFullBarEnabled(false);
        // 设置柱顶标签
        bc_pro_length.setDrawValueAboveBar(true);
        // 使底部留出空间
        bc_pro_length.setExtraBottomOffset(10);
        bc_pro_length.setFitBars(true);

        // 关闭缩放
        bc_pro_length.setScaleEnabled(false);
        // 自定义的marker标识
        MyMarkerView mv = new MyMarkerView(this.getContext(), R.layout.custom_marker_view);
        mv.setChartView(bc_pro_length); // For bounds control
        bc_pro_length.setMarker(mv); // Set the marker to the chart

        // 设置x轴标签
        XAxis xAxisLength = bc_pro_length.getXAxis();

        xAxisLength.setGranularity(1f);
        xAxisLength.setCenterAxisLabels(true);

        xAxisLength.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxisLength.setDrawAxisLine(true);
        xAxisLength.setAvoidFirstLastClipping(true);
        xAxisLength.setDrawLabels(true);
        // Maps x positions 1 to 4 to the four status labels. Any other value, for example 0 or 5,
        // gets the same label as 3.
        xAxisLength.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1) return "未调查";
                if (value == 2) return "调查中";
                if (value == 3) return "已调查";
                if (value == 4) return "不需要调查";
                return "已调查";
            }
        });

        // 从0开始
        YAxis yLeftAxisLength = bc_pro_length.getAxisLeft();
        yLeftAxisLength.setAxisMinimum(0f);

        Legend legendLength = bc_pro_length.getLegend();
        legendLength.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM); // 设置它的位置
        legendLength.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT); // 设置它的位置
        legendLength.setOrientation(Legend.LegendOrientation.HORIZONTAL); // 设置排列方式
        legendLength.setDrawInside(false);
        legendLength.setForm(Legend.LegendForm.SQUARE); // 设置图式形状
        legendLength.setFormSize(12);
        legendLength.setTextSize(12);

        List<LegendEntry> entriesLength = new ArrayList<>();
        LegendEntry entry1 = new LegendEntry();
        entry1.formColor = ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null);
        entry1.label = "未调查";
        LegendEntry entry2 = new LegendEntry();
        entry2.formColor = ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null);
        entry2.label = "调查中";
        LegendEntry entry3 = new LegendEntry();
        entry3.formColor = ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null);
        entry3.label = "已调查";
        LegendEntry entry4 = new LegendEntry();
        entry4.formColor = ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null);
        entry4.label = "不需要调查";

        entriesLength.add(entry1);
        entriesLength.add(entry2);
        entriesLength.add(entry3);

        legendLength.setCustom(entriesLength);
    }

    /**
     * Horizontal bars with zoom and highlight effects turned off. The legend is hidden entirely.
     */
    private void setupTaskChart(View fragmentView) {
        hb_task_progress = fragmentView.findViewById(R.id.hb_task_progress);
        hb_task_progress.getDescription().setEnabled(false);
        // 关闭阴影
        hb_task_progress.setDrawBarShadow(false);
        // 关闭背景网格
        hb_task_progress.setDrawGridBackground(false);
        // 关闭双指缩放
        hb_task_progress.setPinchZoom(false);
        // 关闭双击放大功能
        hb_task_progress.setDoubleTapToZoomEnabled(false);
        hb_task_progress.setHighlightFullBarEnabled(false);
        // 设置柱顶标签
        hb_task_progress.setDrawValueAboveBar(true);
        // 使底部留出空间
        hb_task_progress.setExtraBottomOffset(10);
        hb_task_progress.setFitBars(true);

        // 关闭缩放
        hb_task_progress.setScaleEnabled(false);

        Legend legend = hb_task_progress.getLegend();
        legend.setEnabled(false);
    }

}
