/*
 * Button contract that reports clicks with the label, the clicked item, its position and a
 * text-input flag.
 */
package com.ixderio.agmobile.common.view.combineview;

public interface IFormButton {
    void setOnItemClickListener(OnItemClickListener onItemSelectedListener);

    interface OnItemClickListener {

        void onItemClick(String label, Object item, int selectPos, boolean isTextInput);
    }
}
