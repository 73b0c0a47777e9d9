/*
 * Spaces the cells of a RecyclerView grid and paints those spaces in one colour. getItemOffsets
 * gives each cell a share of the column gap on its left and right, and the row gap above every row
 * but the first. onDraw then fills, for each child, the strip between its decorated bounds and its
 * own edges.
 */
package com.ixderio.agmobile.common.view.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线：格子之间留出 horizontalSpace（列间）和 verticalSpace（行间），并用 color 填充。
 * Outer edges get no space; the gaps are split between neighbours so all cells stay equal.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;
    private final Paint paint = new Paint();

    public GridDividerDecoration(int horizontalSpace, int verticalSpace, int color) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Managers other than GridLayoutManager count as one column, so a plain list gets left and
     * right offsets of 0 and only the gap above each item after the first.
     */
    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = spanCount(parent);
        // The column is the position modulo the span count, so each item is taken to fill one
        // span. With 3 spans and horizontalSpace 30, columns 0, 1 and 2 get left/right of 0/20,
        // 10/10 and 20/0. Each cell loses 20, and every gap between neighbours adds up to 30.
        int column = position % spanCount;
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        outRect.top = position >= spanCount ? verticalSpace : 0;
        outRect.bottom = 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // One Rect is reused for every child instead of allocating one per child.
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, offsets);
            int left = child.getLeft(), top = child.getTop(), right = child.getRight(), bottom = child.getBottom();
            c.drawRect(offsets.left, offsets.top, left, offsets.bottom, paint);
            c.drawRect(right, offsets.top, offsets.right, offsets.bottom, paint);
            c.drawRect(left, offsets.top, right, top, paint);
            c.drawRect(left, bottom, right, offsets.bottom, paint);
        }
    }
}
