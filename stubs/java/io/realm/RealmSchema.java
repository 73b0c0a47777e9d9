package io.realm;

/**
 * Stand-in for Realm's RealmSchema in a migration: get gives a schema for the named class. The
 * in-memory store needs no schema changes, so what a migration does with it has no effect.
 */
public class RealmSchema {

    RealmSchema() {
    }

    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema();
    }
}
