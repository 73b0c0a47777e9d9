package io.realm.internal;

/**
 * Stand-in for Realm's RealmObjectProxy, the type of Realm's generated proxy subclasses. The
 * in-memory store (see io.realm.Realm) keeps plain model objects and makes no proxies, so no
 * object is one and the models' constructors skip realm$injectObjectContext.
 */
public interface RealmObjectProxy {

    void realm$injectObjectContext();
}
