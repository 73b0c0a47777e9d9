/*
 * A plain data holder for one audio entry, filled through setters and read through getters, with
 * no logic of its own.
 */
package com.ixderio.agmobile.common.view.filepicker.bean;

/**
 * 手机中的一条音频记录。addTime is in milliseconds, duration as MediaStore gives it
 * (milliseconds); icon is the drawable id of its file type.
 */
public class AudioBean {

    private String path;
    private String name;
    private long addTime;
    private String mimeType;
    private long size;
    private long duration;
    /**
     * A drawable resource id, not an image.
     */
    private int icon;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
