/*
 * Marker for bar and line charts that shows the entry's data object followed by its value. Candle
 * entries show their high value, and all other entries show their y value. Whole values are
 * printed without the trailing ".0".
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * @Description 柱状图及折线图的弹框
 */
@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {

    private final TextView contentView;


    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);

        contentView = findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // A candle entry carries several prices, and only the high is shown.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;
            String pro = String.valueOf(ce.getHigh());
            // A value whose text ends in ".0" is a whole number, so the rounded long is printed
            // instead. For example, 12.0 shows as "12", while 12.5 stays "12.5".
            if(pro.endsWith(".0")){
                contentView.setText(ce.getData()+":" + Math.round(ce.getHigh()));
            }else{
                contentView.setText(ce.getData()+":" + ce.getHigh());
            }

        } else {
            // The same rule applies to the y value of bar and line entries: 8.0 shows as "8", and
            // 8.25 shows as "8.25".
            String pro = String.valueOf(e.getY());
            if(pro.endsWith(".0")){
                contentView.setText(e.getData()+":" +Math.round(e.getY()));
            }else{
                contentView.setText(e.getData()+":" +e.getY());
            }
        }

        // The super call measures the marker again for the new text.
        super.refreshContent(e, highlight);
    }

    /**
     * Centers the marker horizontally and lifts it by its own height, so it sits above the touched
     * point.
     */
    @Override
    public MPPointF getOffset() {

        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
