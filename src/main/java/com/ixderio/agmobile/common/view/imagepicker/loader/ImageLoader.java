/*
 * Lets the picker screens use a different image library. ImageGridActivity takes the loader set on
 * ImagePicker and falls back to GlideImageLoader when none is set.
 */
package com.ixderio.agmobile.common.view.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

/**
 * 图片加载器：图片选择和预览界面通过它把本地路径或网址显示到 ImageView 上。
 */
public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height);

    void clearMemoryCache();
}
