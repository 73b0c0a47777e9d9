/*
 * Two-outcome callback: a typed value on success, or the exception on failure.
 */
package com.ixderio.agmobile.common.lib.common;

import android.support.annotation.Keep;

@Keep
public interface Callback2<T> {
    void onSuccess(T t);

    void onFail(Exception exception);
}
