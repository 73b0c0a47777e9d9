/*
 * Stores and reads single values in the private "share_date" preferences file, choosing the typed
 * put or get call from the runtime class of the value passed in. Only String, Integer, Boolean,
 * Float and Long are handled.
 */
package com.ixderio.agmobile.house.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixderio.common.common.BaseApplication;

public class SharedPreferencesUtils {

    public static void setParam(String key,Object object){

        String type = object.getClass().getSimpleName();
        SharedPreferences sp = BaseApplication.getHouseApplicationContext().getSharedPreferences("share_date", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Other types, such as a Double, match no branch; commit still runs, but nothing is
        // written. A null object throws NullPointerException at getClass, and commit writes
        // synchronously.
        if("String".equals(type)){
            editor.putString(key, (String)object);
        }
        else if("Integer".equals(type)){
            editor.putInt(key, (Integer)object);
        }
        else if("Boolean".equals(type)){
            editor.putBoolean(key, (Boolean)object);
        }
        else if("Float".equals(type)){
            editor.putFloat(key, (Float)object);
        }
        else if("Long".equals(type)){
            editor.putLong(key, (Long)object);
        }
        editor.commit();
    }

    /**
     * The default's class picks the getter: getParam("count", 0) calls getInt and returns 0 if the
     * key is absent. A key stored under another type makes the getter throw ClassCastException.
     */
    public static Object getParam(String key,Object object){

        String type = object.getClass().getSimpleName();
        SharedPreferences sp = BaseApplication.getHouseApplicationContext().getSharedPreferences("share_date", Context.MODE_PRIVATE);

        if( "String".equals(type)) {
            return sp.getString(key, (String)object);
        }
        else if("Integer".equals(type))
        {
            return sp.getInt(key, (Integer)object);
        }
        else if("Boolean".equals(type))
        {
            return sp.getBoolean(key, (Boolean)object);
        }
        else if("Float".equals(type))
        {
            return sp.getFloat(key, (Float)object);
        }
        else if("Long".equals(type))
        {
            return sp.getLong(key, (Long)object);
        }

        // Reached only when the default has an unsupported type.
        return null;
    }
}
