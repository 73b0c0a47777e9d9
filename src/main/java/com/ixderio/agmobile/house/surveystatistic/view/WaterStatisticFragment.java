/*
 * Draws water-supply survey progress charts inside a fragment built on
 * SurveyBaseStatisticFragment. newInstance stores an OrgRankBean in the arguments, and
 * initArguments reads it back into the inherited fields. initData fills the selector lists and
 * calls the inherited getStatisticData. The overridden show methods then sum the inherited
 * progressData list into pie and bar charts held in inherited view fields. showData hides the main
 * and per-area sections and sets up the two selectors. Each two-bar chart puts "调查中" at x = 1 and
 * "已调查" at x = 2, and an index formatter turns those positions back into the same labels.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.surveystatistic.model.OrgRankBean;
import com.ixderio.agmobile.house.surveystatistic.model.SurveyProgressBean;
import com.ixderio.agmobile.house.surveystatistic.util.DataTransformUtil;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WaterStatisticFragment extends SurveyBaseStatisticFragment {

    /**
     * Holds the pipe label first and the facility label second. onCountSelect draws the facility
     * chart only when it gets 1, and draws the pipe chart for any other value.
     */
    private List<IDictItem> countSelectItems = new ArrayList<>();
    /**
     * Holds only the pipe label. onLengthSelect ignores what it is given, so this selector always
     * leads to the single length chart.
     */
    private List<IDictItem> lengthSelectItems = new ArrayList<>();

    /**
     * The key written here must match the one read in initArguments. An instance made any other
     * way has no arguments, and initArguments would then throw.
     */
    public static WaterStatisticFragment newInstance(OrgRankBean orgRankBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_ORG_RANK", orgRankBean);
        WaterStatisticFragment fragment = new WaterStatisticFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        orgRankBean = (OrgRankBean) getArguments().getSerializable("EXTRA_ORG_RANK");
        taskType = "4";
    }

    @Override
    protected void initView(View view) {
        // The labels below are set after super.initView, so whatever text that call sets is
        // overwritten. The count label is replaced again, with a unit, once a count chart is
        // drawn.
        super.initView(view);
        tv_count_label.setText("分类进度-数量");
        tv_length_label.setText("分类进度-长度（单位：千米）");
    }

    @Override
    protected void initData() {
        // The same dictItem1 instance is added to both selector lists, so a change to it shows up
        // in both.
        DictItem dictItem1 = new DictItem();
        DictItem dictItem2 = new DictItem();

        dictItem1.setLabel("供水管线");
        dictItem2.setLabel("供水厂站");

        countSelectItems.add(dictItem1);
        countSelectItems.add(dictItem2);
        lengthSelectItems.add(dictItem1);

        // This is called only after both lists are filled, so the selectors get complete data when
        // the statistics arrive.
        getStatisticData();
    }

    /**
     * Totals doing and done across every progressData entry into a two-slice pie. For example,
     * entries with (doing 2, done 1) and (doing 1, done 0) give 3 and 1, so the completion ratio
     * is 1 of 4. With an empty list both totals are 0.
     */
    @Override
    protected void showMainProgress() {
        int doingNum = 0;
        int doneNum = 0;
        for (SurveyProgressBean surveyProgressBean : progressData) {
            doingNum += surveyProgressBean.getDoing();
            doneNum += surveyProgressBean.getDone();
        }

        List<PieEntry> yvals = new ArrayList<>();
        yvals.add(new PieEntry(doingNum, "调查中"));
        yvals.add(new PieEntry(doneNum, "已调查"));

        PieDataSet pieDataSet = new PieDataSet(yvals, "");
        pieDataSet.setColors(new int[]{
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null), // 调查中
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null) // 已调查
        });
        PieData data = new PieData(pieDataSet);
        data.setDrawValues(false); // 不绘制各个饼状图的内容，默认绘制

        // The marker is given the overall total (doing plus done), which it uses alongside each
        // slice's value.
        MyPieMarkView mv = new MyPieMarkView(getContext(), R.layout.custom_marker_view,
                doingNum + doneNum);
        mv.setChartView(pc_all_pro);
        pc_all_pro.setMarker(mv);

        pc_all_pro.setCenterText(DataTransformUtil.transformPercent(doneNum, doingNum + doneNum, "0.00%") + "\n完成率");
        pc_all_pro.setCenterTextSize(26f);
        pc_all_pro.setData(data);

        //设置Y轴动画
        pc_all_pro.animateY(1200, Easing.EaseInOutQuad);
        pc_all_pro.invalidate();

        // The pie's container and the per-area chart's container are both hidden here, even though
        // the pie was just filled. If a parent is missing or is not a ViewGroup, the exception is
        // printed and the method returns normally.
        try {
            ((ViewGroup) pc_all_pro.getParent()).setVisibility(View.GONE);
            ((ViewGroup) hb_task_progress.getParent()).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void showCountProgress() {
        re_count_select.setVisibility(View.VISIBLE);
        // Selections are passed to onCountSelect through a method reference.
        re_count_select.initSelectData(countSelectItems, this::onCountSelect);
    }

    private void onCountSelect(int where) {
        if (where == 1) {
            showFacilityCountChart();
        } else {
            showPipeCountChart();
        }
    }

    @Override
    protected void showMjOrLenProgress() {
        re_length_select.setVisibility(View.VISIBLE);
        re_length_select.initSelectData(lengthSelectItems, this::onLengthSelect);
    }

    private void onLengthSelect(int where) {
        showLengthChart();
    }

    /**
     * Sums the facility counts into the shared count chart and switches the count label to the "座"
     * unit.
     */
    private void showFacilityCountChart() {
        tv_count_label.setText("分类进度-数量（单位：座）");
        int doingNum = 0;
        int doneNum = 0;
        for (SurveyProgressBean surveyProgressBean : progressData) {
            doingNum += surveyProgressBean.getFacilitydoing();
            doneNum += surveyProgressBean.getFacilitydone();
        }

        // X positions 1 and 2 must match the values checked by the axis formatter below, or the
        // bars lose their labels.
        List<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1, doingNum, "调查中"));
        entries.add(new BarEntry(2, doneNum, "已调查"));

        BarDataSet barDataSet = newBarDataSet(entries, "");
        barDataSet.setColors(new int[]{
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null), // 调查中
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null) // 已调查
        });
        BarData barData = new BarData(barDataSet);

        // 设置柱子的宽度
        barData.setBarWidth(0.5f);

        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Counts are whole numbers stored as floats, so rounding shows 12 instead of a
                // decimal such as 12.0.
                return Math.round(value) + "";
            }
        });

        // The count chart is shared with showPipeCountChart, so its old data is cleared before the
        // new set is added.
        bc_pro_counts.clear();

        bc_pro_counts.setData(barData);

        XAxis bottomAxis = bc_pro_counts.getXAxis();
        bottomAxis.setCenterAxisLabels(false);
        bottomAxis.setAxisMinimum(0f);
        bottomAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only exactly 1 and 2 get text. Any other tick value on the axis is drawn blank.
                if (value == 1) {
                    return "调查中";
                } else if (value == 2) {
                    return "已调查";
                }
                return "";
            }
        });

        //设置Y轴动画
        bc_pro_counts.animateY(1200);

        bc_pro_counts.invalidate();
    }

    /**
     * Same as showFacilityCountChart, but it sums the pipe counts and uses the "条" unit. Both
     * methods draw into bc_pro_counts, so the last selection wins.
     */
    private void showPipeCountChart() {
        tv_count_label.setText("分类进度-数量（单位：条）");
        int doingNum = 0;
        int doneNum = 0;
        for (SurveyProgressBean surveyProgressBean : progressData) {
            doingNum += surveyProgressBean.getPipedoing();
            doneNum += surveyProgressBean.getPipedone();
        }

        List<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1, doingNum, "调查中"));
        entries.add(new BarEntry(2, doneNum, "已调查"));

        BarDataSet barDataSet = newBarDataSet(entries, "");
        barDataSet.setColors(new int[]{
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null), // 调查中
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null) // 已调查
        });
        BarData barData = new BarData(barDataSet);

        // 设置柱子的宽度
        barData.setBarWidth(0.5f);

        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return Math.round(value) + "";
            }
        });

        bc_pro_counts.clear();

        bc_pro_counts.setData(barData);

        XAxis bottomAxis = bc_pro_counts.getXAxis();
        bottomAxis.setCenterAxisLabels(false);
        bottomAxis.setAxisMinimum(0f);
        bottomAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1) {
                    return "调查中";
                } else if (value == 2) {
                    return "已调查";
                }
                return "";
            }
        });

        //设置Y轴动画
        bc_pro_counts.animateY(1200);

        bc_pro_counts.invalidate();
    }

    /**
     * Sums the pipe length fields with DataTransformUtil.plusFloatValue and rounds each total to 2
     * decimals before plotting. The chart goes into bc_pro_length and keeps the kilometre label
     * set in initView.
     */
    private void showLengthChart() {
        float doingNum = 0;
        float doneNum = 0;
        for (SurveyProgressBean surveyProgressBean : progressData) {
            doingNum = DataTransformUtil.plusFloatValue(doingNum, surveyProgressBean.getDoingdcgxcd());
            doneNum = DataTransformUtil.plusFloatValue(doneNum, surveyProgressBean.getDonedcgxcd());
        }

        List<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1, DataTransformUtil.getFloatScale(doingNum, 2), "调查中"));
        entries.add(new BarEntry(2, DataTransformUtil.getFloatScale(doneNum, 2), "已调查"));

        BarDataSet barDataSet = newBarDataSet(entries, "");
        barDataSet.setColors(new int[]{
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null), // 调查中
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null) // 已调查
        });
        BarData barData = new BarData(barDataSet);

        // 设置柱子的宽度
        barData.setBarWidth(0.5f);

        // This formatter only defers to the library default, unlike the count charts, which round
        // to whole numbers.
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });

        bc_pro_length.clear();

        bc_pro_length.setData(barData);

        XAxis bottomAxis = bc_pro_length.getXAxis();
        bottomAxis.setCenterAxisLabels(false);
        bottomAxis.setAxisMinimum(0f);
        bottomAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1) {
                    return "调查中";
                } else if (value == 2) {
                    return "已调查";
                }
                return "";
            }
        });

        //设置Y轴动画
        bc_pro_length.animateY(1200);

        bc_pro_length.invalidate();
    }

    /**
     * Computes each area's done ratio and plots the areas as horizontal bars on a 0 to 1 axis
     * labelled as percentages.
     */
    @Override
    protected void showTaskProgress(List<SurveyProgressBean> yProgressList) {
        for (SurveyProgressBean progressBean : yProgressList) {
            int doingNum = progressBean.getDoing();
            int doneNum = progressBean.getDone();
            // The ratio is done / (doing + done). For example, doing 3 and done 1 gives 1 / 4.
            progressBean.setDonepercent(DataTransformUtil.getDividedFloat(doneNum, doingNum + doneNum));
        }

        // Sorts the caller's list in place, ascending by done ratio, so the least-complete area
        // comes first.
        Collections.sort(yProgressList, (o1, o2) -> compareByDonePercent(o1, o2));

        List<BarEntry> entries = new ArrayList<>();
        List<SurveyProgressBean> areaBeans = new ArrayList<>();
        int size = 0;
        // Entries without an area name are skipped, and size advances only for kept entries. That
        // keeps x positions consecutive and makes areaBeans index x - 1. For example, sorted A
        // (0.2), unnamed B, C (0.8) give entries (1, 0.2) and (2, 0.8), and areaBeans is [A, C].
        for (SurveyProgressBean progressBean : yProgressList) {
            if (progressBean.getAreaName() != null) {
                size++;
                entries.add(new BarEntry(size, progressBean.getDonepercent()));
                areaBeans.add(progressBean);
            }
        }

        BarDataSet barDataSet = newBarDataSet(entries, "");

        BarData barData = new BarData(barDataSet);
        barData.setDrawValues(false);

        YAxis leftAxis = hb_task_progress.getAxisLeft();
        YAxis rightAxis = hb_task_progress.getAxisRight();
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(1f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return DataTransformUtil.transformPercent(value, "0%");
            }
        });
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(1f);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return DataTransformUtil.transformPercent(value, "0%");
            }
        });
        XAxis bottomAxis = hb_task_progress.getXAxis();
        bottomAxis.setGranularity(1.0f);
        bottomAxis.setGranularityEnabled(true);
        bottomAxis.setDrawAxisLine(false);
        bottomAxis.setDrawGridLines(false);
        bottomAxis.setAvoidFirstLastClipping(true);
        bottomAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // One label is requested per plotted area. Together with granularity 1, this steps the
        // labels through whole x positions.
        bottomAxis.setLabelCount(areaBeans.size());
        bottomAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (!ListUtil.isEmpty(areaBeans)) {
                    // Converts an x position back to a list index; for example, 2.0 becomes index
                    // 1, which is C in the example above.
                    int showIndex = Math.round(value) - 1;
                    return areaBeans.get(showIndex).getAreaName();
                }
                return "";
            }
        });

        // The marker gets the same areaBeans list, so its index order matches the bar positions.
        MyHorizontalMarkerView mv = new MyHorizontalMarkerView(getContext(), R.layout.custom_marker_view,
                areaBeans);
        mv.setChartView(hb_task_progress);
        hb_task_progress.setMarker(mv);

        hb_task_progress.setData(barData);
        //设置Y轴动画
        hb_task_progress.animateY(1200);

        hb_task_progress.invalidate();
    }

    /**
     * Sorts null entries after non-null ones, and orders non-null entries by done ratio using
     * Float.compare.
     */
    private static int compareByDonePercent(SurveyProgressBean o1, SurveyProgressBean o2) {
        if (o1 == null && o2 == null) {
            return 0;
        } else if (o1 == null) {
            return 1;
        } else if (o2 == null) {
            return -1;
        }
        return Float.compare(o1.getDonepercent(), o2.getDonepercent());
    }

    @Override
    protected void showData() {
        ll_main.setVisibility(View.GONE);
        ll_task_progress.setVisibility(View.GONE);
        showCountProgress();
        showMjOrLenProgress();
    }
}
