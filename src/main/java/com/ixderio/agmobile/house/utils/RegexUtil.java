/*
 * Decides whether text holds any sensitive keyword, reading each keyword and each exception word
 * as a regular expression. isContainsKeyWord walks the keywords in order. When a keyword has
 * exception words, it compares hit counts from containsKeyWordTimes instead of testing for a plain
 * match.
 */
package com.ixderio.agmobile.house.utils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {


    /**
     * 字段中是否含有指定关键字之一
     *
     * @param str          字段
     * @param keyWords     关键字数组
     * @param exceptWords  除外字符串数组
     * @return 是否包含
     */
    public static boolean isContainsKeyWord(String str, String[] keyWords, Map<String, String[]> exceptWords) {

        if (keyWords == null || keyWords.length <= 0) {
            return false;
        }

        for (String keyWord : keyWords) {
            // The lookahead makes the pattern match the whole text exactly when the keyword occurs
            // anywhere in it; this is used only for keywords without exceptions.
            Matcher keyWordMatcher = Pattern.compile("(?=[\\s\\S]*" + keyWord + ")^[\\s\\S]*$").matcher(str);
            String[] exceptWord = exceptWords.get(keyWord) == null ? new String[0] : exceptWords.get(keyWord);
            if (exceptWord.length > 0) {

                int exceptionCount = 0;
                for (String except : exceptWord) {
                    exceptionCount += containsKeyWordTimes(str, except);
                }

                // Hits inside exception words are discounted: for 密 with 太密 and 密集, the text
                // 太密，有密码 gives 2 keyword hits against 1 exception hit, so it counts; 太密 alone
                // gives 1 against 1 and does not.
                if (containsKeyWordTimes(str, keyWord) > exceptionCount) {
                    return true;
                }

            } else if (keyWordMatcher.matches()) {
                return true;
            }
        }

        return false;
    }



    /**
     * 一段文字中包含某个关键字的个数
     * @param str 字段
     * @param keyWord 关键字
     * @return 包含个数
     */
    public static int containsKeyWordTimes(String str, String keyWord) {

        int n = 0;

        // find counts non-overlapping matches, scanning left to right.
        Matcher matcher = Pattern.compile(keyWord).matcher(str);
        while (matcher.find()) {
            n++;
        }

        return n;
    }

}
