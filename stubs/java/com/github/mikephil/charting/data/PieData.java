// Stand-in for com.github.mikephil.charting.data.PieData (MPAndroidChart 3.1, not served): the
// one data set of a pie chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public PieDataSet getDataSet() {
        return dataSets.get(0);
    }
}
