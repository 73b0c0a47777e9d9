/*
 * Chart marker for the area completion bar chart. On each highlight it shows the touched bar's
 * area name and its rate as a percentage, and it places itself centered above the point. The list
 * it receives must hold the beans in the same order as the bar x positions.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.content.Context;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.surveystatistic.model.SurveyProgressBean;
import com.ixderio.agmobile.house.surveystatistic.util.DataTransformUtil;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class MyHorizontalMarkerView extends MarkerView {

    private List<SurveyProgressBean> dataList = new ArrayList<>();

    private final TextView contentView;

    public MyHorizontalMarkerView(Context context, int layoutResource, List<SurveyProgressBean> dataList) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
        this.dataList = dataList;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof BarEntry) {
            //round xVal
            int xVal = Math.round(e.getX()) - 1;
            // Bar x positions start at 1, so subtracting one gives the list index. For example, x
            // 3 shows the name at index 2, and a value of 0.755 shows as "75.50%".
            contentView.setText(dataList.get(xVal).getAreaName()+":" +
                    DataTransformUtil.transformPercent(e.getY(),"0.00%"));
        }
        // The super call measures and lays out the marker again for the new text.
        super.refreshContent(e, highlight);
    }

    /**
     * The negative half width and full height shift the marker so that its bottom center sits on
     * the touched point.
     */
    @Override
    public MPPointF getOffset() {

        //弹框水平居中显示在选中点上方
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
