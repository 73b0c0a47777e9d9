// Stand-in for com.github.mikephil.charting.components.Legend (MPAndroidChart 3.1, not served):
// where and how the legend is drawn, and the custom entries that replace the data sets' own.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE
    }

    public enum LegendHorizontalAlignment {
        LEFT, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private float formSize = 8f;
    private float xEntrySpace = 6f;
    private List<LegendEntry> custom;

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        this.horizontalAlignment = value;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        this.verticalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    /** The plain legend is one row of square marks outside the chart. */
    public void setOrientation(LegendOrientation value) {
    }

    public void setForm(LegendForm form) {
    }

    public void setDrawInside(boolean value) {
    }

    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** The plain legend is one row, cut off where it ends. */
    public void setWordWrapEnabled(boolean enabled) {
    }

    public void setCustom(List<LegendEntry> entries) {
        this.custom = new ArrayList<>(entries);
    }

    /** The custom entries, or null when the legend lists the data sets. */
    public List<LegendEntry> getCustom() {
        return custom;
    }
}
