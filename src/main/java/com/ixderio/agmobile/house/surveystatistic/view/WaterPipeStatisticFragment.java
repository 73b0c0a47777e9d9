/*
 * Shows survey progress for the pipelines of one task by sending the same progress request as the
 * facility view, but with ispipe set to "1". On success the list replaces progressData, and
 * showData draws two bar charts: pipe counts, and pipe lengths from this class's own
 * showMjOrLenProgress. Counts are summed as ints from the pipe doing and done fields. Lengths are
 * accumulated as floats through DataTransformUtil and scaled with 2 before being charted.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.surveystatistic.model.SurveyProgressBean;
import com.ixderio.agmobile.house.surveystatistic.util.DataTransformUtil;
import com.ixderio.agmobile.house.task.model.MyTaskBean;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.hjq.toast.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uses the inherited chart views, labels, repository and progressData in the same way as the
 * facility fragment, but adds the length chart bc_pro_length.
 */
public class WaterPipeStatisticFragment extends SurveyBaseStatisticFragment {

    private LinearLayout ll_task_progress;//选中的任务调查进度布局

    private MyTaskBean taskBean;//当前查看的任务

    /**
     * Fixed to "1" by initArguments, and sent as "ispipe", so the server returns pipe figures.
     */
    private String pipeFlag;//0：表示管网设施，1：表示管线

    /**
     * The bundle key must match the one read in initArguments, and the task must be Serializable
     * to be stored this way.
     */
    public static WaterPipeStatisticFragment newInstance(MyTaskBean taskBean) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_TASK_BEAN", taskBean);
        WaterPipeStatisticFragment fragment = new WaterPipeStatisticFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments() {
        // Throws if the fragment was built without arguments, because getArguments() is then null.
        taskBean = (MyTaskBean) getArguments().getSerializable("EXTRA_TASK_BEAN");
        pipeFlag = "1";
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ll_task_progress = view.findViewById(R.id.ll_task_progress);

        // The task panel starts hidden, and showData hides it again after every load.
        ll_task_progress.setVisibility(View.GONE);
        tv_count_label.setText("分类进度-数量（单位：条）");
        // The length label is set here because this class also fills the length chart, unlike the
        // facility view.
        tv_length_label.setText("分类进度-长度（单位：千米）");
        tv_main_label.setText("调查进度");
    }

    @Override
    protected void initData() {
        loadProgress();
    }

    /**
     * Needs taskBean set by initArguments before it runs, since its id and task type fill the
     * request map.
     */
    private void loadProgress() {
        HashMap<String, String> map = new HashMap<>();
        map.put("taskIdList", taskBean.getId());
        map.put("taskType", "" + taskBean.getTaskType());
        map.put("ispipe", pipeFlag);
        ProgressDialogUtil.showProgressDialog(getContext(), "正在统计", false);
        // Handlers run on the main thread, and the subscription is added to compositeDisposable so
        // it is disposed along with the others held there.
        Disposable disposable = mRepository.getTaskProgressData(map)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> handleProgressResult(result), e -> handleProgressError(e));
        compositeDisposable.add(disposable);
    }

    /**
     * Any non-success result leaves the previous progressData and charts unchanged and only shows
     * a toast.
     */
    private void handleProgressResult(ApiResult result) throws Exception {
        ProgressDialogUtil.dismissAll();
        if (result.isSuccess()) {
            progressData = (List) result.getData();
            showData();
        } else {
            ToastUtils.show("获取统计信息失败");
        }
    }

    /**
     * Static because it reads no fields, and it closes every open progress dialog before reporting
     * the failure.
     */
    private static void handleProgressError(Throwable e) throws Exception {
        ProgressDialogUtil.dismissAll();
        e.printStackTrace();
        ToastUtils.show("获取统计信息失败");
    }

    @Override
    protected void showData() {
        // Hides the main panel and the task panel, then fills the count chart and the length chart
        // from the same progressData.
        ll_main.setVisibility(View.GONE);
        ll_task_progress.setVisibility(View.GONE);
        showCountProgress();
        showMjOrLenProgress();
    }

    @Override
    protected void showMainProgress() {
        // Sums pipe counts into a two-slice pie: with 8 in progress and 12 done, the marker total
        // is 20 and the centre text uses 12 out of 20.
        int count = 0;
        int count_done = 0;
        for (SurveyProgressBean progressBean : progressData) {
            count += progressBean.getPipedoing();
            count_done += progressBean.getPipedone();
        }
        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(count, "调查中"));
        entries.add(new PieEntry(count_done, "已调查"));

        PieDataSet dataSet = new PieDataSet(entries, "");

        dataSet.setColors(new int[]{
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});

        PieData data = new PieData(dataSet);
        data.setDrawValues(false);

        MyPieMarkView markView = new MyPieMarkView(getContext(), R.layout.custom_marker_view, count + count_done);
        markView.setChartView(pc_all_pro);
        pc_all_pro.setMarker(markView);

        pc_all_pro.setCenterText(DataTransformUtil.transformPercent(count_done, count + count_done, "0.00%") + "\n完成率");
        pc_all_pro.setCenterTextSize(26f);
        pc_all_pro.setData(data);
        pc_all_pro.animateY(1200, Easing.EaseInOutQuad);
        pc_all_pro.invalidate();

        // If a parent is missing or is not a ViewGroup, the exception is printed and the pie is
        // left visible.
        try {
            //隐藏总进度与任务进度的父布局
            ((ViewGroup) pc_all_pro.getParent()).setVisibility(View.GONE);
            ((ViewGroup) hb_task_progress.getParent()).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showCountProgress() {
        int count = 0;
        int count_done = 0;

        // Uses the pipe fields here, where the facility view uses getFacilitydoing and
        // getFacilitydone.
        for (SurveyProgressBean progressBean : progressData) {
            count += progressBean.getPipedoing();
            count_done += progressBean.getPipedone();
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1, count, "调查中"));
        entries.add(new BarEntry(2, count_done, "已调查"));

        BarDataSet dataSet = newBarDataSet(entries, "");

        dataSet.setColors(new int[]{
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});

        BarData barData = new BarData(dataSet);
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Bar labels for pipe counts are rounded to whole numbers, so 7.0 becomes "7".
                return String.valueOf(Math.round(value));
            }
        });
        barData.setBarWidth(0.5f);
        bc_pro_counts.setData(barData);

        XAxis xAxis = bc_pro_counts.getXAxis();
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels appear only at x = 1 and x = 2, the positions given to the two entries
                // above.
                if (value == 1f)
                    return "调查中";
                else if (value == 2f)
                    return "已调查";
                else
                    return "";
            }
        });

        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();
    }

    @Override
    protected void showMjOrLenProgress() {
        // Lengths are kept as floats, and each record is added through plusFloatValue rather than
        // the plain + operator.
        float count = 0;
        float count_done = 0;

        for (SurveyProgressBean progressBean : progressData) {
            count = DataTransformUtil.plusFloatValue(count, progressBean.getDoingdcgxcd());
            count_done = DataTransformUtil.plusFloatValue(count_done, progressBean.getDonedcgxcd());
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        // Each total is passed through getFloatScale with 2 before charting, so the bar heights
        // and labels show the scaled value, not the raw sum.
        entries.add(new BarEntry(1, DataTransformUtil.getFloatScale(count, 2), "调查中"));
        entries.add(new BarEntry(2, DataTransformUtil.getFloatScale(count_done, 2), "已调查"));

        BarDataSet dataSet = newBarDataSet(entries, "");

        dataSet.setColors(new int[]{
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null)});

        BarData barData = new BarData(dataSet);
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Delegates to the library's default formatter, so length labels are not rounded
                // the way the count labels are.
                return super.getFormattedValue(value);
            }
        });
        barData.setBarWidth(0.5f);
        bc_pro_length.setData(barData);

        XAxis xAxis = bc_pro_length.getXAxis();
        xAxis.setCenterAxisLabels(false);
        // Axis setup mirrors the count chart, with a minimum of 0 and labels only at the two bar
        // positions.
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1f)
                    return "调查中";
                else if (value == 2f)
                    return "已调查";
                else
                    return "";
            }
        });

        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }

}
