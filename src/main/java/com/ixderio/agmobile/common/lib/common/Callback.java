/*
 * Parameterless callback; @Keep stops code shrinking from removing or renaming it.
 */
package com.ixderio.agmobile.common.lib.common;

import android.support.annotation.Keep;

@Keep
public interface Callback {
    void onCallback();

}
