/*
 * Implements the image picker's loader interface with Glide, choosing remote or local loading by
 * whether the path contains "http". Remote requests go through getTokenGlideUrl, which attaches
 * the logged-in user's access token and, when it can be read, the app's version name as request
 * headers. getImgUrl separately rewrites stored image addresses into the server address the app
 * loads from. One shared instance is created lazily through getInstance.
 */
package com.ixderio.common.common.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.imagepicker.loader.ImageLoader;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.io.File;

/**
 * 使用Glide加载带请求头token的网络图片
 */

public class GlideTokenImageLoader implements ImageLoader {

    private static GlideTokenImageLoader instance;

    /**
     * Lazily creates the shared loader on first request; the second null check inside the class
     * lock stops two threads that both saw null from each building one.
     */
    public static GlideTokenImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideTokenImageLoader.class) {
                if (instance == null) {
                    instance = new GlideTokenImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 图片加载设置带token请求头
     */
    public static GlideUrl getTokenGlideUrl(String url) {
        // If the package lookup throws, appVersion stays null and the appVersion header is left
        // out rather than sent empty.
        String appVersion = null;
        try {
            PackageInfo packageInfo = BaseApplication.application.getPackageManager()
                    .getPackageInfo(BaseApplication.application.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The token is read each time a URL is built, so every load carries the token current at
        // that moment; this chain needs a current user with authentication set.
        LazyHeaders.Builder builder =  new LazyHeaders.Builder()
                .addHeader("token", LoginManager.getInstance().getCurrentUser().getAuthentication().getAccessToken());
        if(StringUtil.isNotEmpty(appVersion)){
          builder.addHeader("appVersion", appVersion);
        }
        LazyHeaders headers = builder.build();
        GlideUrl imgUrl = new GlideUrl(url, headers);
        return imgUrl;
    }

    /**
     * Input that StringUtil.isNull accepts gives "", an address containing "http" has its
     * GEOSERVER_FILE_GOV_IPADDRESS part swapped for GEOSERVER_FILE_IPADDRESS, and anything else is
     * treated as relative, so "img/a.jpg" becomes GEOSERVER_FILE_IPADDRESS + "img/a.jpg".
     */
    public static String getImgUrl(String originUrl) {
        if (StringUtil.isNull(originUrl))
            return "";
        String url = "";
        if (originUrl.contains("http")) {
            String newAddress = originUrl.replace(ServerIpAddressManger.GEOSERVER_FILE_GOV_IPADDRESS, ServerIpAddressManger.GEOSERVER_FILE_IPADDRESS);
            url = newAddress;
        } else {
            String address = ServerIpAddressManger.GEOSERVER_FILE_IPADDRESS + originUrl;
            url = address;
        }
        return url;
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // A null or empty path returns without touching the view, so whatever it showed before
        // stays.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // "http" anywhere in the path marks it remote; every other path is read as a local file
        // and wrapped in a file Uri.
        if (path.contains("http")) {
            Glide.with(activity)
                    .load(getTokenGlideUrl(path))
                    .error(R.drawable.ic_default_image)
                    .placeholder(R.drawable.ic_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE) //不使用磁盘缓存
                    .into(imageView);
        } else {
            Glide.with(activity)
                    .load(Uri.fromFile(new File(path)))
                    .error(R.drawable.ic_default_image)
                    .placeholder(R.drawable.ic_default_image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }

    }

    /**
     * Unlike displayImage, the preview sets no placeholder or error drawable, and for remote
     * images lets Glide keep the decoded result on disk.
     */
    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.contains("http")) {
            Glide.with(activity)
                    .load(getTokenGlideUrl(path))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(imageView);
        } else {
            Glide.with(activity)
                    .load(Uri.fromFile(new File(path)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
        }
    }

    @Override
    public void clearMemoryCache() {
    }
}
