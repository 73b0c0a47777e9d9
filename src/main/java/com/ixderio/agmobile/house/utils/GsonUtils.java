/*
 * Wraps two preconfigured Gson instances for turning objects into JSON and back, plus a map parser
 * that uses fastjson. Most methods go through gson; only the three-argument getObject uses
 * nullDefaultGson. The map and list conversions write the source back to JSON and parse it again,
 * so the same number adapters and date format apply to them as to raw JSON text.
 */
package com.ixderio.agmobile.house.utils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.LongSerializationPolicy;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GsonUtils {

    /**
     * Used by every method except the three-argument getObject. Boxed and primitive Integer,
     * Double, Float and Long, plus Number, each get a registered adapter, and dates are read and
     * written as year-month-day hour:minute:second.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerDefaultAdapter())
            .registerTypeAdapter(Double.class, new DoubleDefaultAdapter())
            .registerTypeAdapter(Float.class, new FloatDefaultAdapter())
            .registerTypeAdapter(Long.class, new LongDefaultAdapter())
            .registerTypeAdapter(Number.class, new NumberDefaultAdapter())
            .registerTypeAdapter(int.class, new IntegerDefaultAdapter())
            .registerTypeAdapter(double.class, new DoubleDefaultAdapter())
            .registerTypeAdapter(float.class, new FloatDefaultAdapter())
            .registerTypeAdapter(long.class, new LongDefaultAdapter())
            .setLongSerializationPolicy(LongSerializationPolicy.STRING)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    /**
     * Matches gson except for boxed Integer, Double and Number, which use the null-default
     * adapters. For Number, blank or "null" text becomes null instead of 0. Primitives, Float and
     * Long keep the zero-default adapters.
     */
    private static final Gson nullDefaultGson = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntegerNullDefaultAdapter())
            .registerTypeAdapter(Double.class, new DoubleNullDefaultAdapter())
            .registerTypeAdapter(Float.class, new FloatDefaultAdapter())
            .registerTypeAdapter(Long.class, new LongDefaultAdapter())
            .registerTypeAdapter(Number.class, new NumberNullDefaultAdapter())
            .registerTypeAdapter(int.class, new IntegerDefaultAdapter())
            .registerTypeAdapter(double.class, new DoubleDefaultAdapter())
            .registerTypeAdapter(float.class, new FloatDefaultAdapter())
            .registerTypeAdapter(long.class, new LongDefaultAdapter())
            .setLongSerializationPolicy(LongSerializationPolicy.STRING)
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .create();

    public static String getJson(Object value) throws JsonSyntaxException {
        return gson.toJson(value);
    }

    public static <T> T getObject(String json, Class<T> classOfT) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    public static HashMap<String,Object> genMapFromString(String defAttr) {
        // Gson's JsonParser reads the text leniently, and toString writes it back as standard
        // JSON, which fastjson then maps into a HashMap.
        return JSON.parseObject(new JsonParser().parse(defAttr).toString(), HashMap.class);
    }

    /**
     * Converts map into clz by a JSON round trip through gson, so keys bind to fields by Gson's
     * usual naming rules.
     */
    public static <T> T getObjectFormMap(Object map, Class<T> clz) throws JsonSyntaxException {
        return gson.fromJson(gson.toJson(map), clz);
    }

    /**
     * Converts each element with the same round trip as getObjectFormMap and keeps the input
     * order. An empty list gives an empty result, and a null list throws NullPointerException.
     */
    public static <T> List<T> getObjectList(ArrayList<?> liseMap, Class<T> clz) {
        List<T> list = new ArrayList<>();
        for (Object o:liseMap) {
            list.add(gson.fromJson(gson.toJson(o), clz));
        }
        return list;
      }

    /**
     * Takes a Type so that generic targets, such as a TypeToken's List type, can be read.
     */
    public static <T> T getObject(String json, Type type) throws JsonSyntaxException {
        return gson.fromJson(json, type);
    }

    // The flag is not consulted: this overload always uses the null-default Gson
    public static <T> T getObject(String json, Type type, boolean isNullDefault) throws JsonSyntaxException {
        return nullDefaultGson.fromJson(json, type);
    }

    public static <T> T getObject(JsonReader json, Class<T> classOfT) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    public static <T> T getObject(JsonReader json, Type type) throws JsonSyntaxException {
        return gson.fromJson(json, type);
    }

}
