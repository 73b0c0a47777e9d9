/*
 * Holds the keyword array and the per-keyword exception map in the shapes that
 * RegexUtil.isContainsKeyWord takes.
 */
package com.ixderio.agmobile.house.utils;

import java.util.HashMap;
import java.util.Map;

public class StaticConstants {

    public static String[] REMARK_SENSITIVE_WORDS = {"军","警","兵","密","武","部队","粮仓","油库","看守所","监狱","边防","边检","哨所","海关","敏感"};


    /**
     * Builds a new map on each call, so no caller can change the exceptions another caller sees.
     */
    public static Map<String, String[]> REMARK_SENSITIVE_WORDS_EXCEPT() {

        Map<String, String[]> resultMap = new HashMap<>();
        resultMap.put("密", new String[]{"太密", "过密", "密集"});                     // 密
        return resultMap;
    }


}
