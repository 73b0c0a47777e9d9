package com.ixderio.agmobile.house.uploadfacility.moudle;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A file (photo) attached to a survey record, as the server lists it in fileList and the photo
 * lists and as the offline store rebuilds it from PhotoLocalBean.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileListBean implements Serializable {
    private String fileId;//文件id
    private String fileName;//文件名
    private String filePath;//文件路径
    private String thumbFilePath;//缩略图路径
    private String thumbFileRelativePath;//缩略图相对路径
    private String groupId;//照片分组id
    private String extension;//扩展名

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    public String getThumbFileRelativePath() {
        return thumbFileRelativePath;
    }

    public void setThumbFileRelativePath(String thumbFileRelativePath) {
        this.thumbFileRelativePath = thumbFileRelativePath;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
