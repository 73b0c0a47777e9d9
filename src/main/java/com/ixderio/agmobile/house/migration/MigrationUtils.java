/*
 * Tells whether old task or map data is left to migrate, by checking that the old folder exists
 * and lists at least one entry. An empty folder, or one whose listing returns null, counts as
 * nothing to migrate.
 */
package com.ixderio.agmobile.house.migration;

import com.ixderio.common.common.manager.TaskConstant;

import java.io.File;

/**
 * 迁移工具类
 */

public class MigrationUtils {
    /**
     * Built from the same constants MigrationRepository copies from.
     */
    public static final String originalPhotoPath = TaskConstant.PHOTO_ORIGINAL_PATH;
    public static final String originalMapPath = TaskConstant.BASE_MAP_ORIGINAL_PATH;

    /**
     * 判断原始任务数据是否存在
     */
    public static boolean isOriginalDataExists() {
        File dir = new File(originalPhotoPath);

        if (dir.exists()) {
            File[] files = dir.listFiles();
            return files != null && files.length > 0 ? true : false;
        }

        return false;
    }

    /**
     * 判断原始地图数据是否存在
     */
    public static boolean isOriginalMapExists() {
        File dir = new File(originalMapPath);

        if (dir.exists()) {
            File[] files = dir.listFiles();
            return files != null && files.length > 0 ? true : false;
        }

        return false;
    }
}
