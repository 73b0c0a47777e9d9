package io.realm;

/**
 * Stand-in for Realm's RealmMigration: called by Realm.getInstance when a configuration asks for
 * a higher schema version than the in-memory store was opened with (see Realm).
 */
public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
