package com.ixderio.agmobile.common.lib.location;

import android.location.Location;

/**
 * 定位监听
 *
 */

public interface LocationListener {

    /**
     * 位置改变
     *
     * @param newLocation 当前新的位置
     * @param oldLocation 之前一次的位置
     */
    void onLocationChanged(Location newLocation, Location oldLocation);
}
