/*
 * ListView that passes both constructors straight to ListView and declares the click callback for
 * a row's swipe menu, which receives the row position, the menu and the menu item position.
 */
package com.ixderio.agmobile.common.view.swiperecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 支持侧滑菜单的列表。
 */
public class SwipeMenuListView extends ListView {

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int adapterPosition, SwipeMenu swipeMenu, int menuPosition);
    }
}
