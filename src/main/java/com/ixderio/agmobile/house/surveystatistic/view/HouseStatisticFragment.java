/*
 * Builds the house survey statistics screen from the survey progress beans held in the inherited
 * progressData field. It fills four charts: a pie of overall status, a bar chart of counts, a bar
 * chart of areas, and a horizontal bar chart of the completion share for each area. initArguments
 * reads the org bean that newInstance stored. initData prepares the All, Town and Rural choices
 * and then calls getStatisticData. The count and area charts each get a selector, and
 * selectCountChart or selectLengthChart routes the chosen id to one of three builders. Each
 * builder rebuilds its chart from scratch, so it sets the axis range, label centering and
 * formatter itself.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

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

/**
 * The base fragment supplies progressData, the chart and selector views, orgRankBean, taskType and
 * newBarDataSet; this subclass decides which totals go into which chart.
 */
public class HouseStatisticFragment extends SurveyBaseStatisticFragment {
    /**
     * Choice labels shared by both selectors, in the order the switches expect: All, Town, Rural.
     */
    private List<IDictItem> selectItems = new ArrayList<>();

    /**
     * Stores the bean in a Bundle under "EXTRA_ORG_RANK", the same key initArguments reads back,
     * so the key must stay identical in both places.
     */
    public static HouseStatisticFragment newInstance(OrgRankBean orgRankBean){
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_ORG_RANK", orgRankBean);
        HouseStatisticFragment fragment = new HouseStatisticFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments() {
        // Arguments are present only when the fragment was built through newInstance or given a
        // Bundle some other way; the cast matches the type stored there.
        orgRankBean = (OrgRankBean) getArguments().getSerializable("EXTRA_ORG_RANK");
        taskType = "1";
    }

    @Override
    protected void initView(View v) {
        // Calls super first, then replaces the two label texts with the count unit (buildings) and
        // the area unit (ten thousand square metres).
        super.initView(v);
        tv_count_label.setText("分类进度-数量（单位：栋）");
        tv_length_label.setText("分类进度-面积（单位：万平方米）");
    }

    @Override
    protected void initData(){
        // The three DictItems carry only labels: All, Town and Rural. They are added to
        // selectItems before getStatisticData is called, so the list is complete when the
        // selectors receive it.
        DictItem dictItem = new DictItem();
        DictItem dictItem1 = new DictItem();
        DictItem dictItem2 = new DictItem();
        dictItem.setLabel("全部");
        dictItem1.setLabel("城镇");
        dictItem2.setLabel("农村");
        selectItems.add(dictItem);
        selectItems.add(dictItem1);
        selectItems.add(dictItem2);
        getStatisticData();
    }

    @Override
    protected void showMainProgress() {
        // Sums four counters over every progress bean and shows them as pie slices. The done total
        // includes the beans counted by getDonexcdcqk0, so that part is split off. With undo 10,
        // doing 5, done 20 and donexcdcqk0 4, the slices are 10, 5, 16 and 4.
        int undoCount = 0;
        int doingCount = 0;
        int doneCount = 0;
        int donexcdcCount = 0;
        for (SurveyProgressBean surveyProgressBean : progressData){
            undoCount += surveyProgressBean.getUndo();
            doingCount += surveyProgressBean.getDoing();
            doneCount +=surveyProgressBean.getDone();
            donexcdcCount += surveyProgressBean.getDonexcdcqk0();
        }
        List<PieEntry> entries = new ArrayList<>();
        entries.add(new PieEntry(undoCount,"未调查"));
        entries.add(new PieEntry(doingCount,"调查中"));
        // Subtracting here keeps the four slices summing to undo + doing + done, the same total
        // the marker and centre text use.
        entries.add(new PieEntry(doneCount-donexcdcCount,"已调查"));
        entries.add(new PieEntry(donexcdcCount,"不需要调查"));
        PieDataSet dataSet = new PieDataSet(entries,"");
        // Colours are matched to entries by position, so this order must follow the order of the
        // entries above.
        dataSet.setColors(ResourcesCompat.getColor(getResources(),R.color.color_no_survey,null),
                ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(),R.color.color_xcdc, null));
        PieData data = new PieData(dataSet);
        // Slice values are hidden; taps show the marker instead, which is built with the overall
        // total.
        data.setDrawValues(false);
        // The denominator is undo + doing + done, so the rate counts the no-survey-needed part as
        // finished. In the example, transformPercent receives 20 and 35 with the pattern "0.00%".
        int countLabel = undoCount + doingCount + doneCount;
        MyPieMarkView myPieMarkView = new MyPieMarkView(getContext(),R.layout.custom_marker_view,countLabel);
        myPieMarkView.setChartView(pc_all_pro);
        pc_all_pro.setMarker(myPieMarkView);
        pc_all_pro.setCenterText(DataTransformUtil.transformPercent(doneCount,countLabel, "0.00%")+"\n完成率");
        pc_all_pro.setCenterTextSize(26f);
        pc_all_pro.setData(data);
        // Animates the slices over 1200 ms; invalidate then requests a redraw with the new data.
        pc_all_pro.animateY(1200, Easing.EaseInOutQuad);
        pc_all_pro.invalidate();
    }

    @Override
    protected void showCountProgress() {
        // Shows the count selector and hands it selectItems, with a callback that passes each
        // chosen id to selectCountChart.
        re_count_select.setVisibility(View.VISIBLE);
        re_count_select.initSelectData(selectItems, i -> selectCountChart(i));
    }

    /**
     * Id 1 selects the town chart and 2 the rural chart. Any other id, including 0, falls to the
     * combined chart.
     */
    private void selectCountChart(int id){
        switch (id){
            case 1:
                showCityCountBars();
                break;
            case 2:
                showCountryCountBars();
                break;
            default:
                showAllCountBars();
        }
    }

    @Override
    protected void showMjOrLenProgress() {
        // Same wiring as showCountProgress, for the area selector and selectLengthChart.
        re_length_select.setVisibility(View.VISIBLE);
        re_length_select.initSelectData(selectItems, i -> selectLengthChart(i));
    }

    private void selectLengthChart(int id){
        // Same routing as selectCountChart, but each branch rebuilds bc_pro_length from area
        // totals.
        switch (id){
            case 1:
                showCityLengthBars();
                break;
            case 2:
                showCountryLengthBars();
                break;
            default:
                showAllLengthBars();
        }
    }

    /**
     * 城镇底图数量进度
     */
    private void showCityCountBars(){
        // Town counts as a grouped bar chart. Data set 1 holds residential counts and data set 2
        // non-residential, each with a surveying entry at x 1 and a surveyed entry at x 2.
        // groupBars then places entries of the same index side by side, so group 1 shows surveying
        // and group 2 surveyed.
        int doingCityZzCount = 0;
        int doneCityZzCount = 0;

        int doingCityFzzCount = 0;
        int doneCityFzzCount = 0;

        int cityzzxcdc = 0;
        int cityfzzxcdc = 0;


        for (SurveyProgressBean surveyProgressBean : progressData) {
            //数量-住宅
            doingCityZzCount += surveyProgressBean.getDoingcityzzcount();
            doingCityFzzCount += surveyProgressBean.getDoingcityfzzcount();
            doneCityZzCount += surveyProgressBean.getDonecityzzcount();
            doneCityFzzCount += surveyProgressBean.getDonecityfzzcount();

            cityzzxcdc += surveyProgressBean.getDonexcdcqk0cityzzcount();
            cityfzzxcdc += surveyProgressBean.getDonexcdcqk0cityfzzcount();
        }

        List<BarEntry> cityZzCountEntries = new ArrayList<>();
        cityZzCountEntries.add(new BarEntry(1f,doingCityZzCount,"城镇住宅调查中"));
        cityZzCountEntries.add(new BarEntry(2f,doneCityZzCount,"城镇住宅已调查"));
        BarDataSet set1 = newBarDataSet(cityZzCountEntries, "");
        set1.setColors(ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null));
        List<BarEntry> cityFzzCountEntries = new ArrayList<>();
        cityFzzCountEntries.add(new BarEntry(1f,doingCityFzzCount,"城镇非住宅调查中"));
        cityFzzCountEntries.add(new BarEntry(2f,doneCityFzzCount,"城镇非住宅已调查"));
        BarDataSet set2 = newBarDataSet(cityFzzCountEntries, "");
        set2.setColors(ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null));
        BarData data = new BarData(set1,set2);
        // clear drops the previous data, which may be the single-set combined chart, before the
        // grouped data is set.
        bc_pro_counts.clear();
        bc_pro_counts.setData(data);
        // With two sets, the group width is (barWidth + barSpace) * 2 + groupSpace = (0.4 + 0.06)
        // * 2 + 0.08 = 1.0, so each group fills exactly one x unit.
        float groupSpace = 0.08f;
        float barSpace = 0.06f;
        float barWidth = 0.4f;

        int groupCount = 2;
        int startYear = 1;
        // The bar width must be on the data before getGroupWidth and groupBars read it; otherwise
        // the group width and positions would be worked out with the default width.
        bc_pro_counts.getBarData().setBarWidth(barWidth);
        XAxis xAxis = bc_pro_counts.getXAxis();
        // Centered labels sit in the middle of each group instead of at its left edge. The axis
        // settings are rewritten every time because the combined builder turns centering off.
        xAxis.setCenterAxisLabels(true);
        xAxis.setAxisMinimum(startYear);
        // The formatter names only axis values 1 and 2 (surveying, surveyed) and returns blank for
        // every other value.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(){

            @Override
            public String getFormattedValue(float value) {
                if (value == 1f) {
                    return "调查中";
                } else if (value == 2f){
                    return "已调查";
                }
                return "";
            }
        });
        // The axis runs from 1 to 1 + 1.0 * 2 = 3, so the groups span 1 to 2 and 2 to 3.
        xAxis.setAxisMaximum(startYear + bc_pro_counts.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
        // groupBars reassigns each entry's x to its slot inside the groups starting at 1, so it
        // runs after setData and after the bar width is fixed.
        bc_pro_counts.groupBars(startYear,groupSpace,barSpace);
        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();
    }

    /**
     * 农村底图数量进度
     */
    private void showCountryCountBars(){

        // Same layout and arithmetic as showCityCountBars, filled from the rural counters.
        int doingCountryZzCount = 0;
        int doneCountryZzCount = 0;

        int doingCountryFzzCount = 0;
        int doneCountryFzzCount = 0;

        int countryzzxcdc = 0;
        int countryfzzxcdc = 0;

        for (SurveyProgressBean surveyProgressBean : progressData) {

            //数量-住宅
            doingCountryZzCount += surveyProgressBean.getDoingcountryzzcount();
            doingCountryFzzCount += surveyProgressBean.getDoingcountryfzzcount();
            doneCountryZzCount += surveyProgressBean.getDonecountryzzcount();
            doneCountryFzzCount += surveyProgressBean.getDonecountryfzzcount();

            countryzzxcdc += surveyProgressBean.getDonexcdcqk0countryzzcount();
            countryfzzxcdc += surveyProgressBean.getDonexcdcqk0countryfzzcount();
        }

        List<BarEntry> countryZzCountEntries = new ArrayList<>();
        countryZzCountEntries.add(new BarEntry(1f,doingCountryZzCount,"农村住宅调查中"));
        countryZzCountEntries.add(new BarEntry(2f,doneCountryZzCount,"农村住宅已调查"));
        BarDataSet set1 = newBarDataSet(countryZzCountEntries, "");
        set1.setColors(ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null));
        List<BarEntry> countryFzzCountEntries = new ArrayList<>();
        countryFzzCountEntries.add(new BarEntry(1f,doingCountryFzzCount,"农村非住宅调查中"));
        countryFzzCountEntries.add(new BarEntry(2f,doneCountryFzzCount,"农村非住宅已调查"));
        BarDataSet set2 = newBarDataSet(countryFzzCountEntries, "");

        set2.setColors(ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null));
        BarData data = new BarData(set1,set2);
        // Unlike the town count chart, this rounds each bar value with Math.round before printing,
        // so a value of 12.0 shows as 12.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return Math.round(value)+"";
            }
        });
        bc_pro_counts.clear();
        bc_pro_counts.setData(data);
        float groupSpace = 0.08f;
        float barSpace = 0.06f;
        float barWidth = 0.4f;

        int groupCount = 2;
        int startYear = 1;
        bc_pro_counts.getBarData().setBarWidth(barWidth);
        XAxis xAxis = bc_pro_counts.getXAxis();
        xAxis.setCenterAxisLabels(true);
        xAxis.setAxisMinimum(startYear);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(){

            @Override
            public String getFormattedValue(float value) {
                if (value == 1f) {
                    return "调查中";
                } else if (value == 2f){
                    return "已调查";
                }
                return "";
            }
        });
        // Same range as the town chart: 1 + (0.46 * 2 + 0.08) * 2 = 3.
        xAxis.setAxisMaximum(startYear + bc_pro_counts.getBarData().getGroupWidth(groupSpace, barSpace) * groupCount);
        bc_pro_counts.groupBars(startYear,groupSpace,barSpace);
        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();
    }

    /**
     * 全部底图数量进度
     */
    private void showAllCountBars(){
        // Combined count chart: one data set with four bars at x 1 to 4. It uses the same split of
        // done as the pie, so done minus donexcdcqk0 is the surveyed bar and donexcdcqk0 is its
        // own bar.
        int undoCount = 0;
        int doingCount = 0;
        int doneCount = 0;
        int donexcdcCount = 0;
        for (SurveyProgressBean surveyProgressBean : progressData){
            undoCount += surveyProgressBean.getUndo();
            doingCount += surveyProgressBean.getDoing();
            doneCount +=surveyProgressBean.getDone();
            donexcdcCount += surveyProgressBean.getDonexcdcqk0();
        }
        List<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(1f,undoCount,"未调查"));
        entries.add(new BarEntry(2f,doingCount,"调查中"));
        entries.add(new BarEntry(3f,doneCount-donexcdcCount,"已调查"));
        entries.add(new BarEntry(4f,donexcdcCount,"不需要调查"));
        BarDataSet set1 = newBarDataSet(entries,"");
        set1.setColors(ResourcesCompat.getColor(getResources(),R.color.color_no_survey,null),
                ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(),R.color.color_xcdc, null));
        // A highlight alpha of 0 makes the overlay on a tapped bar fully transparent.
        set1.setHighLightAlpha(0);
        BarData data = new BarData(set1);
        // Clearing and resetting the axis is needed because the previous chart may have been
        // grouped, with centered labels and a range of 1 to 3.
        bc_pro_counts.clear();
        bc_pro_counts.setData(data);
        // Setting the width after setData still applies, because the chart holds this same BarData
        // object. At 0.5, neighbouring bars one unit apart leave a 0.5 gap.
        data.setBarWidth(0.5f);
        XAxis xAxis = bc_pro_counts.getXAxis();
        xAxis.setCenterAxisLabels(false);//false--横坐标每个点在初中末的位置
        // A range of 0 to 5 leaves room around the bars at x 1 and 4; each bar extends 0.25 on
        // either side of its x.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(5f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(){

            @Override
            public String getFormattedValue(float value) {
                if (value == 1f) {
                    return "未调查";
                } else if (value == 2f){
                    return "调查中";
                } else if (value == 3f){
                    return "已调查";
                } else if (value == 4f){
                    return "不需要调查";
                }
                return "";
            }
        });
        bc_pro_counts.animateY(1200);
        bc_pro_counts.invalidate();
    }

    /**
     * 城镇底图面积、长度进度
     */
    private void showCityLengthBars(){
        // Town area chart, grouped like showCityCountBars. Totals are accumulated through
        // DataTransformUtil.plusFloatValue, and each one passes through getFloatScaleDiv with 2
        // before it becomes a bar value.
        float doingCityZzArea = 0f;//调查中住宅面积
        float doneCityZzArea = 0f;//已调查住宅面积

        float doingCityFzzArea = 0f;//调查中非住宅面积
        float doneCityFzzArea = 0f;//已调查非住宅面积

        float cityzzxcdcarea = 0f;//不需要调查住宅面积
        float cityfzzxcdcarea = 0f;//不需要调查非住宅面积

        for (SurveyProgressBean surveyProgressBean : progressData) {
            //面积-住宅
            doingCityZzArea = DataTransformUtil.plusFloatValue(doingCityZzArea, surveyProgressBean.getDoingcityzzdcmj());
            doingCityFzzArea = DataTransformUtil.plusFloatValue(doingCityFzzArea, surveyProgressBean.getDoingcityfzzdcmj());

            doneCityZzArea = DataTransformUtil.plusFloatValue(doneCityZzArea, surveyProgressBean.getDonecityzzdcmj());
            doneCityFzzArea = DataTransformUtil.plusFloatValue(doneCityFzzArea, surveyProgressBean.getDonecityfzzdcmj());

            cityzzxcdcarea = DataTransformUtil.plusFloatValue(cityzzxcdcarea, surveyProgressBean.getDonexcdcqk0cityzzdcmj());
            cityfzzxcdcarea = DataTransformUtil.plusFloatValue(cityfzzxcdcarea, surveyProgressBean.getDonexcdcqk0cityfzzdcmj());
        }

        List<BarEntry> cityZzAreaEntries = new ArrayList<>();
        cityZzAreaEntries.add(new BarEntry(1f, DataTransformUtil.getFloatScaleDiv(doingCityZzArea, 2),"城镇住宅调查中"));
        cityZzAreaEntries.add(new BarEntry(2f, DataTransformUtil.getFloatScaleDiv(doneCityZzArea, 2),"城镇住宅已调查"));
        BarDataSet set1 = newBarDataSet(cityZzAreaEntries, "");
        // A data set picks colours by entry index modulo the list size. With two entries, only the
        // first two colours of this list are used.
        set1.setColors(ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null),
                ResourcesCompat.getColor(getResources(),R.color.color_xcdc, null));

        List<BarEntry> cityFzzAreaEntries = new ArrayList<>();
        cityFzzAreaEntries.add(new BarEntry(1f, DataTransformUtil.getFloatScaleDiv(doingCityFzzArea, 2),"城镇非住宅调查中"));
        cityFzzAreaEntries.add(new BarEntry(2f, DataTransformUtil.getFloatScaleDiv(doneCityFzzArea, 2),"城镇非住宅已调查"));
        BarDataSet set2 = newBarDataSet(cityFzzAreaEntries, "");
        set2.setColors(ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null));

        BarData data = new BarData(set1,set2);
        // Overriding and calling super keeps the default ValueFormatter output for the bar value
        // labels.
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });
        bc_pro_length.clear();
        bc_pro_length.setData(data);
        float groupSpace = 0.08f;
        float barSpace = 0.06f; // x2 dataset
        float barWidth = 0.4f; // x2 dataset

        int groupCount = 2;
        int startYear = 1;
        // The width is set before getGroupWidth and groupBars read it, as in the count charts.
        bc_pro_length.getBarData().setBarWidth(barWidth);
        XAxis xAxis = bc_pro_length.getXAxis();
        xAxis.setCenterAxisLabels(true);
        xAxis.setAxisMinimum(startYear);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(){

            @Override
            public String getFormattedValue(float value) {
                if (value == 1f) {
                    return "调查中";
                } else if (value == 2f){
                    return "已调查";
                }
                return "";
            }
        });
        // Same range arithmetic as the count charts: 1 + 1.0 * 2 = 3, one unit per group.
        xAxis.setAxisMaximum(startYear + bc_pro_length.getBarData().getGroupWidth(groupSpace, barSpace)*groupCount);
        bc_pro_length.groupBars(startYear,groupSpace,barSpace);
        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }

    /**
     * 农村底图面积、长度进度
     */
    private void showCountryLengthBars(){
        // Rural area version of showCityLengthBars, summing the rural area getters with
        // plusFloatValue and scaling each bar value with getFloatScaleDiv(…, 2).
        float doingCountryZzArea = 0f;
        float doneCountryZzArea = 0f;

        float undoCountryFzzArea = 0f;
        float doingCountryFzzArea = 0f;
        float doneCountryFzzArea = 0f;

        float cityzzxcdcarea = 0f;
        float cityfzzxcdcarea = 0f;

        for (SurveyProgressBean surveyProgressBean : progressData) {
            //面积-住宅
            doingCountryZzArea = DataTransformUtil.plusFloatValue(doingCountryZzArea, surveyProgressBean.getDoingcountryzzdcmj());
            doingCountryFzzArea = DataTransformUtil.plusFloatValue(doingCountryFzzArea, surveyProgressBean.getDoingcountryfzzdcmj());

            doneCountryZzArea = DataTransformUtil.plusFloatValue(doneCountryZzArea, surveyProgressBean.getDonecountryzzdcmj());
            doneCountryFzzArea = DataTransformUtil.plusFloatValue(doneCountryFzzArea, surveyProgressBean.getDonecountryfzzdcmj());


            undoCountryFzzArea = DataTransformUtil.plusFloatValue(undoCountryFzzArea, surveyProgressBean.getUndocountrydcmj());

            cityzzxcdcarea = DataTransformUtil.plusFloatValue(cityzzxcdcarea, surveyProgressBean.getDonexcdcqk0countryzzdcmj());
            cityfzzxcdcarea = DataTransformUtil.plusFloatValue(cityfzzxcdcarea, surveyProgressBean.getDonexcdcqk0countryfzzdcmj());
        }

        // Residential set first and non-residential second, so within each status group the
        // residential bar is drawn on the left.
        List<BarEntry> countryZzAreaEntries = new ArrayList<>();
        countryZzAreaEntries.add(new BarEntry(1f, DataTransformUtil.getFloatScaleDiv(doingCountryZzArea, 2),"农村住宅调查中"));
        countryZzAreaEntries.add(new BarEntry(2f, DataTransformUtil.getFloatScaleDiv(doneCountryZzArea, 2),"农村住宅已调查"));
        BarDataSet set1 = newBarDataSet(countryZzAreaEntries, "");
        set1.setColors(ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null));

        List<BarEntry> countryFzzAreaEntries = new ArrayList<>();
        countryFzzAreaEntries.add(new BarEntry(1f, DataTransformUtil.getFloatScaleDiv(doingCountryFzzArea, 2),"农村非住宅调查中"));
        countryFzzAreaEntries.add(new BarEntry(2f, DataTransformUtil.getFloatScaleDiv(doneCountryFzzArea, 2),"农村非住宅已调查"));
        BarDataSet set2 = newBarDataSet(countryFzzAreaEntries, "");
        set2.setColors(ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null));

        BarData data = new BarData(set1,set2);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });
        bc_pro_length.clear();
        bc_pro_length.setData(data);
        float groupSpace = 0.08f;
        float barSpace = 0.06f; // x2 dataset
        float barWidth = 0.4f; // x2 dataset

        int groupCount = 2;
        int startYear = 1;
        bc_pro_length.getBarData().setBarWidth(barWidth);
        XAxis xAxis = bc_pro_length.getXAxis();
        xAxis.setCenterAxisLabels(true);
        xAxis.setAxisMinimum(startYear);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(){

            @Override
            public String getFormattedValue(float value) {
                if (value == 1f) {
                    return "调查中";
                } else if (value == 2f){
                    return "已调查";
                }
                return "";
            }
        });
        xAxis.setAxisMaximum(startYear + bc_pro_length.getBarData().getGroupWidth(groupSpace, barSpace)*groupCount);
        bc_pro_length.groupBars(startYear,groupSpace,barSpace);
        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }

    /**
     * 全部底图面积、长度进度
     */
    private void showAllLengthBars(){
        // Combined area chart: one data set with three bars at x 1 to 3 (unsurveyed, surveying,
        // surveyed), each total passed through getFloatScaleDiv with 2.
        float undoArea = 0;
        float doingArea = 0;
        float doneArea = 0;
        float donexcdcArea = 0;
        for (SurveyProgressBean surveyProgressBean : progressData){
            undoArea = DataTransformUtil.plusFloatValue(undoArea, surveyProgressBean.getUndodcmj());
            doingArea =  DataTransformUtil.plusFloatValue(doingArea, surveyProgressBean.getDoingdcmj());
            doneArea =  DataTransformUtil.plusFloatValue(doneArea, surveyProgressBean.getDonedcmj());
            donexcdcArea =  DataTransformUtil.plusFloatValue(donexcdcArea, surveyProgressBean.getDonexcdcqk0dcmj());
        }
        List<BarEntry> areaEntries = new ArrayList<>();
        areaEntries.add(new BarEntry(1f, DataTransformUtil.getFloatScaleDiv(undoArea, 2),"未调查"));
        areaEntries.add(new BarEntry(2f, DataTransformUtil.getFloatScaleDiv(doingArea, 2),"调查中"));
        areaEntries.add(new BarEntry(3f, DataTransformUtil.getFloatScaleDiv(doneArea, 2),"已调查"));
        BarDataSet set1 = newBarDataSet(areaEntries,"");
        set1.setColors(ResourcesCompat.getColor(getResources(),R.color.color_no_survey,null),
                ResourcesCompat.getColor(getResources(),R.color.color_is_surveying, null),
                ResourcesCompat.getColor(getResources(),R.color.color_surveyed, null));
        BarData data = new BarData(set1);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return super.getFormattedValue(value);
            }
        });
        // Clearing is needed because the previous area chart may have been grouped, with centered
        // labels and a range of 1 to 3.
        bc_pro_length.clear();
        bc_pro_length.setData(data);
        // Setting the width after setData still takes effect, because the chart keeps the same
        // BarData instance.
        data.setBarWidth(0.5f);
        XAxis xAxis = bc_pro_length.getXAxis();
        xAxis.setCenterAxisLabels(false);//false--横坐标每个点在初中末的位置
        // A range of 0 to 4 leaves room around the bars at 1 and 3. Labels stay at the entry
        // positions because centering is off.
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(4f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(){

            @Override
            public String getFormattedValue(float value) {
                if (value == 1f) {
                    return "未调查";
                } else if (value == 2f){
                    return "调查中";
                } else if (value == 3f){
                    return "已调查";
                }
                return "";
            }
        });
        bc_pro_length.animateY(1200);
        bc_pro_length.invalidate();
    }

    @Override
    protected void showTaskProgress(List<SurveyProgressBean> taskprogressData) {
        for (SurveyProgressBean data : taskprogressData){
            int und = data.getUndo();
            int doing = data.getDoing();
            int done = data.getDone();
            // The share is done over undo + doing + done; for undo 3, doing 1 and done 6 the call
            // is getDividedFloat(6, 10).
            data.setDonepercent(DataTransformUtil.getDividedFloat(done, und + doing + done));
        }
        // Sorts ascending by share, with null beans placed after the rest by compareDonePercent.
        Collections.sort(taskprogressData,(o1, o2) -> compareDonePercent(o1,o2));
        List<BarEntry> entries = new ArrayList<>();
        List<SurveyProgressBean> labelsData = new ArrayList<>();
        int i = 0;
        for (SurveyProgressBean entity : taskprogressData ){
            // Beans without an area name are skipped and take no x slot. x therefore runs 1, 2, 3
            // without gaps, and labelsData.get(x - 1) is always the bean drawn at x.
            if (entity.getAreaName() == null) continue;
            i++;
            entries.add(new BarEntry(i,entity.getDonepercent()));
            labelsData.add(entity);
        }
        BarDataSet dataSet = newBarDataSet(entries,"");
        BarData data = new BarData(dataSet);
        data.setDrawValues(false);//不显示数据标签
        YAxis leftAxis = hb_task_progress.getAxisLeft();//左侧y轴
        YAxis rightAxis = hb_task_progress.getAxisRight();//右侧y轴
        // Both value axes are fixed to 0 through 1 because the shares are fractions; axis labels
        // use the pattern "0%".
        leftAxis.setAxisMinimum(0.0f);
        leftAxis.setAxisMaximum(1f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return  DataTransformUtil.transformPercent(value, "0%");
            }
        });
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(1f);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return  DataTransformUtil.transformPercent(value, "0%");

            }
        });
        XAxis xAxis = hb_task_progress.getXAxis();
        // A granularity of 1 keeps labels on whole positions, and the label count equals the
        // number of named areas, giving one label per bar.
        xAxis.setGranularity(1f);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setLabelCount(labelsData.size());
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (!ListUtil.isEmpty(labelsData)) {
                    // Math.round turns a float position such as 2.9999 into 3 before subtracting 1
                    // to index labelsData.
                    return labelsData.get(Math.round(value) - 1).getAreaName();
                }
                return "";
            }
        });
        // The marker receives labelsData, the same list in entry order that the axis labels read
        // from.
        MyHorizontalMarkerView mv2 = new MyHorizontalMarkerView(getContext(),R.layout.custom_marker_view,labelsData);
        mv2.setChartView(hb_task_progress);//设置自定义MarkerView格式
        hb_task_progress.setMarker(mv2);//设置点击显示自定义view
        hb_task_progress.setData(data);
        hb_task_progress.invalidate();
    }

    /**
     * Null-tolerant ascending comparator. Two nulls are equal, and a single null sorts after any
     * bean. Otherwise Float.compare orders by done share, so shares 0.2 and 0.5 give a negative
     * result.
     */
    private static int compareDonePercent(SurveyProgressBean bean1,SurveyProgressBean bean2){
        if (bean1 == null && bean2 == null){
            return 0;
        }
        if (bean1 == null){
            return 1;
        }
        if (bean2 == null){
            return -1;
        }
        return java.lang.Float.compare(bean1.getDonepercent(),bean2.getDonepercent());
    }
}
