// Stand-in for com.github.mikephil.charting.data.BarDataSet (MPAndroidChart 3.1, not served).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    /** Alpha of the overlay on a selected bar; the plain chart selects none. */
    public void setHighLightAlpha(int alpha) {
    }
}
