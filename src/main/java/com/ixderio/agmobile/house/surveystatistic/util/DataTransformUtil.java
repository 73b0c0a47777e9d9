/*
 * Static helpers that turn counts and float measures into percentage strings, rounded floats and
 * ratios. Every helper goes through BigDecimal, so rounding is done on decimal digits with HALF_UP
 * and not on binary values. The chart code calls them to build center texts, marker texts and bar
 * values.
 */
package com.ixderio.agmobile.house.surveystatistic.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DataTransformUtil {

    //根据int类型数整理为百分比
    //pattern为"0.00%";
    public static String transformPercent(int mainCount,int countAll,String pattern){
        // With a zero total no division happens, and the pattern string itself is returned as the
        // text.
        if(countAll == 0){
            return pattern;
        }
        DecimalFormat df = new DecimalFormat(pattern);
        BigDecimal b1=new BigDecimal(mainCount);
        BigDecimal b2=new BigDecimal(countAll);
        // Ten fractional digits leave enough precision for the pattern to round from. For example,
        // 1 of 3 gives 0.3333333333, which "0.00%" shows as "33.33%".
        BigDecimal countPercent = b1.divide(b2,10,BigDecimal.ROUND_HALF_UP);
        String percent = df.format(countPercent);
        return percent;
    }

    //根据float类型数整理为百分比
    //pattern为"0.00%"
    public static String transformPercent(float countPercent,String pattern){
        DecimalFormat df = new DecimalFormat(pattern);
        // This constructor takes the float's exact binary value, so only the pattern decides the
        // shown rounding. For example, 0.25f with "0%" gives "25%".
        BigDecimal bigDecimal = new BigDecimal(countPercent);
        String percent = df.format(bigDecimal);
        return percent;
    }

    //两个float类型的使用BigDecimal加法
    public static float plusFloatValue(float f1,float f2){
        // Building from String.valueOf uses the float's shortest decimal text, so 0.1f and 0.2f
        // add as 0.1 + 0.2 = 0.3 before converting back to float.
        BigDecimal b1=new BigDecimal(String.valueOf(f1));
        BigDecimal b2=new BigDecimal(String.valueOf(f2));
        return b1.add(b2).floatValue();
    }

    //三个float类型的使用BigDecimal加法
    public static float plusFloatValue(float f1,float f2,float f3){
        BigDecimal b1=new BigDecimal(String.valueOf(f1));
        BigDecimal b2=new BigDecimal(String.valueOf(f2));
        BigDecimal b3=new BigDecimal(String.valueOf(f3));
        return b1.add(b2).add(b3).floatValue();
    }

    //四个float类型的使用BigDecimal加法
    public static float plusFloatValue(float f1,float f2,float f3,float f4){
        BigDecimal b1=new BigDecimal(String.valueOf(f1));
        BigDecimal b2=new BigDecimal(String.valueOf(f2));
        BigDecimal b3=new BigDecimal(String.valueOf(f3));
        BigDecimal b4=new BigDecimal(String.valueOf(f4));
        return b1.add(b2).add(b3).add(b4).floatValue();
    }

    //把指定的float类型按四舍五入保留指定位数的小数
    public static float getFloatScale(float mainValue,int scale){
        float value;
        // The same decimal-text conversion is used here, so 2.345f rounds to 2.35 at scale 2.
        BigDecimal b=new BigDecimal(String.valueOf(mainValue));
        value=b.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
        return value;
    }

    //把指定的float类型除以10000后按四舍五入保留指定位数的小数
    public static float getFloatScaleDiv(float mainValue,int scale){
        float value;
        BigDecimal b=new BigDecimal(String.valueOf(mainValue));
        // Dividing by 10000 always gives a terminating decimal, so this divide without a scale
        // cannot throw. For example, 12345 becomes 1.2345, and then 1.23 at scale 2.
        b = b.divide(new BigDecimal("10000"));
        value=b.setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
        return value;
    }

    //求相除，四舍五入保留5位小数，除数为0时返回0
    public static float getDividedFloat(int dividend,int divisor){
        if(divisor == 0){return 0;}
        BigDecimal decimal = new BigDecimal(dividend);
        // The ratio keeps five digits with HALF_UP: 3 of 4 gives 0.75, and 1 of 3 gives 0.33333.
        return decimal.divide(new BigDecimal(divisor),5,BigDecimal.ROUND_HALF_UP).floatValue();
    }

}
