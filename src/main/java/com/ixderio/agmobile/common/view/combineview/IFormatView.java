/*
 * Takes two format strings, one for how a value is displayed and one for the value itself.
 */
package com.ixderio.agmobile.common.view.combineview;

public interface IFormatView {
    void setDisplayFormat(String displayFormat);
    void setValueFormat(String valueFormat);
}
