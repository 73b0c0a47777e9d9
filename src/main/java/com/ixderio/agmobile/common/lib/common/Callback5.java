/*
 * No-argument callback that gives its caller a boolean result.
 */
package com.ixderio.agmobile.common.lib.common;

public interface Callback5 {
    boolean onCallBack();
}
