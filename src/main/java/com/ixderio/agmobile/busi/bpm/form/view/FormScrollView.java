/*
 * ScrollView that reports every scroll change to a list of registered listeners and, on
 * over-scroll, tells one optional listener whether the content's end lies within 50 pixels of the
 * viewport's bottom.
 */
package com.ixderio.agmobile.busi.bpm.form.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import java.util.ArrayList;

public class FormScrollView extends ScrollView {

    private OnScrollToBottomListener scrollToBottomListener;
    protected ArrayList<FormScrollChangedListener> formScrollChangedListeners = new ArrayList<>();

    public FormScrollView(Context context) {
        super(context);
    }

    public FormScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (formScrollChangedListeners != null) {
            // Listeners run in the order they were added; adding the same one twice calls it
            // twice.
            for (FormScrollChangedListener listener: formScrollChangedListeners) {
                listener.onScrollChanged(l, t, oldl, oldt);
            }
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // Skipped at scrollY 0, so pulling past the top never reports. Example: scrollY 960,
        // height 1000, no padding, child height 2000 gives 1960 > 1950, so true; scrollY 900 gives
        // 1900 <= 1950, so false.
        if (scrollY != 0 && scrollToBottomListener != null) {
            int i = getScrollY();
            int height = getHeight();
            int padding = getPaddingTop() + getPaddingBottom();
            // Requires a child to be present, since getChildAt(0) returns null otherwise.
            int childAtHeight = this.getChildAt(0).getHeight();
            if ((i + height - padding) <= (childAtHeight - 50)) {
                this.scrollToBottomListener.onScrollBottomListener(false);
            } else {
                this.scrollToBottomListener.onScrollBottomListener(true);
            }
        }
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isScrolledBottom);
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        this.scrollToBottomListener = listener;
    }

    public void addFormScrollChangedListener(FormScrollChangedListener formScrollChangedListener) {
        formScrollChangedListeners.add(formScrollChangedListener);
    }

    public void removeFormScrollChangedListener(FormScrollChangedListener formScrollChangedListener) {
        // remove drops only the first matching entry, so a listener added twice needs two
        // removals.
        if (formScrollChangedListeners.contains(formScrollChangedListener))
        formScrollChangedListeners.remove(formScrollChangedListener);
    }

    public void clearFormScrollChangedListeners() {
        formScrollChangedListeners.clear();
    }

    public interface FormScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
