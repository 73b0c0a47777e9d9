// Stand-in for com.github.mikephil.charting.data.CandleEntry (MPAndroidChart 3.1, not served):
// the code only asks a marker's entry for its high value.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2f);
        this.high = high;
    }

    public float getHigh() {
        return high;
    }
}
