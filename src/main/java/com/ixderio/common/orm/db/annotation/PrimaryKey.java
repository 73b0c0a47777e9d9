/*
 * Marks the key field of an entity; TableManager prefers it over a field named id or _id and reads
 * how the key is assigned from value.
 */
package com.ixderio.common.orm.db.annotation;

import com.ixderio.common.orm.db.enums.AssignType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();
}
