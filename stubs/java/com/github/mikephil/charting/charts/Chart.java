// Part of the MPAndroidChart 3.1 stand-in (not served): a plain View that keeps the data and
// settings the code gives a chart and draws them simply on a Canvas (see the subclasses), with
// the legend along the top or bottom. Animations only redraw; there is no touch interaction, so
// the marker and highlight are kept but never shown.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the description and the marker but never draws them. The library draws an enabled
 * description's text in a corner and shows the marker on a touched value.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<?>>> extends View {

    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private final float[] extraOffsets = new float[4];
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /** Extra space around the chart, in dp: left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    public void setExtraBottomOffset(float offset) {
        extraOffsets[3] = offset;
        invalidate();
    }

    /**
     * The animate calls only redraw at once with the final values and ignore the duration and
     * easing. The library grows the chart in over the given time.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF area = new RectF(getPaddingLeft() + dp(extraOffsets[0]), getPaddingTop() + dp(extraOffsets[1]),
                getWidth() - getPaddingRight() - dp(extraOffsets[2]),
                getHeight() - getPaddingBottom() - dp(extraOffsets[3]));
        if (mData == null || area.width() <= 0 || area.height() <= 0) {
            return;
        }
        drawLegend(canvas, area);
        if (area.width() > 0 && area.height() > 0) {
            drawData(canvas, area);
        }
    }

    /** Draws the data inside the area left after the legend. */
    protected abstract void drawData(Canvas canvas, RectF area);

    /** Draws one row of legend entries and takes its height off the area. */
    private void drawLegend(Canvas canvas, RectF area) {
        if (!legend.isEnabled()) {
            return;
        }
        // Builds the legend from the data set labels, one entry per set in its first colour. The
        // library's PieChart lists one entry per slice label instead, so a pie here shows only its
        // set label.
        List<LegendEntry> entries = legend.getCustom();
        if (entries == null) {
            entries = new ArrayList<>();
            for (IDataSet<?> set : mData.getDataSets()) {
                if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                    LegendEntry entry = new LegendEntry();
                    entry.label = set.getLabel();
                    entry.formColor = set.getColor(0);
                    entries.add(entry);
                }
            }
        }
        if (entries.isEmpty()) {
            return;
        }
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(Color.DKGRAY);
        float form = dp(legend.getFormSize());
        float space = dp(legend.getXEntrySpace());
        float rowHeight = Math.max(form, textPaint.getTextSize()) + dp(4);
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float width = 0;
        for (LegendEntry entry : entries) {
            width += form + dp(3) + textPaint.measureText(label(entry)) + space;
        }
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT
                ? Math.max(area.left, area.right - width) : area.left;
        float y = top ? area.top : area.bottom - rowHeight;
        for (LegendEntry entry : entries) {
            paint.setColor(entry.formColor);
            float mid = y + rowHeight / 2f;
            canvas.drawRect(x, mid - form / 2f, x + form, mid + form / 2f, paint);
            x += form + dp(3);
            canvas.drawText(label(entry), x, mid - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
            x += textPaint.measureText(label(entry)) + space;
        }
        if (top) {
            area.top += rowHeight;
        } else {
            area.bottom -= rowHeight;
        }
    }

    private static String label(LegendEntry entry) {
        return entry.label == null ? "" : entry.label.replace('\n', ' ');
    }
}
