package com.ixderio.agmobile.common.lib.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Json 工具类
 */

public final class JsonUtil {
    /**
     * One Gson instance serves every call. Dates are written and parsed as "yyyy-MM-dd HH:mm:ss",
     * so changing this pattern changes every date string this class produces or accepts.
     */
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private JsonUtil() {
    }

    /**
     * 将gson字符串转化为实体对象
     *
     * @param json
     * @param cls
     * @param <T>
     * @return
     * @throws JsonSyntaxException
     */
    public static <T> T getObject(String json, Class<T> cls) throws JsonSyntaxException {
        return gson.fromJson(json, cls);
    }


    /**
     * Serializes the object and parses the text again, so a map of field names can become a typed
     * object. Keys with no matching field are dropped, and fields with no key keep their defaults.
     */
    public static <T> T getObjectFormMap(Object object, Class<T> cls) throws JsonSyntaxException {
        return gson.fromJson(gson.toJson(object), cls);
    }

    /**
     * Converts each element on its own and keeps the order. An empty list gives an empty list, and
     * a null list throws NullPointerException.
     */
    public static <T> List<T> getObjectList(ArrayList<?> listObject, Class<T> cls) {
        List<T> list = new ArrayList<>();
        for (Object obj : listObject) {
            list.add(getObjectFormMap(obj, cls));
        }
        return list;
    }
    /**
     * 将gson字符串转化为实体对象
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     * @throws JsonSyntaxException
     */
    public static <T> T getObject(String json, Type type) throws JsonSyntaxException {
        return gson.fromJson(json, type);
    }

    /**
     * 将gson字符串转化为实体对象
     *
     * @param json
     * @param cls
     * @param <T>
     * @return
     * @throws JsonSyntaxException
     */
    public static <T> T getObject(JsonReader json, Class<T> cls) throws JsonSyntaxException {
        return gson.fromJson(json, cls);
    }

    /**
     * 将gson字符串转化为实体对象
     *
     * @param json
     * @param type
     * @param <T>
     * @return
     * @throws JsonSyntaxException
     */
    public static <T> T getObject(JsonReader json, Type type) throws JsonSyntaxException {
        return gson.fromJson(json, type);
    }

    /**
     * 将实体对象转化为 gson字符串
     *
     * @param object
     * @return
     * @throws JsonSyntaxException
     */
    public static String getJson(Object object) throws JsonSyntaxException {
        return gson.toJson(object);
    }
}
