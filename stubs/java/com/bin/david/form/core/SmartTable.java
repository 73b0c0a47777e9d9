// Stand-in for com.bin.david.form.core.SmartTable (SmartTable, not served): a plain View that
// keeps the TableData and draws a row of column titles and one row per object, each cell the
// object's field named by its column, with the config's styles and cell colours. Columns share
// the wider of the minimum table width and their text.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

import java.util.List;

/**
 * Unlike the library's SmartTable, which scrolls and zooms its table on touch, this stub handles
 * no touch and simply draws the whole table at its measured size.
 */
public class SmartTable<T> extends View {

    private final TableConfig config = new TableConfig();
    private TableData<T> tableData;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public SmartTable(Context context) {
        this(context, null);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
        notifyDataChanged();
    }

    /** Re-reads the rows: call after changing the row objects. */
    public void notifyDataChanged() {
        requestLayout();
        invalidate();
    }

    private float padding() {
        return 8 * getResources().getDisplayMetrics().density;
    }

    private float rowHeight(float textSize) {
        return textSize + 2 * padding();
    }

    /** Width of each column: its widest text, then all widened evenly to the minimum width. */
    private float[] columnWidths() {
        List<Column> columns = tableData.getColumns();
        float[] widths = new float[columns.size()];
        float total = 0;
        for (int c = 0; c < columns.size(); c++) {
            paint.setTextSize(config.columnTitleStyle.getTextSize());
            float w = paint.measureText(columns.get(c).getColumnName());
            paint.setTextSize(config.contentStyle.getTextSize());
            for (T row : tableData.getT()) {
                w = Math.max(w, paint.measureText(columns.get(c).format(row)));
            }
            widths[c] = w + 2 * padding();
            total += widths[c];
        }
        if (total < config.minTableWidth && widths.length > 0) {
            float extra = (config.minTableWidth - total) / widths.length;
            for (int c = 0; c < widths.length; c++) {
                widths[c] += extra;
            }
        }
        return widths;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        if (tableData != null) {
            for (float w : columnWidths()) {
                width += (int) Math.ceil(w);
            }
            height = (int) Math.ceil(rowHeight(config.columnTitleStyle.getTextSize())
                    + tableData.getT().size() * rowHeight(config.contentStyle.getTextSize()));
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tableData == null) {
            return;
        }
        List<Column> columns = tableData.getColumns();
        float[] widths = columnWidths();
        float top = getPaddingTop();

        float titleHeight = rowHeight(config.columnTitleStyle.getTextSize());
        float x = getPaddingLeft();
        for (int c = 0; c < columns.size(); c++) {
            int bg = config.columnTitleBackground == null ? 0 : config.columnTitleBackground.getBackGroundColor();
            drawCell(canvas, x, top, widths[c], titleHeight, columns.get(c).getColumnName(), bg,
                    config.columnTitleStyle.getTextSize(), config.columnTitleStyle.getTextColor());
            x += widths[c];
        }
        top += titleHeight;

        float contentHeight = rowHeight(config.contentStyle.getTextSize());
        List<T> rows = tableData.getT();
        for (int r = 0; r < rows.size(); r++) {
            x = getPaddingLeft();
            for (int c = 0; c < columns.size(); c++) {
                String value = columns.get(c).format(rows.get(r));
                int bg = 0;
                int textColor = config.contentStyle.getTextColor();
                if (config.contentCellBackgroundFormat != null) {
                    CellInfo info = new CellInfo(c, r, columns.get(c), value);
                    bg = config.contentCellBackgroundFormat.getBackGroundColor(info);
                    int color = config.contentCellBackgroundFormat.getTextColor(info);
                    if (color != 0) {
                        textColor = color;
                    }
                }
                drawCell(canvas, x, top, widths[c], contentHeight, value, bg,
                        config.contentStyle.getTextSize(), textColor);
                x += widths[c];
            }
            top += contentHeight;
        }
    }

    private void drawCell(Canvas canvas, float left, float top, float width, float height, String text,
                          int background, float textSize, int textColor) {
        if (background != 0) {
            paint.setColor(background);
            canvas.drawRect(left, top, left + width, top + height, paint);
        }
        canvas.drawLine(left, top + height, left + width, top + height, linePaint);
        canvas.drawLine(left + width, top, left + width, top + height, linePaint);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        canvas.drawText(text, left + (width - paint.measureText(text)) / 2f,
                top + height / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
    }
}
