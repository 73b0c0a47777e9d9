/*
 * Serializable record of one image file, its creation time string and whether it has been
 * uploaded; the upload code caches lists of it and reads isUpLoad directly within the package.
 */
package com.ixderio.agmobile.house.service;

import java.io.File;
import java.io.Serializable;

public class FileBean implements Serializable {

    File file;
    /**
     * Sent ahead of the file name, joined by '|', in the upload part's file name.
     */
    String createTime;
    boolean isUpLoad;

    public FileBean(File file, String createTime, boolean isUpLoad) {
        this.file = file;
        this.createTime = createTime;
        this.isUpLoad = isUpLoad;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public boolean isUpLoad() {
        return isUpLoad;
    }

    public void setUpLoad(boolean upLoad) {
        isUpLoad = upLoad;
    }
}
