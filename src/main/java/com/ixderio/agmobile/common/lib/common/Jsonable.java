/*
 * Gives implementers Gson JSON conversion using the runtime class; fromJson builds a new object
 * and leaves this one unchanged.
 */
package com.ixderio.agmobile.common.lib.common;

import com.google.gson.Gson;

/**
 * Json接口
 */
public interface Jsonable {
    default String toJson() {
        return new Gson().toJson(this);
    }

    default Jsonable fromJson(String json) {
        return new Gson().fromJson(json, this.getClass());
    }
}
