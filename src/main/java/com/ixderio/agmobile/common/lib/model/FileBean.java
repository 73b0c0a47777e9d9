/*
 * Describes one attachment file, with its location, thumbnail, type, size, times and upload state,
 * and carries it between components as Serializable or Parcelable. A Parcel holds values without
 * names, so the Parcel constructor and writeToParcel must keep the same field order.
 * getNameForUpload chooses the name sent with an upload.
 */
package com.ixderio.agmobile.common.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;

/**
 * 附件（照片、视频、录音）文件信息。Passed between screens both as Serializable and as Parcelable
 * extras.
 */
public class FileBean implements Serializable, Parcelable {

    private String id;
    private String name;
    private String path;
    private String thumbPath;
    private String thumbName;
    private String mimeType;
    private long size;
    private long createTime;
    /** 视频、录音的时长（毫秒） */
    private long timeInterval;
    private int icon;
    /** 是否原图 */
    private boolean original;
    /** 是否已上传 */
    private boolean uploaded;
    private String uploadDate;

    public FileBean() {
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them: six strings, three longs,
     * an int, two flag bytes, then uploadDate. A new field must go in at the same position in both
     * methods, or every later value is read from the wrong slot.
     */
    protected FileBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        path = in.readString();
        thumbPath = in.readString();
        thumbName = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        createTime = in.readLong();
        timeInterval = in.readLong();
        icon = in.readInt();
        // Booleans travel as one byte each, and any non-zero byte reads as true.
        original = in.readByte() != 0;
        uploaded = in.readByte() != 0;
        uploadDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeString(thumbName);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeLong(createTime);
        dest.writeLong(timeInterval);
        dest.writeInt(icon);
        // Writes 1 or 0, so the constructor's non-zero test restores the flag.
        dest.writeByte((byte) (original ? 1 : 0));
        dest.writeByte((byte) (uploaded ? 1 : 0));
        dest.writeString(uploadDate);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR field. Android finds it by name when it rebuilds a
     * FileBean from a Parcel, for example from an Intent extra.
     */
    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            // An array of nulls of the requested length, as the Parcelable contract expects.
            return new FileBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setThumbName(String thumbName) {
        this.thumbName = thumbName;
    }

    public String getMimeType() {
        return mimeType;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setOriginal(boolean original) {
        this.original = original;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    /**
     * The file name sent with an upload: the name when one is set, else the last part of the
     * path.
     */
    public String getNameForUpload() {
        // An empty name counts as unset. With name "" and path "/sdcard/a/b.jpg" the result is
        // "b.jpg", and with name and path both null it is null.
        if (name != null && name.length() > 0) {
            return name;
        }
        return path == null ? null : new File(path).getName();
    }
}
