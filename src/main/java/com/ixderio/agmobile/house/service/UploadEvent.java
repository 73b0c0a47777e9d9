package com.ixderio.agmobile.house.service;

/**
 * 上传进度事件：the percentage text, the index reached and the number of photos, as
 * UploadProsseDialog.setProgress takes them. ("0", 0, 0) means everything is uploaded.
 */
public class UploadEvent {

    final String percent;
    final int current;
    final int total;

    public UploadEvent(String percent, int current, int total) {
        this.percent = percent;
        this.current = current;
        this.total = total;
    }
}
