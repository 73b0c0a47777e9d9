/*
 * Contract for a selectable view that is filled from data of type P. It reports each choice
 * through a listener with the label, the selected object, its position and whether the choice came
 * from free text input.
 */
package com.ixderio.agmobile.common.view.combineview;

public interface ICheckView<P> {

    void initData(P data);

    default void setShowDictChildren(boolean show) {

    }

    void setIsReturnCode(boolean isReturnCode);

    default void setSelection(int selectedIndex) {

    }

    default void setAllowCancelCheck(boolean isAllow) {

    }

    default void setAllowTextInput(boolean isAllow) {

    }

    default void setTextInputLabels(String[] labels){

    }

    default void setTextInputHints(String[] hints){

    }

    default void setTextInputCodes(String[] codes){

    }

    void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener);

    /**
     * Implementations that do not track a selection keep this default and return null.
     */
    default P getSelectedData(){
        return null;
    }

    interface OnItemSelectedListener {

        void onItemSelected(String confirmLabel, Object selectedData, int selectPos, boolean isTextInput);
    }
}
