// Stand-in for com.github.mikephil.charting.data.BarData (MPAndroidChart 3.1, not served): bar
// data sets with a bar width in x units, and grouping of several sets side by side.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    private float barWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        super(new ArrayList<>(Arrays.asList(dataSets)));
    }

    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** Width of one group: each set's bar and the space after it, plus the space between groups. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Moves the i-th entry of every set into group i, which starts at fromX + i * group width:
     * half the group space, then the sets' bars one after another, each followed by barSpace.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int groups = 0;
        for (IBarDataSet set : dataSets) {
            groups = Math.max(groups, set.getValues().size());
        }
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int i = 0; i < groups; i++) {
            float x = fromX + i * groupWidth + groupSpace / 2f;
            for (IBarDataSet set : dataSets) {
                x += barSpace / 2f;
                if (i < set.getValues().size()) {
                    set.getValues().get(i).setX(x + barWidth / 2f);
                }
                x += barWidth + barSpace / 2f;
            }
        }
    }
}
