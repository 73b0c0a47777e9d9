package io.realm;

/**
 * Stand-in for Realm's DynamicRealm as a migration sees it: it only hands out the schema, whose
 * changes have no effect on the in-memory store (its classes are the app's Java classes).
 */
public class DynamicRealm {

    private final RealmSchema schema = new RealmSchema();

    DynamicRealm() {
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
