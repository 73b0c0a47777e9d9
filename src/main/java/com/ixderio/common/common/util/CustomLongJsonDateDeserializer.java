package com.ixderio.common.common.util;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads a date field into milliseconds: the server sends either a number of milliseconds or a
 * date text "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd". Empty text gives null.
 */
public class CustomLongJsonDateDeserializer extends JsonDeserializer<Long> {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    @Override
    public Long deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        if (parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
            return parser.getLongValue();
        }
        String text = parser.getText();
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        text = text.trim();
        if (text.matches("-?\\d+")) {
            return Long.parseLong(text);
        }
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        throw context.weirdStringException(Long.class, "not a date: " + text);
    }
}
