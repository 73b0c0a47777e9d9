/*
 * A Realm-persisted key/value pair, used as one entry in a widget's property list; two instances
 * count as equal when their keys match, whatever their values.
 */
package com.ixderio.agmobile.busi.bpm.form.model;

import io.realm.RealmObject;

public class Property extends RealmObject {
    private String key;         // 键
    private String value;       // 值

    public Property() {

    }

    public Property(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks at the key only: Property("a","1") equals Property("a","2"), and two null
        // keys are equal; any argument that is not a Property falls back to the inherited equals.
        if (obj != null && obj instanceof Property) {
            String otherKey = ((Property) obj).getKey();
            if (this.key == null && otherKey != null) {
                return false;
            }
            if (this.key != null && otherKey == null) {
                return false;
            }
            if (this.key == null) {
                return true;
            }
            return this.key.equals(otherKey);
        } else {
            return super.equals(obj);
        }
    }
}
