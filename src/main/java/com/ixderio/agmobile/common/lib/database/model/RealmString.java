package com.ixderio.agmobile.common.lib.database.model;

import io.realm.RealmObject;

/**
 * 只有一个属性的 {@link RealmObject} 类, 表示 List of non-{@link RealmObject}s, 例如 {@link String}s
 */
public class RealmString extends RealmObject {
    public String string;

    /**
     * Realm needs a public no-argument constructor to create instances when it reads objects back.
     */
    public RealmString() {
    }

    public RealmString(String string) {
        this.string = string;
    }

}
