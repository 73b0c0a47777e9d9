/*
 * A service with no work of its own, whose only override turns down every bind request.
 */
package com.ixderio.agmobile.house.sophixStub;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class SophixStubService extends Service {
    public SophixStubService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives any bindService caller no binder, so clients cannot bind to this
        // service.
        return null;
    }
}
