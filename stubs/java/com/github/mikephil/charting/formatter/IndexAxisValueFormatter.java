// Stand-in for com.github.mikephil.charting.formatter.IndexAxisValueFormatter (MPAndroidChart
// 3.1, not served): the code only builds it empty and overrides the formatting, so a label list
// given to none shows no label.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter extends ValueFormatter {

    public IndexAxisValueFormatter() {
    }

    @Override
    public String getFormattedValue(float value) {
        return "";
    }
}
