/*
 * Keeps one lazily created shared instance. Both display methods skip an empty path and otherwise
 * give Glide either the URL string or a file URI, with DiskCacheStrategy.ALL. The grid version
 * shows the default image while loading and on error; the preview version shows none.
 */
package com.ixderio.agmobile.common.view.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixderio.agmobile.common.view.R;

import java.io.File;

/**
 * 用 Glide 加载图片：网址直接加载，其余按本地文件路径加载。
 */
public class GlideImageLoader implements ImageLoader {

    private static GlideImageLoader instance;

    public static synchronized GlideImageLoader getInstance() {
        if (instance == null) {
            instance = new GlideImageLoader();
        }
        return instance;
    }

    /**
     * Any path starting with "http", which includes "https", is loaded as a URL. Anything else is
     * treated as a local path, so "/sdcard/a.jpg" becomes a file URI.
     */
    private static Object source(String path) {
        return path.startsWith("http") ? path : Uri.fromFile(new File(path));
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // On a null or empty path nothing is loaded, and the ImageView keeps whatever it showed
        // before.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Glide.with(activity)
                .load(source(path))
                .error(R.drawable.ic_default_image)
                .placeholder(R.drawable.ic_default_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Glide.with(activity)
                .load(source(path))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
