package com.ixderio.agmobile.house.uploadfacility.moudle;

import java.io.Serializable;

/**
 * One map tile to download: its URL, the level, column and row it stands for, and the offline map type
 * that names its folder.
 */
public class UrlBean implements Serializable {
    private String url;
    private int level;
    private int col;
    private int row;
    private String type;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
