/*
 * Holds one media item found by the video picker and lets it travel between screens as a
 * Parcelable. The constructor fills every field except duration, which is set afterwards through
 * setDuration. writeToParcel and the Parcel constructor move all eight fields in the same order,
 * and CREATOR rebuilds an item from that stream.
 */
package com.ixderio.agmobile.common.view.videopicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条媒体记录：路径、名称、时间（毫秒）、媒体类型（MediaStore.Files.FileColumns.MEDIA_TYPE_*，
 * 3 为视频）、大小、编号、所在目录，以及视频时长（毫秒）。
 */
public class Media implements Parcelable {

    public String path;
    public String name;
    public long time;
    public int mediaType;
    public long size;
    public int id;
    public String parentDir;
    /**
     * Stays 0 until setDuration is called, since the constructor does not take it.
     */
    public long duration;

    public Media(String path, String name, long time, int mediaType, long size, int id, String parentDir) {
        this.path = path;
        this.name = name;
        this.time = time;
        this.mediaType = mediaType;
        this.size = size;
        this.id = id;
        this.parentDir = parentDir;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same position in both, or the later values are read into the wrong fields.
     */
    protected Media(Parcel in) {
        path = in.readString();
        name = in.readString();
        time = in.readLong();
        mediaType = in.readInt();
        size = in.readLong();
        id = in.readInt();
        parentDir = in.readString();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(time);
        dest.writeInt(mediaType);
        dest.writeLong(size);
        dest.writeInt(id);
        dest.writeString(parentDir);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
