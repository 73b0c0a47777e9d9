/*
 * Declares a Realm library module that includes every Realm model class in this library.
 */
package com.ixderio.common;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, allClasses = true)
public class CommonRealmModule {

}
