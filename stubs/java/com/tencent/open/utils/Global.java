// Stand-in for com.tencent.open.utils.Global (QQ open SDK, not served): the running
// application's package name.
package com.tencent.open.utils;

import android.content.Context;

public final class Global {

    private Global() {
    }

    public static String getPackageName() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : app.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }
}
