// Stand-in for com.github.mikephil.charting.components.XAxis (MPAndroidChart 3.1, not served).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private boolean avoidFirstLastClipping;

    /** The plain chart draws the x labels below the bars (left of them when horizontal). */
    public void setPosition(XAxisPosition position) {
    }

    /** Keeps the first and last label inside the chart. */
    public void setAvoidFirstLastClipping(boolean enabled) {
        this.avoidFirstLastClipping = enabled;
    }

    public boolean isAvoidFirstLastClippingEnabled() {
        return avoidFirstLastClipping;
    }
}
