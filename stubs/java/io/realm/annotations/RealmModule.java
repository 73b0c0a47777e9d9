package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Realm's @RealmModule: marks a module class that a RealmConfiguration names. The
 * in-memory store (see io.realm.Realm) holds any RealmModel class, so modules only describe.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmModule {
    boolean library() default false;

    boolean allClasses() default false;
}
