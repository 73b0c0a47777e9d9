/*
 * Draws divider lines between the children of a RecyclerView and reserves room for them. The
 * constructor reads the theme's listDivider drawable and may set up a fill paint. onDraw then
 * calls drawVertical, drawHorizontal or both, according to the orientation. Each of these places
 * the drawable along a child's decorated edge and fills the same rect with the paint when one
 * exists. getItemOffsets sizes each item's gap from the drawable's intrinsic size. While no
 * drawable is set, nothing is drawn and no space is reserved.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

/**
 * 分割线
 */
public class QuickItemDecoration extends RecyclerView.ItemDecoration {



    /**
     * These are the only values setOrientation accepts. ALL makes onDraw draw both the bottom and
     * the right dividers.
     */
    public static final int HORIZONTAL = 103;//横向
    public static final int VERTICAL = 104;//纵向
    public static final int ALL = 105;
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * Holds the theme divider or the one passed to setDrawable. While it is null, onDraw returns
     * early and getItemOffsets reserves nothing.
     */
    private Drawable mDivider;
    /**
     * Set only when the constructor gets a colour other than -1. Each divider rect is then filled
     * with it after the drawable is drawn.
     */
    private Paint mPaint;
    private int mOrientation;
    /**
     * 分割线大小
     */
    private int mDividerHeight = 2;
    /**
     * 分割占用几格，默认是1
     */
    private int mCount = 1;
    /**
     * Reused for every child to receive its decorated bounds, so drawing allocates no Rect per
     * item.
     */
    private final Rect mBounds = new Rect();

    /**
     * Passing -1 for dividerHeight keeps the default of 2 px. Passing -1 for paintColor leaves the
     * paint unset. count is stored as given.
     */
    public QuickItemDecoration(Context context, int orientation, int dividerHeight, int paintColor, int count) {
        if (dividerHeight != -1) {
            mDividerHeight = dividerHeight;
        }
        if (paintColor != -1) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(paintColor);
            mPaint.setStyle(Paint.Style.FILL);
        }
        mCount = count;
        // Reads the divider from the context's theme and recycles the TypedArray right after the
        // single read.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        if (mDivider == null) {
            Log.w("DividerItem",
                    "@android:attr/listDivider was not set in the theme used for this "
                            + "DividerItemDecoration. Please set that attribute all call " +
                            "setDrawable()");
        }
        a.recycle();
        // Runs last, so an invalid orientation throws only after every other field is set.
        setOrientation(orientation);
    }

    public QuickItemDecoration(Context context, int orientation, int dividerHeight, int paintColor) {
        this(context, orientation, dividerHeight, paintColor, 1);
    }

    /**
     * Uses the default divider height, no fill paint and one cell per divider.
     */
    public QuickItemDecoration(Context context, int orientation) {
        this(context, orientation, -1, -1);
    }

    /**
     * 设置分割线方向
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL && orientation != ALL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        mOrientation = orientation;
    }

    /**
     * 设置分割线drawable
     */
    public void setDrawable(@NonNull Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        mDivider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() == null || mDivider == null) {
            return;
        }
        if (mOrientation == VERTICAL) {
            drawVertical(c, parent);
        } else if (mOrientation == HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
            drawHorizontal(c, parent);
        }
    }

    /**
     * Draws a horizontal strip mDividerHeight pixels tall, ending at a child's bottom edge and
     * spanning the usable width.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        c.save();
        final int left;
        final int right;

        // With clipToPadding the strips span only the padded area and the canvas is clipped to it.
        // Otherwise they span the full width.
        if (parent.getClipToPadding()) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
            c.clipRect(left, parent.getPaddingTop(), right,
                    parent.getHeight() - parent.getPaddingBottom());
        } else {
            left = 0;
            right = parent.getWidth();
        }

        final int childCount = parent.getChildCount();
        // An mCount of 0 gives maxCount 0, so nothing is drawn and the division cannot fail. For
        // example, 10 children with mCount 2 give maxCount 5, and the loop draws under children 0
        // to 3.
        final int maxCount = mCount == 0 ? 0 : childCount / mCount;
        for (int i = 0; i < maxCount - 1; i++) {
            final View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            // Adding the translation keeps the strip attached to a child while it moves vertically
            // during an animation.
            final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
            final int top = bottom - mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);


            if (mPaint != null) c.drawRect(left, top, right, bottom, mPaint);


        }
        c.restore();
    }

    /**
     * Mirrors drawVertical: draws a vertical strip mDividerHeight pixels wide, ending at a child's
     * right edge. It draws one for every attached child, whatever mCount is.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        c.save();
        final int top;
        final int bottom;
        if (parent.getClipToPadding()) {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
            c.clipRect(parent.getPaddingLeft(), top,
                    parent.getWidth() - parent.getPaddingRight(), bottom);
        } else {
            top = 0;
            bottom = parent.getHeight();
        }

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, mBounds);
            final int right = mBounds.right + Math.round(child.getTranslationX());
            final int left = right - mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);


            if (mPaint != null) c.drawRect(left, top, right, bottom, mPaint);

        }
        c.restore();
    }

    /**
     * The gap comes from the drawable's intrinsic size, not from mDividerHeight. VERTICAL reserves
     * space below each item, while HORIZONTAL and ALL reserve it to the right.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (mOrientation == VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }


}
