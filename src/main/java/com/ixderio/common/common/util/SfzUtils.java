/*
 * Masks, recognises and validates ID numbers. getEncrySfzh hides the middle characters.
 * checkEncrySfz returns "" for strings in a known masked shape, and otherwise hands the string to
 * checkSFZ. checkSFZ returns "" when the number is valid and a Chinese error message when it is
 * not. It checks the format against five regex forms, then a two-digit region prefix for 15- and
 * 18-character numbers. checkIDCard supplies the weighted check-digit test used for 18-character
 * numbers.
 */
package com.ixderio.common.common.util;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.regex.Pattern;

public class SfzUtils {

    /**
     * 对身份证号进行加密
     */
    public static String getEncrySfzh(String sfzh) {
        String encrySfzh = "";
        if (StringUtil.isEmpty(sfzh)) {
            return "";
        }
        // The output always has the same length as the input. 18 characters keep the first 4 and
        // last 3 (4+11+3). 15 characters keep 4+8+3. Input ending in ")" keeps 2 plus the last 5,
        // so "A123456(7)" becomes "A1***56(7)". Other input of 5 or more keeps 2 plus the last 3.
        // Shorter input matching no branch returns "".
        if (sfzh.length() == 18) {
            encrySfzh = sfzh.substring(0, 4) + "***********" + sfzh.substring(sfzh.length() - 3);
        } else if (sfzh.length() == 15) {
            encrySfzh = sfzh.substring(0, 4) + "********" + sfzh.substring(sfzh.length() - 3);
        } else if (sfzh.endsWith(")") && sfzh.length() >= 7) {
            String special = "";
            for (int i = 0; i < sfzh.length() - 7; i++) {
                special += "*";
            }
            encrySfzh = sfzh.substring(0, 2) + special + sfzh.substring(sfzh.length() - 5);
        } else if (sfzh.length() >= 5) {
            String special = "";
            for (int i = 0; i < sfzh.length() - 5; i++) {
                special += "*";
            }
            encrySfzh = sfzh.substring(0, 2) + special + sfzh.substring(sfzh.length() - 3);
        }
        return encrySfzh;
    }

    public static String checkEncrySfz(String s) {
        // The third and fourth alternatives match the 18- and 15-character output of getEncrySfzh.
        // Any string that fails every alternative, including a masked one in another shape, goes
        // on to full validation.
        if (Pattern.matches("^[1-9]\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*(\\d|[xX])$"
                + "|^[1-9]\\*\\*\\*\\*\\*\\*\\*\\*(\\d|[xX])$"
                + "|^[1-9]\\d{3}\\*{11}\\d{2}(\\d|[xX])$"
                + "|^[1-9]\\d{3}\\*{8}\\d{2}(\\d|[xX])$"
                + "|^(\\s?[A-Za-z])(\\*\\*\\*\\*\\*\\*|\\*\\*\\*\\*\\*\\*\\*)(\\([0-9aA]\\)|[0-9aA])$"
                + "|^[a-zA-Z](\\*\\*\\*\\*\\*\\*\\*\\*)[0-9]$"
                + "|^[1|5|7](\\*\\*\\*\\*\\*\\*)\\([0-9a-zA-Z]\\)$", s)) { // 如果是加密的身份证号则不进入验证校验
            return "";
        }
        return checkSFZ(s);
    }

    public static String checkSFZ(String sfz) {

        String countryCode = "100000000000001";
        String formatErrorTip = "身份证号格式错误";
        String idcard1 = "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[012])(0[1-9]|[12]\\d|3[01])\\d{3}(\\d|[xX])$";
        String idcard2 = "^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{2}[0-9Xx]$";
        String idcard3 = "^((\\s?[A-Za-z])|([A-Za-z]{2}))\\d{6}(\\([0-9aA]\\)|[0-9aA])$";
        String hkidCard = "^[a-zA-Z][0-9]{9}$";
        String macaoIsCard = "^[1|5|7][0-9]{6}\\([0-9a-zA-Z]\\)$";
        // These two exact values short-circuit before the regex: the first is always accepted and
        // the all-ones value is always rejected.
        if (StringUtil.isTwoStringEqual(countryCode, sfz)) {
            return "";
        }
        if (StringUtil.isTwoStringEqual("111111111111111", sfz)) {
            return formatErrorTip;
        }
        // Each alternative carries its own anchors, and Pattern.matches requires the whole string.
        // The number passes if any single form fits.
        boolean matches = Pattern.matches(idcard1 + "|" + idcard2 + "|" + idcard3 + "|" + hkidCard + "|" + macaoIsCard, sfz);


        String gavernarea = "{\"11\": \"北京\",\n" +
                "            \"12\": \"天津\",\n" +
                "            \"13\": \"河北\",\n" +
                "            \"14\": \"山西\",\n" +
                "            \"15\": \"内蒙古\",\n" +
                "            \"21\": \"辽宁\",\n" +
                "            \"22\": \"吉林\",\n" +
                "            \"23\": \"黑龙江 \",\n" +
                "            \"31\": \"上海\",\n" +
                "            \"32\": \"江苏\",\n" +
                "            \"33\": \"浙江\",\n" +
                "            \"34\": \"安徽\",\n" +
                "            \"35\": \"福建\",\n" +
                "            \"36\": \"江西\",\n" +
                "            \"37\": \"山东\",\n" +
                "            \"41\": \"河南\",\n" +
                "            \"42\": \"湖北 \",\n" +
                "            \"43\": \"湖南\",\n" +
                "            \"44\": \"广东\",\n" +
                "            \"45\": \"广西\",\n" +
                "            \"46\": \"海南\",\n" +
                "            \"50\": \"重庆\",\n" +
                "            \"51\": \"四川\",\n" +
                "            \"52\": \"贵州\",\n" +
                "            \"53\": \"云南\",\n" +
                "            \"54\": \"西藏 \",\n" +
                "            \"61\": \"陕西\",\n" +
                "            \"62\": \"甘肃\",\n" +
                "            \"63\": \"青海\",\n" +
                "            \"64\": \"宁夏\",\n" +
                "            \"65\": \"新疆\",\n" +
                "            \"71\": \"台湾\",\n" +
                "            \"81\": \"香港\",\n" +
                "            \"82\": \"澳门\",\n" +
                "            \"91\": \"国外\"\n" +
                "}";
        Gson gson = new Gson();
        HashMap<String, String> area = gson.fromJson(gavernarea, new TypeToken<HashMap<String, String>>() {
        }.getType());
        // The area map is parsed from JSON on every call. Only mainland forms reach 15 or more
        // characters (the other forms top out at 11), so only they get the prefix lookup. Only
        // 18-character numbers get the check-digit test.
        if (!StringUtil.isEmpty(sfz) && matches) {
            if (sfz.length() >= 15) {
                String idtozone = sfz.substring(0, 2);
                if (area.get(idtozone) == null) {
                    return "身份证号地址编码错误";
                }
            }
            if (sfz.length() == 18) {
                if (!checkIDCard(sfz)) {
                    return "身份证号校验位错误";
                }
            }
            return "";
        }
        return formatErrorTip;
    }

    /**
     * 公式验证
     * 验证身份证号
     *
     * @param IDCardNo 18位身份证号
     */
    public static boolean checkIDCard(String IDCardNo) {
        //第十八位数字(校验码)接收Y值进行验证
        String verify;
        // Expects at least 18 characters, since it reads chars[17]. checkSFZ only calls it after
        // idcard1 or idcard2 matched, which guarantees 17 leading digits, so parseInt cannot fail
        // there. Weights come from 2^(17-i) mod 11; for i=0 that is 131072 mod 11 = 7.
        char[] chars = IDCardNo.toCharArray();
        //参与计算的位数(前17位)
        int indexs = chars.length - 1;
        double sumValue = 0;//单个位的加权值
        double total = 0;//加权值累加和
        double index = 0;//权重的指数

        //前17位按 2^(17-i) % 11 加权累加
        for (int i = 0; i < indexs; i++) {
            sumValue = Integer.parseInt(String.valueOf(chars[i]));
            index = 17 - i;
            sumValue = sumValue * (Math.pow(2, index) % 11);
            total += sumValue;
        }
        verify = String.valueOf(chars[17]).toUpperCase();
        // 由累加和模11的值得出校验码，并与第十八位比较
        switch ((int) (total % 11)) {
            case 0:
                return verify.equals("1");
            case 1:
                return verify.equals("0");
            case 2:
                return verify.equals("X");
            default:
                return verify.equals((12 - (int) (total % 11)) + "");
        }
    }
}
