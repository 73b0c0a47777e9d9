package com.ixderio.agmobile.common.lib.common;

/**
 * @param <R> the type of the result of the function
 */
public interface Function<T, R> {
    /**
     * Single abstract method, so a lambda can implement it as a one-argument function.
     */
    R apply(T t);
}
