package com.ixderio.agmobile.common.view.swiperecyclerview;

/**
 * 侧滑菜单：一行记录侧滑后露出的菜单。Handed to
 * {@link SwipeMenuListView.OnMenuItemClickListener} with the clicked row.
 */
public class SwipeMenu {
}
