package io.realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Realm's DynamicRealmObject: an object of a migration addressed by field name. Its
 * values live in a map; an unset int reads as 0.
 */
public class DynamicRealmObject {

    private final Map<String, Object> values = new HashMap<>();

    DynamicRealmObject() {
    }

    public int getInt(String fieldName) {
        Object value = values.get(fieldName);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void setString(String fieldName, String value) {
        values.put(fieldName, value);
    }
}
