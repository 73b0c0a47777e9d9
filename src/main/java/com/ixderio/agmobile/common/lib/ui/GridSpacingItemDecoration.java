/*
 * Spreads a fixed gap between the columns of a grid RecyclerView so each item gets the same total
 * horizontal inset, and splits the same gap into top and bottom halves for rows. The gap is
 * converted from dp to pixels once, in the constructor, using the system display density.
 */
package com.ixderio.agmobile.common.lib.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 *
 * <p>RecyclerView GridView 的分割线</p>
 */

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;//每行几个
    private Paint paint;
    private int dividerWidth;
    private int topOffset;
    private int bottomOffset;

    /**
     *
     * @param context
     * @param spanCount 每行几个
     * @param dividerDp 分割线的宽度 dp
     */
    public GridSpacingItemDecoration(Context context,int spanCount,int dividerDp) {
        this.spanCount = spanCount;
        paint = new Paint();
        paint.setColor(Color.BLUE);
        dividerWidth = dpToPx(dividerDp);
        // For an odd width such as 5 px, top gets 2 and bottom 3, so the two halves still add up
        // to the full gap.
        topOffset = dividerWidth/2;//<-- dividerWidth -->| 得出分割线的一半
        bottomOffset = dividerWidth-topOffset;//   上分割线              |下分割线
    }

    public int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
            int pos = parent.getChildAdapterPosition(view);
            int column = pos%spanCount;
            outRect.top = topOffset;
            outRect.bottom = bottomOffset;
            // Column c gets left c*w/s and right w-(c+1)*w/s; with w=9 and s=3 the columns get
            // (0,6), (3,3) and (6,0), so each item loses 6 px in total and a right plus the next
            // left always sum to 9. This assumes each item fills one span.
            outRect.left = (int)(column*(dividerWidth)/spanCount);
            outRect.right = (int)(dividerWidth -(column+1)*dividerWidth/spanCount);
            Log.e("getItemOffsets","pos="+pos+", column="+column
                    +" , left="+outRect.left+", right="+outRect.right+", dividerWidth="+dividerWidth);
    }
}
