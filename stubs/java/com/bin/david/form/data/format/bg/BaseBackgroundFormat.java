// Stand-in for com.bin.david.form.data.format.bg.BaseBackgroundFormat (SmartTable, not served):
// one fill colour.
package com.bin.david.form.data.format.bg;

public class BaseBackgroundFormat implements IBackgroundFormat {

    private final int backgroundColor;

    public BaseBackgroundFormat(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getBackGroundColor() {
        return backgroundColor;
    }
}
