/*
 * Shows road survey progress for one organisation as four charts: an overall pie with a
 * completion-rate centre, count bars, length bars and a per-area completion ranking. A factory
 * stores the OrgRankBean in the argument bundle, and initArguments reads it back under the same
 * key and fixes taskType. Each of the three totals charts re-sums the inherited progressData on
 * its own. The ranking chart works on the list it is handed: it sorts that list in place and keeps
 * a parallel list of named areas, which its axis labels and marker index into.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.ixderio.agmobile.common.lib.validate.ListUtil;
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

/**
 * 道路任务普查进度统计界面
 */

public class RoadStatisticFragment extends SurveyBaseStatisticFragment {

    /**
     * The key "EXTRA_ORG_RANK" must match the one initArguments reads. The bean is stored as a
     * Serializable in the arguments bundle, which Android keeps across fragment re-creation.
     */
    public static RoadStatisticFragment newInstance(OrgRankBean orgRankBean) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_ORG_RANK", orgRankBean);
        RoadStatisticFragment fragment = new RoadStatisticFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initArguments() {
        // The cast relies on the value under this key being an OrgRankBean, as newInstance stores
        // it.
        orgRankBean = (OrgRankBean) getArguments().getSerializable("EXTRA_ORG_RANK");
        // taskType is an inherited field, which this subclass sets to "2".
        taskType = "2";
    }

    @Override
    protected void initView(View view) {
        // Inherited setup runs first, then the two captions are replaced with road units: count in
        // items, length in kilometres.
        super.initView(view);
        tv_count_label.setText("分类进度-数量（单位：条）");
        tv_length_label.setText("分类进度-长度（单位：千米）");
    }

    @Override
    protected void initData() {
        // Loading is left to the inherited getStatisticData.
        getStatisticData();
    }



    @Override
    protected void showMainProgress() {
        int undoTotal = 0;
        int doingTotal = 0;
        int doneTotal = 0;
        int noNeedTotal = 0;
        // Sums the four status counters over every row. The getDonexcdcqk0 count is treated as
        // part of done, since the surveyed slice subtracts it.
        for (SurveyProgressBean bean : progressData) {
            undoTotal += bean.getUndo();
            doingTotal += bean.getDoing();
            doneTotal += bean.getDone();
            noNeedTotal += bean.getDonexcdcqk0();
        }

        List<PieEntry> values = new ArrayList<>();
        values.add(new PieEntry(undoTotal, "未调查"));
        values.add(new PieEntry(doingTotal, "调查中"));
        // Subtracting noNeedTotal stops those rows being counted twice. For example, undo 10,
        // doing 5 and done 20 with 4 not needed give slices 10, 5, 16 and 4, which add up to total
        // 35.
        values.add(new PieEntry(doneTotal - noNeedTotal, "已调查"));
        values.add(new PieEntry(noNeedTotal, "不需要调查"));
        PieDataSet pieDataSet = new PieDataSet(values, "");
        // Colours are applied in entry order, so these four colours must stay aligned with the
        // four slices above.
        pieDataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null));
        PieData pieData = new PieData(pieDataSet);
        // Slice values are not drawn; the marker view is given total instead.
        pieData.setDrawValues(false);
        int total = undoTotal + doingTotal + doneTotal;
        MyPieMarkView marker = new MyPieMarkView(getContext(), R.layout.custom_marker_view, total);
        marker.setChartView(pc_all_pro);
        pc_all_pro.setMarker(marker);
        // The rate uses the full doneTotal, not-needed rows included, so with the numbers above it
        // is 20 of 35, formatted with the pattern "0.00%".
        pc_all_pro.setCenterText(DataTransformUtil.transformPercent(doneTotal, total, "0.00%") + "\n完成率");
        pc_all_pro.setCenterTextSize(26f);
        pc_all_pro.setData(pieData);
        // Animates over 1200 ms with quadratic ease-in-out; invalidate then forces a redraw with
        // the new data.
        pc_all_pro.animateY(1200, Easing.EaseInOutQuad);
        pc_all_pro.invalidate();
    }

    @Override
    protected void showCountProgress() {
        int undoTotal = 0;
        int doingTotal = 0;
        int doneTotal = 0;
        int noNeedTotal = 0;
        // Same four sums as showMainProgress, recomputed here from progressData.
        for (SurveyProgressBean bean : progressData) {
            undoTotal += bean.getUndo();
            doingTotal += bean.getDoing();
            doneTotal += bean.getDone();
            noNeedTotal += bean.getDonexcdcqk0();
        }


        List<BarEntry> values = new ArrayList<>();
        // Bars sit at x 1 to 4 with their label as entry data. Bar 3 again excludes the not-needed
        // count, so bars 3 and 4 do not overlap.
        values.add(new BarEntry(1, undoTotal, "未调查"));
        values.add(new BarEntry(2, doingTotal, "调查中"));
        values.add(new BarEntry(3, doneTotal - noNeedTotal, "已调查"));
        values.add(new BarEntry(4, noNeedTotal, "不需要调查"));
        BarDataSet barDataSet = newBarDataSet(values, "");
        barDataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null));
        BarData barData = new BarData(barDataSet);
        barData.setBarWidth(0.5f);
        bc_pro_counts.setData(barData);
        XAxis xAxis = bc_pro_counts.getXAxis();
        xAxis.setCenterAxisLabels(false);
        // With bars at 1 to 4 and width 0.5, an axis from 0 to 5 leaves one unit of margin on each
        // side.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(5);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Only the exact positions 1 to 4 get a label; any other axis position, such as 0,
                // 5 or a fractional step, prints blank.
                if (value == 1) {
                    return "未调查";
                } else if (value == 2) {
                    return "调查中";
                } else if (value == 3) {
                    return "已调查";
                } else if (value == 4) {
                    return "不需要调查";
                } else {
                    return "";
                }
            }
        });

        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();

    }

    @Override
    protected void showMjOrLenProgress() {
        float undoTotal = 0f;
        float doingTotal = 0f;
        float doneTotal = 0f;
        float noNeedTotal = 0f;
        for (SurveyProgressBean bean : progressData) {
            // Lengths are accumulated from the dczc fields of each row through
            // DataTransformUtil.plusFloatValue rather than plain float addition.
            undoTotal = DataTransformUtil.plusFloatValue(undoTotal, bean.getUndodczc());
            doingTotal = DataTransformUtil.plusFloatValue(doingTotal, bean.getDoingdczc());
            doneTotal = DataTransformUtil.plusFloatValue(doneTotal, bean.getDonedczc());
            noNeedTotal = DataTransformUtil.plusFloatValue(noNeedTotal, bean.getDonedczcxcdcqk0());
        }

        List<BarEntry> values = new ArrayList<>();
        // Only three bars are drawn here, and the done bar uses the whole doneTotal. Each total is
        // passed through DataTransformUtil.getFloatScale with a scale of 2.
        values.add(new BarEntry(1, DataTransformUtil.getFloatScale(undoTotal, 2), "未调查"));
        values.add(new BarEntry(2, DataTransformUtil.getFloatScale(doingTotal, 2), "调查中"));
        values.add(new BarEntry(3, DataTransformUtil.getFloatScale(doneTotal, 2), "已调查"));
        BarDataSet barDataSet = newBarDataSet(values, "");
        barDataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null));
        BarData barData = new BarData(barDataSet);
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });
        barData.setBarWidth(0.5f);
        bc_pro_length.setData(barData);
        XAxis xAxis = bc_pro_length.getXAxis();
        xAxis.setCenterAxisLabels(false);
        xAxis.setAxisMinimum(0);
        // With three bars at x 1 to 3, the axis ends at 4 to keep one unit of margin on each side.
        xAxis.setAxisMaximum(4);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value == 1) {
                    return "未调查";
                } else if (value == 2) {
                    return "调查中";
                } else if (value == 3) {
                    return "已调查";
                } else {
                    return "";
                }
            }
        });

        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }


    @Override
    protected void showTaskProgress(List<SurveyProgressBean> progressData) {
        // Stores each row's completion as done over undo plus doing plus done, via
        // getDividedFloat. The value is written back into the bean so that the sort, the bars and
        // the marker all read it.
        for (SurveyProgressBean bean : progressData) {
            int undo = bean.getUndo();
            int doing = bean.getDoing();
            int done = bean.getDone();
            bean.setDonepercent(DataTransformUtil.getDividedFloat(done, undo + doing + done));
        }
        // Sorts the caller's list in place, lowest completion first.
        Collections.sort(progressData, (o1, o2) -> compareDonePercent(o1, o2));
        List<BarEntry> dataSource = new ArrayList<>();
        int index = 0;
        final List<SurveyProgressBean> areaBeans = new ArrayList<>();
        // Rows without an area name are skipped, and the kept rows get consecutive x values from
        // 1, so an entry's x is its areaBeans position plus one. For example, sorted rows A 0.2,
        // an unnamed row, then C 0.5 become entries at x 1 and 2, and x 2 maps to
        // areaBeans.get(1), which is C.
        for (SurveyProgressBean bean : progressData) {
            if (bean.getAreaName() == null) {
                continue;
            }
            ++index;
            BarEntry entry = new BarEntry(index, bean.getDonepercent());
            dataSource.add(entry);
            areaBeans.add(bean);
        }

        BarDataSet barDataSet = newBarDataSet(dataSource, "");
        BarData barData = new BarData(barDataSet);
        barData.setDrawValues(false);

        YAxis leftAxis = hb_task_progress.getAxisLeft();
        YAxis rightAxis = hb_task_progress.getAxisRight();
        // Completion is a fraction, so both value axes are fixed to 0 to 1 and labelled with the
        // "0%" pattern.
        leftAxis.setAxisMinimum(0);
        leftAxis.setAxisMaximum(1);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return DataTransformUtil.transformPercent(value, "0%");
            }
        });
        rightAxis.setAxisMinimum(0);
        rightAxis.setAxisMaximum(1);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return DataTransformUtil.transformPercent(value, "0%");
            }
        });
        XAxis xAxis = hb_task_progress.getXAxis();
        // Granularity 1 keeps labels on whole x steps, with one label per named area, which
        // matches the rounding in the formatter below.
        xAxis.setGranularity(1);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(areaBeans.size());
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (!ListUtil.isEmpty(areaBeans)) {
                    // Rounds the axis position and subtracts one to get the list index, relying on
                    // x values running from 1 to areaBeans.size() as built above.
                    int i = Math.round(value);
                    SurveyProgressBean bean = areaBeans.get(i - 1);
                    return bean.getAreaName();
                } else {
                    return "";
                }
            }
        });
        // The marker gets the same areaBeans list, in the same order as the entries.
        MyHorizontalMarkerView marker = new MyHorizontalMarkerView(getContext(), R.layout.custom_marker_view, areaBeans);
        marker.setChartView(hb_task_progress);
        hb_task_progress.setMarker(marker);
        hb_task_progress.setData(barData);
        hb_task_progress.animateY(1200);
        hb_task_progress.invalidate();
    }

    /**
     * Orders rows by ascending donepercent via Float.compare, placing null rows after every
     * non-null row.
     */
    private static int compareDonePercent(SurveyProgressBean bean1, SurveyProgressBean bean2) {
        if (bean1 == null && bean2 == null) {
            return 0;
        } else if (bean1 == null) {
            return 1;
        } else if (bean2 == null) {
            return -1;
        } else {
            return Float.compare(bean1.getDonepercent(), bean2.getDonepercent());
        }
    }

}
