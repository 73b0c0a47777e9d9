package com.ixderio.common.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * A time in milliseconds as "yyyy-MM-dd" in the device's time zone.
     */
    public static String getFormatYMD(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
