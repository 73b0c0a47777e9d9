package com.ixderio.agmobile.common.lib.validate;

/**
 * 字符串校验工具
 * <p>
 * isEmpty only checks for null or a zero length. isNull also treats blank text and the text
 * "null" (any case) as missing, because values that went through String.valueOf or a JSON null
 * arrive as "null".
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isNotNull(String str) {
        return !isNull(str);
    }

    /**
     * Two nulls are equal; a null and a non-null are not.
     */
    public static boolean isTwoStringEqual(String str1, String str2) {
        if (str1 == null) {
            return str2 == null;
        }
        return str1.equals(str2);
    }

    /**
     * Returns defaultValue when value is null or isNull holds for its text.
     */
    public static String getNotNullString(String value, String defaultValue) {
        return isNull(value) ? defaultValue : value;
    }

    public static String getNotNullString(Object value, String defaultValue) {
        return value == null ? defaultValue : getNotNullString(value.toString(), defaultValue);
    }
}
