package com.ixderio.agmobile.common.view.navigation;

/**
 * Tab改变的监听器
 */

public interface OnTabChangedListner {

    /**
     * Tab被选中
     *
     * @param position
     */
    void onTabSelected(int position);

}
