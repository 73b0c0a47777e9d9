// Stand-in for com.taobao.sophix.SophixManager (Aliyun hot-patch service, not served): there is
// no patch server, so a query finds no new patch and loads nothing.
package com.taobao.sophix;

import android.util.Log;

public final class SophixManager {

    private static final SophixManager INSTANCE = new SophixManager();

    private SophixManager() {
    }

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
        Log.d("SophixManager", "queryAndLoadNewPatch: no patch service, nothing loaded");
    }
}
