package io.realm;

/**
 * Stand-in for Realm's RealmObject: the base class of the app's stored models. It holds no state,
 * so Gson and Serializable see only the model's own fields. Whether an object is stored is kept by
 * the in-memory store (see Realm), not here.
 */
public abstract class RealmObject implements RealmModel {
}
