package com.ixderio.agmobile.common.view.swiperecyclerview;

/**
 * 为列表行创建侧滑菜单。A SwipeMenuRecyclerView without a creator shows no swipe menus.
 */
public interface SwipeMenuCreator {
}
