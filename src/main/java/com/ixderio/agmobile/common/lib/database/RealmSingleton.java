/*
 * Shares one RealmConfiguration through a lazily created, double-checked singleton. init must run
 * before getRealm, which opens a Realm with that configuration on each call.
 */
package com.ixderio.agmobile.common.lib.database;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmSingleton {

    private RealmConfiguration configuration;

    public RealmSingleton() {
    }

    public void init(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static RealmSingleton getInstance() {
        if (instance == null) {
            synchronized (RealmSingleton.class) {
                if (instance == null) {
                    instance = new RealmSingleton();
                }
            }
        }
        return instance;
    }

    private static RealmSingleton instance;

    public Realm getRealm() {
        return Realm.getInstance(configuration);
    }

}
