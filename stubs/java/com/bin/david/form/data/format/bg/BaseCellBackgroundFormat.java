// Stand-in for com.bin.david.form.data.format.bg.BaseCellBackgroundFormat (SmartTable, not
// served): a cell format whose text colour defaults to the content style's (0).
package com.bin.david.form.data.format.bg;

public abstract class BaseCellBackgroundFormat<T> implements ICellBackgroundFormat<T> {

    @Override
    public int getTextColor(T t) {
        return 0;
    }
}
