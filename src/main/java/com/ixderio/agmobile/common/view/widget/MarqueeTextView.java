/*
 * Shows text in a view that always reports itself as focused, so a marquee set on it can keep
 * running without real focus.
 */
package com.ixderio.agmobile.common.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView{
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A TextView runs its marquee only while focused or selected, so returning true here starts
     * it.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
