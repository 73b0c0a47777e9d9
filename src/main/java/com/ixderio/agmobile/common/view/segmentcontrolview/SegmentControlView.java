/*
 * Shows a row of equal-width text segments with one selected at a time. setTexts rebuilds the
 * child TextViews and wires each one's click to its index. Clicks, setSelectedIndex and the colour
 * setters all end in refresh, which restyles every segment from selectedIndex and the stored
 * colours. Colours may be set before or after the texts, but setSelectedIndex only accepts an
 * index below the current text count, so call it after setTexts.
 */
package com.ixderio.agmobile.common.view.segmentcontrolview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择控件：一排等宽的文字段，同一时间只有一段被选中。
 * Tapping a segment selects it and calls the listener; {@link #setSelectedIndex(int)} selects
 * without calling it. Taps are ignored while the view is disabled or not clickable.
 */
public class SegmentControlView extends LinearLayout {

    private String[] texts = new String[0];
    private int selectedIndex = 0;
    private int backgroundColorNormal = Color.WHITE;
    private int backgroundColorSelected = Color.BLUE;
    private int textColorNormal = Color.BLUE;
    private int textColorSelected = Color.WHITE;
    private int frameColor = Color.BLUE;
    private OnSegmentChangedListener onSegmentChangedListener;

    public SegmentControlView(Context context) {
        this(context, null);
    }

    public SegmentControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
    }

    public void setTexts(String[] texts) {
        // A null array counts as no segments. An index left past the new end falls back to 0
        // without calling the listener; for example, index 2 becomes 0 when three texts are
        // replaced by two.
        this.texts = texts == null ? new String[0] : texts;
        if (selectedIndex >= this.texts.length) {
            selectedIndex = 0;
        }
        // Old segments are dropped on every call, so the new ones are the only children and each
        // child index equals its text index.
        removeAllViews();
        for (int i = 0; i < this.texts.length; i++) {
            TextView segment = new TextView(getContext());
            segment.setText(this.texts[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
            segment.setPadding(padding, padding, padding, padding);
            final int index = i;
            segment.setOnClickListener(v -> onSegmentClick(index));
            // Width 0 with weight 1 makes all segments share the row equally, whatever their text.
            addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        refresh();
    }

    private void onSegmentClick(int index) {
        // Tapping the segment that is already selected does nothing, so the listener only hears
        // real changes.
        if (!isEnabled() || !isClickable() || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        refresh();
        if (onSegmentChangedListener != null) {
            onSegmentChangedListener.onSegmentChanged(index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        if (selectedIndex < 0 || selectedIndex >= texts.length) {
            return;
        }
        this.selectedIndex = selectedIndex;
        refresh();
    }

    public void setBackgroundColor(int normalColor, int selectedColor) {
        backgroundColorNormal = normalColor;
        backgroundColorSelected = selectedColor;
        refresh();
    }

    public void setTextColor(int normalColor, int selectedColor) {
        textColorNormal = normalColor;
        textColorSelected = selectedColor;
        refresh();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        refresh();
    }

    public void setOnSegmentChangedListener(OnSegmentChangedListener listener) {
        onSegmentChangedListener = listener;
    }

    private void refresh() {
        // The frame is 1dp rounded down to whole pixels but never below 1; for example, 0.75px on
        // a low-density screen still draws 1px.
        int stroke = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            boolean selected = i == selectedIndex;
            // Each segment gets a new drawable because each one needs its own fill colour.
            GradientDrawable background = new GradientDrawable();
            background.setColor(selected ? backgroundColorSelected : backgroundColorNormal);
            background.setStroke(stroke, frameColor);
            segment.setBackground(background);
            segment.setTextColor(selected ? textColorSelected : textColorNormal);
        }
    }

    public interface OnSegmentChangedListener {
        void onSegmentChanged(int index);
    }
}
