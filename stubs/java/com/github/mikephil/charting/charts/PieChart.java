// Stand-in for com.github.mikephil.charting.charts.PieChart (MPAndroidChart 3.1, not served):
// keeps the pie data and draws the slices from the top clockwise, the hole, the centre text and
// the value labels (as percentages when asked) plainly. Rotation is kept for a chart that does
// not turn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

public class PieChart extends Chart<PieData> {

    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadiusPercent = percent;
    }

    /**
     * Ignored here. The library lets the user spin the pie by dragging when rotation is enabled,
     * which it is by default.
     */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        this.centerTextSize = size;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (PieEntry e : set.getValues()) {
            total += Math.abs(e.getValue());
        }
        float radius = Math.min(area.width(), area.height()) / 2f;
        float cx = area.centerX();
        float cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = -90f;
        textPaint.setTextSize(dp(Math.min(set.getValueTextSize(), 12f)));
        for (int i = 0; i < set.getValues().size() && total > 0; i++) {
            PieEntry e = set.getValues().get(i);
            float sweep = Math.abs(e.getValue()) / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float labelRadius = radius * (1f + holeRadiusPercent / 100f) / 2f;
            float lx = cx + (float) Math.cos(mid) * labelRadius;
            float ly = cy + (float) Math.sin(mid) * labelRadius;
            textPaint.setColor(Color.WHITE);
            if (set.isDrawValuesEnabled() && sweep > 0) {
                float value = usePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                ValueFormatter f = set.getValueFormatter();
                String text = f != null ? f.getFormattedValue(value) : String.valueOf(value);
                canvas.drawText(text, lx - textPaint.measureText(text) / 2f, ly, textPaint);
                ly += textPaint.getTextSize();
            }
            if (drawEntryLabels && e.getLabel() != null && sweep > 0) {
                canvas.drawText(e.getLabel(), lx - textPaint.measureText(e.getLabel()) / 2f, ly, textPaint);
            }
            angle += sweep;
        }
        paint.setColor(Color.WHITE);
        paint.setAlpha(100);
        canvas.drawCircle(cx, cy, radius * transparentCircleRadiusPercent / 100f, paint);
        paint.setAlpha(255);
        canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, paint);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(centerTextSize));
        String[] lines = centerText.toString().split("\n");
        float y = cy - (lines.length - 1) * textPaint.getTextSize() / 2f + textPaint.getTextSize() / 3f;
        for (String line : lines) {
            canvas.drawText(line, cx - textPaint.measureText(line) / 2f, y, textPaint);
            y += textPaint.getTextSize();
        }
    }
}
