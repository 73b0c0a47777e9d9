/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss text in the default time zone, building a new
 * formatter on each call.
 */
package com.ixderio.agmobile.house.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String parseTimeStamp(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return simpleDateFormat.format(new Date(timeStamp));
    }
}
