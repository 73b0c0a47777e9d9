/*
 * Gson adapter for Number in which blank or "null" strings yield null instead of 0. Other values
 * come back as the parsed Number, text that is not numeric raises JsonSyntaxException, and
 * serialization writes a JSON number.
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

public class NumberNullDefaultAdapter implements JsonDeserializer<Number>, JsonSerializer<Number> {

    @Override
    public Number deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Objects and arrays make getAsString throw; the exception is swallowed so they move on to
        // getAsNumber.
        try {
            if ("".equals(json.getAsString()) || "null".equals(json.getAsString())) {  //定义为Number类型,如果后台返回""或者null,则返回null
                return null;
            }
        } catch (Exception ignore) {
        }

        try {
            Number number = json.getAsNumber();
            // Forces string input such as "12a" to be parsed here, so it fails as a
            // NumberFormatException and is wrapped below.
            number.doubleValue();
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
