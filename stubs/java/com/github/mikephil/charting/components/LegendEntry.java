// Stand-in for com.github.mikephil.charting.components.LegendEntry (MPAndroidChart 3.1, not
// served): one legend item, a coloured mark and its label.
package com.github.mikephil.charting.components;

public class LegendEntry {

    public String label;
    public int formColor;

    public LegendEntry() {
    }
}
