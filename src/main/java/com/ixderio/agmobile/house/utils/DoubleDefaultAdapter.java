/*
 * Gson adapter that reads a Double leniently, turning an empty string or the text "null" into 0.0
 * instead of failing, and writes a Double as a plain JSON number. deserialize checks the string
 * form first, then falls back to Gson's numeric conversion.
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

/**
 * 去解析Double类型为空字符串的情况，返回0
 */
public class DoubleDefaultAdapter implements JsonDeserializer<Double>,
        JsonSerializer<Double> {

    @Override
    public Double deserialize(JsonElement json, Type typeOfT,
                              JsonDeserializationContext context) throws JsonParseException {
        // Elements that cannot be read as a string throw here; the exception is ignored so they
        // still reach the numeric parse below.
        try {
            if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) { //定义为double,空值返回0
                return 0.0;
            }
        } catch (Exception ignore) {

        }

        try {
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            // A non-numeric string such as "abc" becomes a JsonSyntaxException, the error type
            // Gson uses for malformed input.
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
