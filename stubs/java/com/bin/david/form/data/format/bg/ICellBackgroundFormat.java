// Stand-in for com.bin.david.form.data.format.bg.ICellBackgroundFormat (SmartTable, not served):
// the fill and text colour of each content cell; 0 means none / the content style's colour.
package com.bin.david.form.data.format.bg;

public interface ICellBackgroundFormat<T> {

    int getBackGroundColor(T t);

    int getTextColor(T t);
}
