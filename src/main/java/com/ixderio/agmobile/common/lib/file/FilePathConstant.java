/*
 * Holds default folder paths as string constants: one base path and five subfolders for install
 * packages, photos, videos, recordings and thumbnails, each starting with a slash.
 */
package com.ixderio.agmobile.common.lib.file;

/**
 * 文件相关的路径常量
 */
public final class FilePathConstant {
    /**
     * 默认 SD 卡路径
     */
    public static final String DEFAULT_PATH = "/AM/COMMON";
    /**
     * 默认的安装包路径
     */
    public static final String DEFAULT_INSTALL_PATH = "/INSTALL";
    /**
     * 默认拍照路径
     */
    public static final String DEFAULT_PHOTO_PATH = "/DCIM";
    /**
     * 默认视频路径
     */
    public static final String DEFAULT_VIDEO_PATH = "/VIDEO";
    /**
     * 默认的录音路径
     */
    public static final String DEFAULT_RECORD_PATH = "/RECORD";
    /**
     * 默认的缩略图路径
     */
    public static final String DEFAULT_THUMBNAIL_PATH = "/THUMBNAIL";

    /**
     * Private constructor so that the class cannot be instantiated.
     */
    private FilePathConstant() {
    }

}
