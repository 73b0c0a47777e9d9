/*
 * Wraps a ViewPager whose paging by swipe is turned off until setScroll(true) is called. Swiping
 * is off by default because the flag starts false.
 */
package com.ixderio.agmobile.common.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    private boolean scrollEnabled;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * TRUE to intercept the touch event.
     * FALSE to let the children handle it
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off, the pager never takes a gesture away from its pages, so children
        // still get taps and their own scrolls.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While disabled, returning true consumes each event that reaches the pager, so it neither
        // pages nor passes the touch on to the views behind it.
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        } else {
            return true;
        }

    }

    public void setScroll(boolean scroll) {
        scrollEnabled = scroll;
    }

}
