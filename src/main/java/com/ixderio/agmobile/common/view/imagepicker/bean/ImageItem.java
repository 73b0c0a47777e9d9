/*
 * Serializable so that a list of these can be put into an Intent as the image picker's result.
 */
package com.ixderio.agmobile.common.view.imagepicker.bean;

import java.io.Serializable;

/**
 * 选中的一张图片：路径、类型、加入媒体库的时间（毫秒），以及是否选择了原图。
 */
public class ImageItem implements Serializable {

    public String path;
    public String mimeType;
    public long addTime;
    public boolean isOriginal;
}
