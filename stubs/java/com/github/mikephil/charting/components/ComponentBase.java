// Part of the MPAndroidChart 3.1 stand-in (not served): a part of a chart that can be turned off
// and has a text size (in dp).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;
    private float textSize = 10f;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }
}
