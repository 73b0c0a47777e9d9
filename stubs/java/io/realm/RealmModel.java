package io.realm;

/**
 * Stand-in for Realm's RealmModel: the marker of a class whose objects the in-memory store of
 * this stand-in (see Realm) can hold.
 */
public interface RealmModel {
}
