/*
 * Builds a grid of tappable menu entries from a list of MenuItem, four to a row, each showing the
 * entry's icon and name. setMenuItems rebuilds the whole grid each time it is called. A tap goes
 * through onItemClick, which gives the OnItemClickListener the first chance and otherwise opens
 * the entry's target activity.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.common.R;
import com.ixderio.common.common.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of menu entries, COLUMNS to a row. A click first goes to the OnItemClickListener; unless
 * that consumes it (returns true), the entry's activity is started with the entry's extras.
 */
public class AutoMenuView extends LinearLayout {

    /**
     * Also the weight sum of each row, so every cell takes exactly one column's share of the
     * width.
     */
    private static final int COLUMNS = 4;

    public interface OnItemClickListener {
        /**
         * @return true when the click is handled and the entry's activity must not be started
         */
        boolean onItemClick(int position, MenuItem item);
    }

    private List<MenuItem> mMenuItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public AutoMenuView(Context context) {
        this(context, null);
    }

    public AutoMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Null becomes an empty list, which leaves an empty grid. The given list is kept by reference,
     * not copied.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        mMenuItems = menuItems != null ? menuItems : new ArrayList<>();
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout row = null;
        for (int i = 0; i < mMenuItems.size(); i++) {
            // A new row starts at indexes 0, 4, 8 and so on. With 6 items, the second row holds
            // items 4 and 5. Each has width 0 and weight 1 out of 4, so each takes a quarter of
            // the width and the right half of that row stays empty.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                row.setWeightSum(COLUMNS);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            MenuItem item = mMenuItems.get(i);
            View cell = inflater.inflate(R.layout.common_item_auto_menu, row, false);
            ((ImageView) cell.findViewById(R.id.iv_icon)).setImageResource(item.getIcon());
            ((TextView) cell.findViewById(R.id.tv_name)).setText(item.getName());
            // The index is copied into a final local so the click lambda keeps this entry's own
            // index.
            final int position = i;
            cell.setOnClickListener(v -> onItemClick(position, item));
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private void onItemClick(int position, MenuItem item) {
        if (mOnItemClickListener != null && mOnItemClickListener.onItemClick(position, item)) {
            return;
        }
        // Reached when there is no listener or the listener returned false. The entry's params
        // become the new activity's extras.
        Intent intent = new Intent(getContext(), item.getTarget());
        intent.putExtras(item.getParams());
        getContext().startActivity(intent);
    }
}
