package com.ixderio.agmobile.house.waterfacility.moudle;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 供排水设施/单体的文件（照片、附件）：服务端 fileList/attatchList 的一项，
 * 离线时由 PhotoLocalBean 还原。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WatFileModel implements Serializable {

    private String fileId;// 文件id
    private String fileName;// 文件名
    private String filePath;// 文件路径
    private String thumbFilePath;// 缩略图路径
    private String thumbFileRelativePath;// 缩略图相对路径
    private String groupId;// 照片分组id
    private String extension;// 扩展名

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

    // Jackson (离线导入读 ApiDetailData) fills the properties through their setters.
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
