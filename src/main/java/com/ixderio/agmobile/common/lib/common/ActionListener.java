/*
 * Callback that delivers a single result to its listener as a Bundle.
 */
package com.ixderio.agmobile.common.lib.common;

import android.os.Bundle;

public interface ActionListener {
    void onResult(Bundle bundle);
}
