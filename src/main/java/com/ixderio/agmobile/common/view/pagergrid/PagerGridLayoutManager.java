package com.ixderio.agmobile.common.view.pagergrid;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 分页网格布局：每页 rows 行 × columns 列，按页横向（或纵向）滚动。
 * Each item is sized to one cell of a page, so a page always fills the RecyclerView exactly.
 */
public class PagerGridLayoutManager extends GridLayoutManager {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int pagerOrientation;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        // GridLayoutManager fills one span line at a time across the scroll direction: rows
        // spans when paging horizontally, columns when paging vertically.
        super(null, orientation == HORIZONTAL ? rows : columns,
                orientation == HORIZONTAL ? GridLayoutManager.HORIZONTAL : GridLayoutManager.VERTICAL, false);
        this.rows = rows;
        this.columns = columns;
        this.pagerOrientation = orientation;
    }

    private int cellSize() {
        if (pagerOrientation == HORIZONTAL) {
            return (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        }
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        if (!super.checkLayoutParams(lp)) {
            return false;
        }
        int size = pagerOrientation == HORIZONTAL ? lp.width : lp.height;
        return size == cellSize();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return generateLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        RecyclerView.LayoutParams params = super.generateLayoutParams(lp);
        if (pagerOrientation == HORIZONTAL) {
            params.width = cellSize();
        } else {
            params.height = cellSize();
        }
        return params;
    }
}
