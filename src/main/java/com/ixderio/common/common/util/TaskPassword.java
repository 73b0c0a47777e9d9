/*
 * Builds a task password. The task number is cut before its last " (" or, failing that, its last
 * ".", then dashes are removed and it is uppercased, reversed and Base64-encoded.
 */
package com.ixderio.common.common.util;

import android.text.TextUtils;
import android.util.Base64;

/**
 * 密码生成
 */

public class TaskPassword {

    public static String getPassword(String taskNo) {
        if (TextUtils.isEmpty(taskNo)) {
            return "";
        }
        // " (" wins over "." when both exist, so "ab-1 (2).txt" becomes "ab-1" and then "1BA"
        // before encoding.
        int index = taskNo.lastIndexOf(" (");
        if (index == -1) {
            index = taskNo.lastIndexOf(".");
        }
        if (index < 0) {
            index = taskNo.length();
        }
        taskNo = taskNo.substring(0, index);
        String number = taskNo.replace("-", "");
        number = number.toUpperCase();
        StringBuilder sb = new StringBuilder(number);
        sb = sb.reverse();
        String pw = sb.toString();
        pw = Base64.encodeToString(pw.getBytes(), Base64.NO_WRAP);
        return pw;
    }
}
