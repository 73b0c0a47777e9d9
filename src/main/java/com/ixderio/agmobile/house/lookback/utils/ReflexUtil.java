/*
 * Sets a field declared directly on the given class by reflection, ignoring access modifiers, and
 * returns whether the write worked.
 */
package com.ixderio.agmobile.house.lookback.utils;

import java.lang.reflect.Field;

public class ReflexUtil {

    public static boolean setProperty(Class<?> cls,Object obj,String property,Object value) {
        Field field = null;
        try {
            field = cls.getDeclaredField(property);
            field.setAccessible(true);
            field.set(obj,value);
            return true;
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only when the field is missing or cannot be written; the error is just logged.
        return false;

    }
}
