/*
 * A Serializable event holding one bridge build time as a long, set in the constructor and read by
 * its getter.
 */
package com.ixderio.agmobile.house.bridge.moudle;

import java.io.Serializable;

public class BridgeBuildTimeReCallEvent implements Serializable {
    public long getBridgeBuildTime() {
        return bridgeBuildTime;
    }

    private long bridgeBuildTime;

    public BridgeBuildTimeReCallEvent(long bridgeBuildTime) {
        this.bridgeBuildTime = bridgeBuildTime;
    }
}
