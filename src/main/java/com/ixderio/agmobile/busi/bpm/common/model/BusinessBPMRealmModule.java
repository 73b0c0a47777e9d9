/*
 * Realm module that includes every Realm model class compiled with it and declares itself a
 * library module.
 */
package com.ixderio.agmobile.busi.bpm.common.model;

import io.realm.annotations.RealmModule;

@RealmModule(allClasses = true, library = true)
public class BusinessBPMRealmModule {
}
