// Stand-in for com.github.mikephil.charting.charts.BarChart (MPAndroidChart 3.1, not served):
// keeps the bar data and axis settings and draws the bars, the value labels, the x-axis labels
// (through the axis formatter) and the left axis labels plainly. Zoom, scale, shadow and
// highlight settings are kept for a chart that does not zoom or select.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws only the bars, the value labels, the x labels and five left-axis labels. The library also
 * draws grid lines, axis lines and the right axis by default, and it honours the left axis label
 * count, which is ignored here.
 */
public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawValueAboveBar = true;
    private boolean fitBars;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public BarData getBarData() {
        return mData;
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mData != null) {
            mData.groupBars(fromX, groupSpace, barSpace);
            invalidate();
        }
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    /** Pads the x range by half a bar at each end so the end bars are whole. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    /** Value labels are left out when the chart holds more entries than this. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    /**
     * Ignored here. The library draws a grey shadow behind each bar when this is enabled.
     */
    public void setDrawBarShadow(boolean enabled) {
    }

    /**
     * Ignored here. The library fills the plot area with a grid background colour when this is
     * enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
    }

    /**
     * This and the zoom and scale setters below are ignored, because the stub has no touch
     * handling. In the library they turn pinch, double-tap and drag scaling of the chart on or
     * off.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /** true for HorizontalBarChart: x runs down the left side and values to the right. */
    protected boolean isHorizontal() {
        return false;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float barWidth = mData.getBarWidth();
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = 0f;
        float yMax = 0f;
        int entryCount = 0;
        for (IBarDataSet set : mData.getDataSets()) {
            for (BarEntry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
                entryCount++;
            }
        }
        if (entryCount == 0) {
            return;
        }
        float pad = fitBars ? barWidth / 2f : 0f;
        xMin = xAxis.getAxisMinimum() != null ? xAxis.getAxisMinimum() : xMin - pad;
        xMax = xAxis.getAxisMaximum() != null ? xAxis.getAxisMaximum() : xMax + pad;
        yMin = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : yMin;
        yMax = axisLeft.getAxisMaximum() != null ? axisLeft.getAxisMaximum() : yMax * 1.1f;
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        // Room for the axis labels: the x labels along the bottom (left when horizontal), the
        // value labels of the left axis along the left (bottom when horizontal).
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelSpace = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? textPaint.getTextSize() + dp(4) : 0f;
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        float yLabelSpace = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled() ? textPaint.measureText("0000") : 0f;
        RectF plot = new RectF(area);
        if (isHorizontal()) {
            plot.left += xLabelSpace * 3;
            plot.bottom -= textPaint.getTextSize() + dp(4);
        } else {
            plot.left += yLabelSpace;
            plot.bottom -= xLabelSpace;
        }
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }

        boolean valuesShown = entryCount <= maxVisibleValueCount;
        for (IBarDataSet set : mData.getDataSets()) {
            textPaint.setTextSize(dp(set.getValueTextSize() > 0 ? Math.min(set.getValueTextSize(), 12f) : 10f));
            for (int i = 0; i < set.getValues().size(); i++) {
                BarEntry e = set.getValues().get(i);
                paint.setColor(set.getColor(i));
                RectF bar = bar(plot, e.getX() - barWidth / 2f, e.getX() + barWidth / 2f,
                        Math.min(0f, e.getY()), Math.max(0f, e.getY()), xMin, xMax, yMin, yMax);
                canvas.drawRect(bar, paint);
                if (valuesShown && set.isDrawValuesEnabled()) {
                    ValueFormatter f = set.getValueFormatter() != null ? set.getValueFormatter() : new ValueFormatter() {
                    };
                    String text = f.getFormattedValue(e.getY());
                    if (isHorizontal()) {
                        canvas.drawText(text, bar.right + dp(2), bar.centerY() + textPaint.getTextSize() / 3f, textPaint);
                    } else {
                        float y = drawValueAboveBar ? bar.top - dp(2) : bar.top + textPaint.getTextSize();
                        canvas.drawText(text, bar.centerX() - textPaint.measureText(text) / 2f, y, textPaint);
                    }
                }
            }
        }
        drawXLabels(canvas, plot, xMin, xMax);
        drawValueAxisLabels(canvas, plot, yMin, yMax);
    }

    private RectF bar(RectF plot, float x0, float x1, float y0, float y1,
                      float xMin, float xMax, float yMin, float yMax) {
        float fx0 = (x0 - xMin) / (xMax - xMin);
        float fx1 = (x1 - xMin) / (xMax - xMin);
        float fy0 = (y0 - yMin) / (yMax - yMin);
        float fy1 = (y1 - yMin) / (yMax - yMin);
        if (isHorizontal()) {
            return new RectF(plot.left + fy0 * plot.width(), plot.top + fx0 * plot.height(),
                    plot.left + fy1 * plot.width(), plot.top + fx1 * plot.height());
        }
        return new RectF(plot.left + fx0 * plot.width(), plot.bottom - fy1 * plot.height(),
                plot.left + fx1 * plot.width(), plot.bottom - fy0 * plot.height());
    }

    /** Labels at every granularity step of the x range, thinned out to the label count. */
    private void drawXLabels(Canvas canvas, RectF plot, float xMin, float xMax) {
        if (!xAxis.isEnabled() || !xAxis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float step = Math.max(xAxis.getGranularity(), (xMax - xMin) / xAxis.getLabelCount());
        if (xAxis.getGranularity() > 0) {
            step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
        }
        float first = (float) Math.ceil(xMin / step) * step;
        float shift = xAxis.isCenterAxisLabelsEnabled() ? step / 2f : 0f;
        for (float v = first; v <= xMax + 1e-4f; v += step) {
            float pos = v + shift;
            if (pos > xMax + 1e-4f) {
                break;
            }
            String text = xAxis.getValueFormatter().getAxisLabel(v, xAxis);
            float f = (pos - xMin) / (xMax - xMin);
            if (isHorizontal()) {
                canvas.drawText(text, Math.max(0, plot.left - textPaint.measureText(text) - dp(2)),
                        plot.top + f * plot.height() + textPaint.getTextSize() / 3f, textPaint);
            } else {
                float w = textPaint.measureText(text);
                float x = plot.left + f * plot.width() - w / 2f;
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(plot.left, Math.min(x, plot.right - w));
                }
                canvas.drawText(text, x, plot.bottom + textPaint.getTextSize(), textPaint);
            }
        }
    }

    /** Five evenly spaced labels of the value range, through the left axis formatter. */
    private void drawValueAxisLabels(Canvas canvas, RectF plot, float yMin, float yMax) {
        YAxis axis = axisLeft;
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        for (int i = 0; i <= 4; i++) {
            float v = yMin + (yMax - yMin) * i / 4f;
            if (axis.isGranularityEnabled() && axis.getGranularity() > 0) {
                v = Math.round(v / axis.getGranularity()) * axis.getGranularity();
            }
            String text = axis.getValueFormatter().getAxisLabel(v, axis);
            float f = (v - yMin) / (yMax - yMin);
            if (isHorizontal()) {
                canvas.drawText(text, plot.left + f * plot.width() - textPaint.measureText(text) / 2f,
                        plot.bottom + textPaint.getTextSize(), textPaint);
            } else {
                canvas.drawText(text, Math.max(0, plot.left - textPaint.measureText(text) - dp(2)),
                        plot.bottom - f * plot.height() + textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }
}
