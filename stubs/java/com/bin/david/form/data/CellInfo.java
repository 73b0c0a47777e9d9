// Stand-in for com.bin.david.form.data.CellInfo (SmartTable, not served): which cell a format is
// asked about.
package com.bin.david.form.data;

import com.bin.david.form.data.column.Column;

public class CellInfo {

    public int col;
    public int row;
    public Column column;
    public String value;

    public CellInfo(int col, int row, Column column, String value) {
        this.col = col;
        this.row = row;
        this.column = column;
        this.value = value;
    }
}
