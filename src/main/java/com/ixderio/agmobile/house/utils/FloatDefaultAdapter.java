/*
 * Gson adapter that reads floats leniently, turning an empty string or the text "null" into 0 and
 * otherwise using Gson's own float conversion, and writes floats back as plain JSON numbers.
 */
package com.ixderio.agmobile.house.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class FloatDefaultAdapter implements JsonDeserializer<Float>, JsonSerializer<Float> {

    @Override
    public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // getAsString throws for arrays and objects; that exception is ignored so the element
            // falls through to getAsFloat below.
            if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {//定义为float类型,如果后台返回""或者null,则返回0
                return 0f;
            }
        } catch (Exception ignore) {
        }
        try {
            return json.getAsFloat();
        } catch (NumberFormatException e) {
            // A non-numeric string such as "abc" surfaces as Gson's JsonSyntaxException.
            throw new JsonSyntaxException(e);
        }
    }

    //当转化为json的时候调用
    @Override
    public JsonElement serialize(Float src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
