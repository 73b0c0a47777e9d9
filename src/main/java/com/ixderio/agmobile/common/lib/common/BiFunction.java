package com.ixderio.agmobile.common.lib.common;

/**
 * @param <R> the type of the result of the function
 */
public interface BiFunction<T1, T2, R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param t1 the function argument
     * @param t2 the function argument
     * @return the function result
     */
    R apply(T1 t1, T2 t2);
}
