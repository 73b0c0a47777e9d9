/*
 * The Realm module covers every Realm model class in this library.
 */
package com.ixderio.agmobile.common.view.common.model;

import io.realm.annotations.RealmModule;

@RealmModule(allClasses = true, library = true)
public class CommonViewRealmModule {
}
