/*
 * Declares a Realm library module that covers all Realm model classes in this library.
 */
package com.ixderio.agmobile.busi.common.common.model;

import io.realm.annotations.RealmModule;

@RealmModule(library = true, allClasses = true)
public class BusinessCommonRealmModule {
}
