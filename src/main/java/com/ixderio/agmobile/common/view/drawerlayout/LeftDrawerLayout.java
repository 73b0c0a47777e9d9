/*
 * Lays out two children as a left drawer. Child 0 fills the view as content, and child 1 is the
 * drawer, drawn above the content; when closed, peekWidth pixels of the drawer stay visible. A
 * ViewDragHelper drives dragging, edge swipes, flings and programmatic slides. Its position
 * callback turns each drawer position into slideOffset and one of the three states, notifies the
 * DrawerListener and runs any pending one-shot open or close callback. onMeasure must run before
 * onLayout, touch handling or openDrawer/closeDrawer, because it is what stores drawerView and
 * contentView.
 */
package com.ixderio.agmobile.common.view.drawerlayout;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class LeftDrawerLayout extends ViewGroup {

    // 拖动状态，可滑动
    public static final int STATE_DRAGING = 1;

    // 关闭状态
    public static final int STATE_CLOSE = 2;

    // 打开状态
    public static final int STATE_OPEN = 3;
    private ViewDragHelper dragHelper;
    /**
     * Share of the drawer's travel from closed, set only by the position callback. It is 0 when
     * just the peek strip shows and (width - peekWidth) / width at left 0. onLayout and both
     * toggle methods read it.
     */
    private float slideOffset;
    // 显示内容和屏幕左边距
    private int contentInset;
    // 显示抽屉到右边距
    private int peekWidth;
    private View drawerView;
    private View contentView;
    private int state = STATE_CLOSE;
    // 记录和设置触摸点是否在抽屉的右边缘
    private boolean interceptTouch = false;
    @Deprecated
    private boolean deprecatedFlag = false;
    private DrawerListener drawerListener;
    /**
     * Each callback runs at most once, when the position callback next reaches the matching state.
     * Opening clears a pending close callback, and closing clears a pending open one.
     */
    private ToggleCallback openCallback;
    private ToggleCallback closeCallback;

    public LeftDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Converts dp to pixels with rounding; at density 2 this gives a 64 px inset and a 48 px
        // peek.
        float density = getResources().getDisplayMetrics().density;
        // 显示内容和屏幕左边距
        contentInset = (int) (32 * density + 0.5f);
        // 显示抽屉到右边距
        peekWidth = (int) (24 * density + 0.5f);

        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            /**
             * 是否捕获子view的事件
             */
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the drawer can be captured, so the content view is never dragged.
                return child == drawerView;
            }

            /**
             * 手指抬起后根据斜率算出应该缓慢滑动到何位置
             */
            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int childWidth = releasedChild.getWidth();
                // This offset is the visible share of the drawer without subtracting peekWidth.
                // For width 300 and left -140 it is 160 / 300, about 0.53, so at zero velocity the
                // drawer opens.
                float offset = (float) (releasedChild.getLeft() + childWidth) * 1.0f / childWidth;
                int finalLeft;
                // Any rightward velocity opens the drawer, and any leftward velocity closes it
                // regardless of position.
                if (xvel > 0 || (xvel == 0 && offset > 0.5f)) {
                    finalLeft = 0;
                } else {
                    finalLeft = -childWidth + peekWidth;
                }
                dragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
                // The settle only moves the view frame by frame through computeScroll, which this
                // invalidate starts.
                invalidate();
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                // A swipe from the left edge captures the drawer even when the touch lands outside
                // the peek strip.
                dragHelper.captureChildView(drawerView, pointerId);
            }

            /**
             * 根据移动百分比设置 状态和执行相应回调
             */
            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                int childWidth = changedView.getWidth();
                // The offset is 0 at the closed position. At left 0 it is (width - peekWidth) /
                // width; for example, 300 and 24 give 0.92, and OPEN needs more than 0.9 or left 0.
                float offset = (float) (childWidth + left - peekWidth) / (float) (childWidth);
                slideOffset = offset;
                // The horizontal clamp makes left exactly -width + peekWidth when closed, so the
                // exact zero test holds.
                if (offset == 0) {
                    state = STATE_CLOSE;
                } else if (offset > 0.9 || left == 0) {
                    state = STATE_OPEN;
                } else {
                    state = STATE_DRAGING;
                }
                // The listener is called on every position change, even when the state is
                // unchanged.
                if (drawerListener != null) {
                    drawerListener.onStatusChanged(state);
                }
                if (state == STATE_CLOSE && closeCallback != null) {
                    closeCallback.onCallback();
                    closeCallback = null;
                }
                if (state == STATE_OPEN && openCallback != null) {
                    openCallback.onCallback();
                    openCallback = null;
                }
            }

            /**
             * 设置拖动范围
             */
            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range for the drawer lets the helper claim horizontal drags on it
                // while intercepting.
                return drawerView == child ? child.getWidth() : 0;
            }

            /**
             * 水平方向限定活动范围
             */
            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps left between -width + peekWidth and 0; for width 300 and peek 24 that is
                // [-276, 0].
                return Math.max(-child.getWidth() + peekWidth, Math.min(left, 0));
            }

        });

        // 设置左边缘可滑动
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        // 设置最小速度，系数为400 px per second
        dragHelper.setMinVelocity(density * 400);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Uses the spec sizes whatever their mode, so the layout fills whatever the parent offers.
        int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(parentWidthSize, parentHeightSize);
        // 获取抽屉布局
        View dv = getChildAt(1);
        // 抽屉重新测量
        MarginLayoutParams dvLparams = (MarginLayoutParams) dv.getLayoutParams();
        // 确定抽屉宽高数值
        int dvWidthMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                contentInset + dvLparams.leftMargin + dvLparams.rightMargin, dvLparams.width);
        // The width spec above subtracts contentInset and the horizontal margins. A MATCH_PARENT
        // drawer on a 360 px layout at density 2 with no margins measures 296 px, leaving 64 px of
        // content showing when open.
        int dvHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                dvLparams.topMargin + dvLparams.bottomMargin, dvLparams.height);
        // 抽屉布局根据宽、高数值进行测量
        dv.measure(dvWidthMeasureSpec, dvHeightMeasureSpec);
        // 获取显示内容布局
        View cv = getChildAt(0);
        MarginLayoutParams cvLparams = (MarginLayoutParams) cv.getLayoutParams();
        int width = parentWidthSize - cvLparams.leftMargin - cvLparams.rightMargin;
        int height = parentHeightSize - cvLparams.topMargin - cvLparams.bottomMargin;
        // WRAP_CONTENT not support，直接填满父窗体
        int cvWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int cvHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        // The content is always measured exactly to the parent's size minus its margins.
        cv.measure(cvWidthMeasureSpec, cvHeightMeasureSpec);
        // 记录起来
        drawerView = dv;
        contentView = cv;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final View dv = drawerView;
        final View cv = contentView;
        final MarginLayoutParams cLP = (MarginLayoutParams) cv.getLayoutParams();
        cv.layout(cLP.leftMargin, cLP.topMargin, cLP.leftMargin + cv.getMeasuredWidth(), cLP.topMargin + cv.getMeasuredHeight());
        MarginLayoutParams dLP = (MarginLayoutParams) dv.getLayoutParams();
        final int menuWidth = dv.getMeasuredWidth();
        // Rebuilds the drawer's left from slideOffset so a relayout keeps it where the drag left
        // it. Offset 0 gives -width + peekWidth, and offset (width - peekWidth) / width gives
        // about 0, up to rounding.
        int childLeft = -menuWidth + (int) (menuWidth * slideOffset) + peekWidth;
        dv.layout(childLeft, dLP.topMargin, childLeft + menuWidth, dLP.topMargin + dv.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == STATE_OPEN) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // While the drawer is open, a down within peekWidth of its right edge is passed to
                // the helper. Any other down, and the moves that follow it, stay with the
                // children.
                if (ev.getX() > drawerView.getRight() - peekWidth && ev.getX() <= drawerView.getRight()) {
                    interceptTouch = false;
                } else {
                    interceptTouch = true;
                    return false;
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // Lifting the finger stops any drag or settle in progress and resets the flag for
                // the next gesture.
                dragHelper.abort();
                interceptTouch = false;
                return false;
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE && interceptTouch) {
                return false;
            }
        }

        // Otherwise the helper decides, intercepting edge swipes and drags on the drawer.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        // Returning true keeps the rest of the gesture flowing to the helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a settle or smooth slide one frame and keeps invalidating until the helper
        // reports it has finished.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * 关闭抽屉
     */
    public void closeDrawer() {
        if (state == STATE_CLOSE) {
            return;
        }
        openCallback = null;
        // An offset of 0 means the drawer already sits at the closed position, so no slide is
        // started.
        if (slideOffset == 0) {
            state = STATE_CLOSE;
            return;
        }

        View dv = drawerView;
        dragHelper.cancel();
        dragHelper.smoothSlideViewTo(dv, -dv.getWidth() + peekWidth, dv.getTop());
        // The state stays DRAGING until the position callback sees the closed position; that
        // callback then sets CLOSE and runs closeCallback.
        state = STATE_DRAGING;
        postInvalidate();
    }

    /**
     * 关闭抽屉
     *
     * @param callback 关闭抽屉后回调
     */
    public void closeDrawer(ToggleCallback callback) {

        // 正好关闭了，则直接执行
        if (this.state == STATE_CLOSE && callback != null) {
            // When the drawer is already closed, the callback runs at once and both pending
            // callbacks are dropped.
            callback.onCallback();
            this.closeCallback = null;
            this.openCallback = null;
        } else {
            this.closeCallback = callback;
            closeDrawer();
        }
    }

    /**
     * 打开抽屉
     */
    public void openDrawer() {
        if (state == STATE_OPEN) {
            return;
        }
        closeCallback = null;

        View dv = drawerView;
        dragHelper.cancel();
        dragHelper.smoothSlideViewTo(dv, 0, dv.getTop());
        state = STATE_DRAGING;
        // When the drawer is nearly open, it is marked OPEN at once, although the slide to left 0
        // still runs.
        if (slideOffset > 0.9) {
            state = STATE_OPEN;
        }
        postInvalidate();
    }

    /**
     * 打开抽屉
     *
     * @param callback 打开抽屉后回调
     */
    public void openDrawer(ToggleCallback callback) {
        // When the drawer is already open, the callback runs at once and both pending callbacks
        // are dropped.
        if (state == STATE_OPEN && callback != null) {
            callback.onCallback();
            this.closeCallback = null;
            this.openCallback = null;
        } else {
            this.openCallback = callback;
            openDrawer();
        }
    }

    /**
     * @return true表示抽屉已经显示
     */
    public boolean isDrawerShow() {
        // A drawer that is still being dragged or settling counts as not shown.
        return state == STATE_OPEN;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // onMeasure and onLayout cast child params to MarginLayoutParams, so every factory here
        // returns that type.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Called from the drag position callback on each drawer move, with the state just computed.
     */
    public interface DrawerListener {

        /**
         * 抽屉显示状态改变
         *
         * @param state 三种状态 {@link #STATE_CLOSE}  {@link #STATE_DRAGING} {@link
         *              #STATE_OPEN}
         */
        void onStatusChanged(int state);

    }

    public interface ToggleCallback {
        void onCallback();
    }
}
