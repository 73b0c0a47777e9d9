/*
 * Serializable refresh event holding either an int code or an ObjectType. The no-argument form
 * uses ObjectType.CITY, and the int form leaves type null.
 */
package com.ixderio.agmobile.house.uploadfacility.moudle;

import com.ixderio.common.common.model.ObjectType;

import java.io.Serializable;

public class RefreshListEven implements Serializable {
    public int code;
    public ObjectType type;

    public RefreshListEven() {
        this(ObjectType.CITY);
    }

    public RefreshListEven(ObjectType type) {
        this.type = type;
    }

    public RefreshListEven(int code) {
        this.code = code;
    }
}
