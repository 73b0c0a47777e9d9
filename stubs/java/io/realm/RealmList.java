package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's RealmList: a plain list field of a model. The in-memory store (see Realm)
 * copies it element by element when an object is stored or detached.
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }
}
