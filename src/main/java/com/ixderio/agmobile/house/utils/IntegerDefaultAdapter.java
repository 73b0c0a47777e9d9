/*
 * Gson adapter for Integer fields that reads a blank value as 0: the text "" or "null" gives 0,
 * any other value is read as an int, so "12" gives 12, and writing puts the number back unchanged.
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
 * 去解析Integer类型为空字符串的情况，返回0
 */
public class IntegerDefaultAdapter implements JsonDeserializer<Integer>,
        JsonSerializer<Integer> {

    @Override
    public Integer deserialize(JsonElement json, Type typeOfT,
                               JsonDeserializationContext context) throws JsonParseException {
        try {
            // A JSON number such as 5 also passes this check, as "5"; anything getAsString rejects
            // is ignored here and left to getAsInt.
            if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) { //定义为int类型,空值返回0
                return 0;
            }
        } catch (Exception ignore) {

        }

        try {
            return json.getAsInt();
        } catch (NumberFormatException e) {
            // Text that is not a number, such as "abc", surfaces as Gson's syntax error.
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
