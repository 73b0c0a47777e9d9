/*
 * Four-argument function type with its own type for each argument and for the result.
 */
package com.ixderio.agmobile.common.lib.common;

public interface Function4<T1, T2, T3, T4, R> {
    R apply(T1 t1, T2 t2, T3 t3, T4 t4);
}
