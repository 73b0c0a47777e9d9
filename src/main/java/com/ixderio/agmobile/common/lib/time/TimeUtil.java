package com.ixderio.agmobile.common.lib.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间格式化工具。A new formatter is made per call because SimpleDateFormat is not thread-safe;
 * all formats use the default time zone.
 */
public class TimeUtil {

    /** compareDate type: difference in whole days */
    public static final int COMPARE_DAY = 0;
    /** compareDate type: difference in whole hours */
    public static final int COMPARE_HOUR = 1;
    /** compareDate type: difference in whole minutes */
    public static final int COMPARE_MINUTE = 2;

    private static final String YMD = "yyyy-MM-dd";
    private static final String YMDS = "yyyy-MM-dd HH:mm:ss";

    private TimeUtil() {
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 毫秒时间戳转 "yyyy-MM-dd HH:mm:ss"
     */
    public static String parseTimeStamp(long timeStamp) {
        return format(YMDS).format(new Date(timeStamp));
    }

    public static String getStringTimeYMD(Date date) {
        return format(YMD).format(date);
    }

    public static String getStringTimeYMDChines(Date date) {
        return format("yyyy年MM月dd日").format(date);
    }

    public static String getStringTimeYMDS(Date date) {
        return format(YMDS).format(date);
    }

    public static String getStringTimeYMDSFromDate(Date date) {
        return getStringTimeYMDS(date);
    }

    /**
     * Parses "yyyy-MM-dd" to the start of that day.
     */
    public static Date getDateTimeYMD(String time) throws ParseException {
        return format(YMD).parse(time);
    }

    /**
     * 毫秒数转 "mm:ss"，minutes go past 59 for long media.
     */
    public static String getFormattedTimemmss(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Compares two "yyyy-MM-dd" dates (a longer text such as "yyyy-MM-dd HH:mm:ss" is read up to
     * its date). The difference is end minus start, in days for
     * COMPARE_DAY, hours for COMPARE_HOUR and minutes for COMPARE_MINUTE.
     */
    public static TimeCompare compareDate(String startTime, String endTime, int type) throws ParseException {
        // Both dates are read as UTC so that a daylight-saving change between them does not cut a
        // day short.
        SimpleDateFormat utc = format(YMD);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long millis = utc.parse(endTime).getTime() - utc.parse(startTime).getTime();
        long unit;
        switch (type) {
            case COMPARE_HOUR:
                unit = 60L * 60 * 1000;
                break;
            case COMPARE_MINUTE:
                unit = 60L * 1000;
                break;
            default:
                unit = 24L * 60 * 60 * 1000;
                break;
        }
        return new TimeCompare(millis / unit);
    }
}
