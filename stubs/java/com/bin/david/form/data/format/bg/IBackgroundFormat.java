// Stand-in for com.bin.david.form.data.format.bg.IBackgroundFormat (SmartTable, not served): the
// fill of a part of the table.
package com.bin.david.form.data.format.bg;

public interface IBackgroundFormat {

    /** The fill colour; 0 for none. */
    int getBackGroundColor();
}
