// Stand-in for com.bin.david.form.data.style.FontStyle (SmartTable, not served): text size in
// pixels and text colour of a part of the table.
package com.bin.david.form.data.style;

public class FontStyle {

    private final int textSize;
    private final int textColor;

    public FontStyle(int textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }
}
