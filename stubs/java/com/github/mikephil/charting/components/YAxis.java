// Stand-in for com.github.mikephil.charting.components.YAxis (MPAndroidChart 3.1, not served).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** true starts the axis at 0. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinimum(0f);
        }
    }
}
