/*
 * Tree node of a dictionary with a label, a value, child entries and a color that defaults to -1.
 */
package com.ixderio.agmobile.common.view.combineview;

import java.util.List;

public interface IDictItem {

    String getLabel();

    String getValue();

    default int getColor(){return -1;};



    List<? extends IDictItem> getChildren();
}
