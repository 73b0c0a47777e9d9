/*
 * Converts decimal-degree coordinates to degree/minute/second text, either as a sign-free
 * "d/1,m/1,s/1" rational string or via Android's colon form, and parses the colon form back into a
 * signed decimal value.
 */
package com.ixderio.common.common.util;

import android.location.Location;

public class GPSUtils {

    public static String GPSConvert(Double location) {
        // 判断经纬度是否合理
        if (location < -180.0 || location > 180.0 || Double.isNaN(location)) {
            return "";
        }

        // 结果为"度/1,分/1,秒/1"格式的字符串
        StringBuilder res = new StringBuilder();

        // 将location置为正数
        if (location < 0) {
            location = -location;
        }


        // 得到度(degree)
        int degree = (int) Math.floor(location);
        res.append(degree);
        res.append("/1");
        res.append(",");

        // 算出余下的值
        location = (location - degree) * 60;

        // 得到分(minute)
        int minute = (int) Math.floor(location);
        res.append(minute);
        res.append("/1");
        res.append(",");

        // 算出余下的值
        location = (location - minute) * 60;

        // 得到浮点型的秒(second)
        double second = (location);

        // 将浮点型的秒(second)换成整型
        res.append((int) Math.floor(second));
        res.append("/1");

        // Example: 12.5 gives degree 12, then 0.5*60 = 30 minutes, then 0 seconds, so
        // "12/1,30/1,0/1"; seconds are floored, not rounded.
        return res.toString();
    }

    /**
     * 度转为"度:分:秒"格式的字符串
     */

    public static String convertToDegree(double location){
        return Location.convert(location,Location.FORMAT_SECONDS);
    }

    public static Double convertToCoordinate(String location){
        if(location==null){
            return null;
        }
        // With limit 3, anything after the second colon stays in the seconds field.
        String[] strs = location.split(":",3);
        // The sign is read from the text so "-0:30:0" still yields -0.5; "-12:30:0" gives 12+0.5,
        // negated to -12.5.
        boolean negative = strs[0].trim().startsWith("-");
        Double degree = Math.abs(Double.parseDouble(strs[0]))+
                Double.parseDouble(strs[1])/60+
                Double.parseDouble(strs[2])/3600;
        return negative ? -degree : degree;
    }


}
