// Stand-in for com.bin.david.form.core.TableConfig (SmartTable, not served): how the table is
// drawn. The row/column sequence numbers and the table title are not drawn by the plain table,
// whatever is set.
package com.bin.david.form.core;

import android.graphics.Color;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.bg.IBackgroundFormat;
import com.bin.david.form.data.style.FontStyle;

public class TableConfig {

    FontStyle columnTitleStyle = new FontStyle(36, Color.DKGRAY);
    FontStyle contentStyle = new FontStyle(36, Color.DKGRAY);
    ICellBackgroundFormat<CellInfo> contentCellBackgroundFormat;
    IBackgroundFormat columnTitleBackground;
    int minTableWidth;

    /**
     * The flag is dropped here and nothing is stored; the library's TableConfig keeps it, and its
     * table draws the sequence when it is set.
     */
    public TableConfig setShowXSequence(boolean show) {
        return this;
    }

    public TableConfig setShowYSequence(boolean show) {
        return this;
    }

    public TableConfig setShowTableTitle(boolean show) {
        return this;
    }

    /** In pixels. */
    public TableConfig setMinTableWidth(int minTableWidth) {
        this.minTableWidth = minTableWidth;
        return this;
    }

    public TableConfig setColumnTitleStyle(FontStyle style) {
        this.columnTitleStyle = style;
        return this;
    }

    public TableConfig setContentStyle(FontStyle style) {
        this.contentStyle = style;
        return this;
    }

    public TableConfig setContentCellBackgroundFormat(ICellBackgroundFormat<CellInfo> format) {
        this.contentCellBackgroundFormat = format;
        return this;
    }

    public TableConfig setColumnTitleBackground(IBackgroundFormat background) {
        this.columnTitleBackground = background;
        return this;
    }
}
