/*
 * Pair of no-argument, no-result hooks named before and after.
 */
package com.ixderio.agmobile.common.lib.common;

/**
 * 回调函数方法
 */
public interface Callback4 {
    void before();

    void after();
}
