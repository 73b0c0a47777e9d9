/*
 * Marker for the overall progress pie. When a slice is tapped, it shows the slice label and the
 * slice's share of a total fixed at construction. The total must match the sum of the pie, so that
 * the shares agree with the center text.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.surveystatistic.util.DataTransformUtil;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

@SuppressLint("ViewConstructor")
public class MyPieMarkView extends MarkerView {

    private final TextView contentView;

    /**
     * The denominator for every slice percentage, set once by the constructor.
     */
    private int total=0;


    public MyPieMarkView(Context context, int layoutResource,int countAll) {
        super(context, layoutResource);

        contentView = findViewById(R.id.tvContent);

        this.total = countAll;
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        if (e instanceof PieEntry) {

            // The float slice value is truncated to an int before dividing; for example, 7 of 40
            // shows "17.50%". A total of 0 makes transformPercent return the pattern text "0.00%"
            // unchanged.
            contentView.setText(((PieEntry) e).getLabel() +":"+
                    DataTransformUtil.transformPercent((int) ((PieEntry) e).getValue(),total,"0.00%"));
        }

        super.refreshContent(e, highlight);
    }

    /**
     * The negative half width and full height place the marker centered above the point.
     */
    @Override
    public MPPointF getOffset() {

        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

}
