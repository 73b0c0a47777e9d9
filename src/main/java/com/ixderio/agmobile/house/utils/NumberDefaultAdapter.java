/*
 * Gson adapter for Number. Blank or "null" strings become 0, other values come back as the parsed
 * Number, and text that is not numeric raises JsonSyntaxException. Serialization writes the Number
 * as a JSON number primitive.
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

public class NumberDefaultAdapter implements JsonDeserializer<Number>, JsonSerializer<Number> {

    @Override
    public Number deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {  //定义为Number类型,如果后台返回""或者null,则置0
                // The int literal boxes to Integer 0, so callers get an Integer zero rather than a
                // Long or Double one.
                return 0;
            }
        } catch (Exception ignore) {
        }

        try {
            // For a JSON string, getAsNumber defers parsing, so "abc" fails only at the
            // doubleValue call below.
            Number number = json.getAsNumber();
            number.doubleValue(); // parse now so malformed text is rejected here
            return number;
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }

    @Override
    public JsonElement serialize(Number src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }


}
