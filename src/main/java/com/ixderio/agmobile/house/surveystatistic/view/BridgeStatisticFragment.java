/*
 * Fills the four charts of the base statistic fragment with bridge survey progress: a pie of
 * overall status, bar charts of counts and of lengths per status, and a horizontal bar chart
 * ranking areas by completion rate. Each show method sums the inherited progressData list into
 * per-status totals, builds entries, colors and axis formatters, then sets and animates its chart.
 * The org rank given to newInstance travels through the fragment arguments and is read back in
 * initArguments. initData starts the base class's data fetch.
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

public class BridgeStatisticFragment extends SurveyBaseStatisticFragment {

    //EXTRA
    private static final String EXTRA_ORG_RANK = "EXTRA_ORG_RANK";

    /**
     * The bean must be Serializable to go into the Bundle. Arguments survive re-creation of the
     * fragment, unlike constructor parameters.
     */
    public static BridgeStatisticFragment newInstance(OrgRankBean mOrgRankBean) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_ORG_RANK,mOrgRankBean);
        BridgeStatisticFragment fragment = new BridgeStatisticFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initArguments(){
        // Reads back the bean stored by newInstance, so the fragment must be created through that
        // factory; otherwise getArguments() returns null here.
        orgRankBean = (OrgRankBean) getArguments().getSerializable(EXTRA_ORG_RANK);
        // Sets the inherited task type code that is used together with the org rank.
        taskType = "3";
    }

    @Override
    protected void initView(View rootView) {
        // The base class is set up first, and only then are the label texts set to bridge units.
        super.initView(rootView);
        tv_count_label.setText("分类进度-数量（单位：座）");
        tv_length_label.setText("分类进度-长度（单位：米）");
    }
    @Override
    protected void initData() {
        getStatisticData();
    }

    @Override
    protected void showMainProgress() {

        int undoMain = 0;
        int doingMain = 0;
        int doneMain = 0;
        int donexcdcMain = 0;
        int countAll = 0;

        // Sums each status over all beans. An empty list leaves every total at zero.
        for(SurveyProgressBean progressBean : progressData){
            undoMain+=progressBean.getUndo();
            doingMain+=progressBean.getDoing();
            doneMain+=progressBean.getDone();
            donexcdcMain+=progressBean.getDonexcdcqk0();
        }

        ArrayList<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(undoMain, "未调查"));
        entries.add(new PieEntry(doingMain, "调查中"));
        // The done total already includes the donexcdcqk0 part, which gets its own slice, so the
        // surveyed slice is done minus that part. For example, done 10 with 3 of them not needing
        // a survey gives slices of 7 and 3.
        entries.add(new PieEntry(doneMain-donexcdcMain,"已调查"));
        entries.add(new PieEntry(donexcdcMain,"不需要调查"));

        PieDataSet dataSet = new PieDataSet(entries, "");
        // Colors are matched by position to the four entries above, so the two orders must stay in
        // step.
        dataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null));

        PieData pieData = new PieData(dataSet);
        // Values are not drawn on the slices; the marker shows them on tap.
        pieData.setDrawValues(false);
        // done already contains the not-needed part, so this sum is the total of all four slices.
        countAll = undoMain+doingMain+doneMain;

        // The marker gets the same total, so each slice percentage uses the same denominator as
        // the center text.
        MyPieMarkView pieMarkView = new MyPieMarkView(getContext(),R.layout.custom_marker_view,countAll);
        pieMarkView.setChartView(pc_all_pro);
        pc_all_pro.setMarker(pieMarkView);

        // The completion rate counts the whole done total, including items that need no survey;
        // for example, 10 done of 40 shows "25.00%". With no data the total is 0, and the center
        // shows the bare pattern text.
        pc_all_pro.setCenterText(DataTransformUtil.transformPercent(doneMain,countAll,"0.00%")+"\n完成率");
        pc_all_pro.setCenterTextSize(26);
        pc_all_pro.setData(pieData);
        pc_all_pro.animateY(1200, Easing.EaseInOutQuad);
        pc_all_pro.invalidate();
    }

    @Override
    protected void showCountProgress() {
        int undo = 0;
        int doing = 0;
        int done = 0;
        int donexcdc = 0;

        for(SurveyProgressBean progressBean : progressData){
            undo+=progressBean.getUndo();
            doing+=progressBean.getDoing();
            done+=progressBean.getDone();
            donexcdc+=progressBean.getDonexcdcqk0();
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        // X positions 1 to 4 match the axis formatter below. The string is stored as the entry's
        // data object.
        entries.add(new BarEntry(1f, undo,"未调查"));
        entries.add(new BarEntry(2f, doing,"调查中"));
        entries.add(new BarEntry(3f, done-donexcdc,"已调查"));
        entries.add(new BarEntry(4f, donexcdc,"不需要调查"));

        BarDataSet dataSet = newBarDataSet(entries, "");
        dataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(), R.color.color_xcdc, null));

        BarData barData = new BarData(dataSet);

        // Count values are whole numbers, so labels are rounded to drop the decimal part; for
        // example, 7.0 shows as "7".
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                long flo = Math.round(value);
                return flo+"";
            }
        });

        barData.setBarWidth(0.5f);

        bc_pro_counts.setData(barData);

        XAxis xAxis = bc_pro_counts.getXAxis();
        xAxis.setCenterAxisLabels(false);
        // The range 0 to 5 leaves room beside the outer bars at 1 and 4, which are drawn 0.5 wide.
        xAxis.setAxisMinimum(0);
        xAxis.setAxisMaximum(5);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(){
            @Override
            public String getFormattedValue(float value) {
                // Only the exact bar positions get labels; any other axis value gets an empty
                // string.
                if(value == 1.0f){
                    return "未调查";
                }else if(value == 2.0f){
                    return "调查中";
                }else if(value == 3.0f){
                    return "已调查";
                }else if(value == 4.0f){
                    return "不需要调查";
                }
                return "";
            }
        });

        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();
    }

    @Override
    protected void showMjOrLenProgress() {

        float undo = 0f;
        float doing = 0f;
        float done = 0f;
        float donexcdc = 0f;

        // Lengths are added through BigDecimal decimal text, one bean at a time.
        for(SurveyProgressBean progressBean : progressData){
            undo= DataTransformUtil.plusFloatValue(undo,progressBean.getUndodczc());
            doing= DataTransformUtil.plusFloatValue(doing,progressBean.getDoingdczc());
            done= DataTransformUtil.plusFloatValue(done,progressBean.getDonedczc());
            donexcdc= DataTransformUtil.plusFloatValue(donexcdc,progressBean.getDonedczcxcdcqk0());
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        // This chart has only three bars. Each length is rounded to two decimals; for example,
        // 123.456 becomes 123.46.
        entries.add(new BarEntry(1f, DataTransformUtil.getFloatScale(undo,2),"未调查"));
        entries.add(new BarEntry(2f, DataTransformUtil.getFloatScale(doing,2),"调查中"));
        entries.add(new BarEntry(3f, DataTransformUtil.getFloatScale(done,2),"已调查"));

        BarDataSet dataSet = newBarDataSet(entries, "");
        // Three colors for the three entries, in the same order.
        dataSet.setColors(ResourcesCompat.getColor(getResources(), R.color.color_no_survey, null),
                ResourcesCompat.getColor(getResources(), R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(), R.color.color_surveyed, null));

        BarData barData = new BarData(dataSet);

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
        // The range 0 to 4 brackets the three bars at positions 1 to 3.
        xAxis.setAxisMaximum(4);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(){
            @Override
            public String getFormattedValue(float value) {
                if(value == 1.0f){
                    return "未调查";
                }else if(value == 2.0f){
                    return "调查中";
                }else if(value == 3.0f){
                    return "已调查";
                }
                return "";
            }
        });

        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }

    @Override
    protected void showTaskProgress(List<SurveyProgressBean> dataList){

        // The completion rate per area is done divided by the sum of all three statuses, and a
        // zero total gives 0 instead of a division. For example, undo 1, doing 0 and done 3 give
        // 0.75. The result is written back into each bean, where the sort and the marker read it
        // later.
        for(SurveyProgressBean progressBean : dataList){
            int undo = progressBean.getUndo();
            int doing = progressBean.getDoing();
            int done = progressBean.getDone();
            progressBean.setDonepercent(DataTransformUtil.getDividedFloat(done,undo+doing+done));
        }

        // Sorts ascending by completion rate and places null beans after all others.
        Collections.sort(dataList,((o1, o2) -> {
            if(o1 == null && o2 == null){
                return 0;
            }

            if(o1 == null){
                return 1;
            }

            if(o2 == null){
                return -1;
            }

            return Float.compare(o1.getDonepercent(),o2.getDonepercent());
        }));

        ArrayList<BarEntry> values = new ArrayList<>();
        //存放行政区名不为空的数据
        List<SurveyProgressBean> areaBeans = new ArrayList<>();
        // This counter gives 1-based x positions only to beans that have an area name. Position n
        // therefore maps to index n - 1 of areaBeans, both in the axis formatter and in the
        // marker.
        int tiemp = 0;
        for(SurveyProgressBean progressBean : dataList){
            if(progressBean.getAreaName() != null){
                tiemp++;
                values.add(new BarEntry(tiemp, progressBean.getDonepercent()));
                areaBeans.add(progressBean);
            }
        }

        BarDataSet set1;

        set1 = newBarDataSet(values,"");
        BarData data = new BarData(set1);
        data.setDrawValues(false);

        YAxis leftAxis = hb_task_progress.getAxisLeft();
        YAxis rightAxis = hb_task_progress.getAxisRight();
        // Rates lie between 0 and 1, so both value axes are fixed to that range and labeled as
        // whole percents; for example, 0.5 shows as "50%".
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(1f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return DataTransformUtil.transformPercent(value,"0%");
            }
        });

        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(1f);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return DataTransformUtil.transformPercent(value,"0%");
            }
        });

        XAxis xAxis = hb_task_progress.getXAxis();
        // Granularity 1 together with one label per area keeps exactly one label at each integer
        // bar position.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(areaBeans.size());

        xAxis.setValueFormatter(new IndexAxisValueFormatter(){
            @Override
            public String getFormattedValue(float value) {
                // Bar positions start at 1, hence the minus one. The rounded value must stay
                // within 1 to size, or get throws.
                if(!ListUtil.isEmpty(areaBeans)){
                    return areaBeans.get(Math.round(value)-1).getAreaName();
                }
                return "";
            }
        });

        // The marker receives the same filtered list, so its index arithmetic lines up with the
        // bars.
        MyHorizontalMarkerView markerView = new MyHorizontalMarkerView(getContext(),R.layout.custom_marker_view,areaBeans);
        markerView.setChartView(hb_task_progress);

        hb_task_progress.setMarker(markerView);
        hb_task_progress.setData(data);
        hb_task_progress.animateY(1200);
        hb_task_progress.invalidate();
    }
}
