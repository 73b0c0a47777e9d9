/*
 * Gathers the paths, file names and broadcast names that the offline task data code shares. Static
 * fields rooted at external storage and the application name are computed once, when the class
 * loads. The methods build paths under the app's internal files directory on each call. Most paths
 * are String.format templates whose %s slots the caller fills in order; in anything built on
 * TASK_DATA_PATH, the first slot is the folder directly under 任务数据.
 */
package com.ixderio.common.common.manager;

import android.os.Environment;

import com.ixderio.agmobile.common.lib.common.AppUtils;

public class TaskConstant {

    //检查数据是否加密的应用最低版本号
    public static final int SQLITE_ENCRYPT_APP_VERSION = 172;

    public static final String DB_NAME = "data.sqlite";
    public final static String DB_OLD_NAME = "db.sqlite";

    public final static String ZIP_PACKAGE_SUBFFIX = ".zjbrc";

    // SD卡路径
    public final static String OFFLINE_PATH = Environment
            .getExternalStorageDirectory()
            + "/"
            + AppUtils.getApplicationName() + "/离线数据包";

    //解密数据目录
    public final static String DECRYPT_DIR = "/离线数据包/任务数据/%s";
    /**
     * 获取解密后的shp目录
     */
    public static String DECRYPT_SHP_PATH() {
        // Java keeps method and field names apart, so this appends the same-named field declared
        // further down. The result still holds two %s slots; for a files dir of /data/app/files it
        // yields /data/app/files/离线数据包/任务数据/%s/%s/空间数据.
        return AppUtils.getApp().getFilesDir().getAbsolutePath() + DECRYPT_SHP_PATH;
    }

    /**
     * 获取解密数据目录
     */
    public static String DECRYPT_DIR() {
        // Returns a template with a single %s slot, the folder directly under 任务数据.
        return AppUtils.getApp().getFilesDir().getAbsolutePath() + DECRYPT_DIR;
    }

    // 任务数据存放路径
    public final static String TASK_DATA_PATH = OFFLINE_PATH + "/任务数据/%s";
    /**
     * 地图数据存放路径
     */
    public final static String BASE_MAP_PATH = OFFLINE_PATH + "/地图数据";

    /**
     * 任务包下载存放的路径
     */
    public final static String TASK_PACKAGE_FILE_DOWNLOAD_PATH = TASK_DATA_PATH
            + "/下载";

    /**
     * 影像底图存放路径
     */
    public final static String IMG_PATH = BASE_MAP_PATH + "/影像地图";

    /**
     * 矢量底图存放路径
     */
    public final static String VEC_PATH = BASE_MAP_PATH + "/矢量地图";

    /**
     * 高清影像底图存放路径
     */
    public final static String IMG_HD_PATH = BASE_MAP_PATH + "/高清影像地图";

    /**
     * 影像注记底图存放路径
     */
    public final static String CIA_PATH = BASE_MAP_PATH + "/影像注记";

    /**
     * 矢量注记底图存放路径
     */
    public final static String CVA_PATH = BASE_MAP_PATH + "/矢量注记";

    /**
     * 数据库存放的路径
     */
    public final static String DB_PATH = Environment.getExternalStorageDirectory()
            + "/" + AppUtils.getApplicationName() + "/database";

    /**
     * 地图mbtiles存放的路径
     */
    public final static String BASE_MAP_ORIGINAL_PATH = Environment.getExternalStorageDirectory()
            + "/" + AppUtils.getApplicationName() + "/mbtiles";
    /**
     * 原始shp存放的路径
     */
    public final static String SHP_ORIGINAL_PATH = Environment.getExternalStorageDirectory()
            + "/" + AppUtils.getApplicationName() + "/shape";
    /**
     * 空间数据存放的路径
     */
    public final static String SHP_PATH = TASK_DATA_PATH + "/%s/空间数据";

    /**
     * Three slots, and the third is a prefix: format(path, "a", "b", "c") ends in
     * /a/b/属性/c_task.json.
     */
    public static String TASK_JSON_PATH() {
        return AppUtils.getApp().getFilesDir().getAbsolutePath() + "/离线数据包/任务数据/%s/%s/属性/%s_task.json";
    }

    /**
     * Unlike TASK_JSON_PATH, the third slot takes the whole file name; this template is identical
     * to ATTRIBUTE_JSON_PATH_NEW, so the two differ only in what the caller passes.
     */
    public static String TASK_JSON_PATH_NEW() {
        return AppUtils.getApp().getFilesDir().getAbsolutePath() + "/离线数据包/任务数据/%s/%s/属性/%s";
    }

    /**
     * Same layout as TASK_JSON_PATH, but the third slot gets the _attribute.json suffix instead.
     */
    public static String ATTRIBUTE_JSON_PATH() {
        return AppUtils.getApp().getFilesDir().getAbsolutePath() + "/离线数据包/任务数据/%s/%s/属性/%s_attribute.json";
    }

    public static String ATTRIBUTE_JSON_PATH_NEW() {
        return AppUtils.getApp().getFilesDir().getAbsolutePath() + "/离线数据包/任务数据/%s/%s/属性/%s";
    }


    public final static String DECRYPT_SHP_PATH = "/离线数据包/任务数据/%s/%s/空间数据";


    // 照片存放路径
    public final static String PHOTO_ORIGINAL_PATH = Environment
            .getExternalStorageDirectory()
            + "/"
            + AppUtils.getApplicationName()
            + "/photo";

    /**
     * TASK_DATA_PATH contributes one slot, so this template takes three; PHOTO_PATH_GROUP_DIR
     * takes four and PHOTO_PATH five, each adding one level below the previous.
     */
    public final static String PHOTO_PATH_BH_DIR = TASK_DATA_PATH + "/%s/照片/%s";

    public final static String THUMB_PHOTO_PATH_BH_DIR = TASK_DATA_PATH + "/%s/缩略图/%s";

    public final static String PHOTO_PATH_GROUP_DIR = TASK_DATA_PATH + "/%s/照片/%s/%s";

    public final static String THUMB_PHOTO_PATH_GROUP_DIR = TASK_DATA_PATH + "/%s/缩略图/%s/%s";

    //影像地图
    public final static String MBTILES_TYPE_IMG = "影像";
    //矢量地图
    public final static String MBTILES_TYPE_VEC = "矢量";
    //高清影像地图
    public final static String MBTILES_TYPE_IMG_HD = "高清影像";

    public final static String PHOTO_PATH = TASK_DATA_PATH + "/%s/照片/%s/%s/%s";
    public final static String THUMB_PHOTO_PATH = TASK_DATA_PATH + "/%s/缩略图/%s/%s/%s";
    /**
     * Three slots, and the last follows 缩略图 with no separator, so the value passed for it must
     * begin with a slash or the folder name and the rest of the path run together.
     */
    public final static String THUMB_PHOTO_RELATIVE_PATH = TASK_DATA_PATH + "/%s/缩略图%s";


    /**
     * 启动下载
     */
    public static final String BROADCAST_START_DOWNLOAD = "house.startdownload";
    /*
       下载回调广播
     */
    public static final String BROADCAST_DOWNLOAD_CALLBACK = "house.download.callback";

    /*
   取消下载
 */
    public static final String BROADCAST_DOWNLOAD_CANCEL = "house.canceldownload";

    /**
     * Signature-level permission the app declares and holds: below API 33 the download services
     * take the start and cancel broadcasts only from senders that hold it.
     */
    public static final String PERMISSION_DOWNLOAD = "com.ixderio.agmobile.house.permission.DOWNLOAD";

}
