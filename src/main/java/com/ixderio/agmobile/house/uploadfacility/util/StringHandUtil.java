/*
 * Splits comma-joined picture id strings into lists and works out which old picture ids are no
 * longer among the kept files. It also maps task type names to the int codes 1 to 4 and back.
 */
package com.ixderio.agmobile.house.uploadfacility.util;

import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.model.FileBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 字符串处理
 */

public class StringHandUtil {
    public static List<String> handString(String pictureId) {
        List<String> ids = new ArrayList<>();
        // Null or empty input gives an empty list. The -1 limit keeps empty pieces, so "a,,b"
        // gives ["a", "", "b"] and "a," gives ["a", ""].
        if (!TextUtils.isEmpty(pictureId)) {
            if (!pictureId.contains(",")) {
                ids.add(pictureId);
            } else {
                String[] imageStrings = pictureId.split(",", -1);
                ids.addAll(Arrays.asList(imageStrings));
            }
        }
        return ids;
    }

    /**
     * 处理需要删除的照片
     */
    public static String transToDeletePhotoIds(String oldPictureId, HashMap<String, List<? extends FileBean>> addPicHashMap) {
        // Returns the old ids matched by no FileBean id in the map, joined with ",". Each bean
        // removes at most one occurrence, so old "a,b,c" with beans b and c leaves "a". Empty old
        // ids return "" at once, and addPicHashMap must be non-null because it is iterated.
        String deletePicture = "";
        List<String> oldPictureIds = new ArrayList<>();
        if (!TextUtils.isEmpty(oldPictureId)) {
            if (oldPictureId.contains(",")) {
                Collections.addAll(oldPictureIds, oldPictureId.split(",", -1));
            } else {
                oldPictureIds.add(oldPictureId);
            }
        } else {
            return deletePicture;
        }
        for (Map.Entry<String, List<? extends FileBean>> entry : addPicHashMap.entrySet()) {
            List<? extends FileBean> ids = entry.getValue();
            for (FileBean id : ids) {
                for (int i = 0; i < oldPictureIds.size(); i++) {
                    if (TextUtils.equals(oldPictureIds.get(i), id.getId())) {
                        oldPictureIds.remove(i);
                        break;
                    }
                }
            }
        }
        if (oldPictureIds.size() > 0) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < oldPictureIds.size(); i++) {
                ids.append(oldPictureIds.get(i));
                if (i != oldPictureIds.size() - 1) {
                    ids.append(",");
                }
            }
            deletePicture = ids.toString();
        }
        return deletePicture;
    }

    public static int handTaskType(String taskType) {
        // Unrecognised names fall back to 1. taskType must be non-null, because a switch on a null
        // String throws.
        switch (taskType) {
            case "道路调查":
                return 2;
            case "桥梁调查":
                return 3;
            case "供水调查":
                return 4;
        }
        return 1;
    }

    public static String handTaskType(int taskType) {
        // Inverse of the String overload: 1, and any other value not listed, maps to the house
        // survey name "房屋调查".
        switch (taskType) {
            case 2:
                return "道路调查";
            case 3:
                return "桥梁调查";
            case 4:
                return "供水调查";
        }
        return "房屋调查";
    }
}
