package com.ixderio.agmobile.common.lib.validate;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 集合校验工具。null is empty; a collection, map or array is empty when it has no elements; any
 * other object is not empty.
 */
public class ListUtil {

    private ListUtil() {
    }

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
