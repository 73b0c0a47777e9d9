/*
 * Carries one wkt string, set by the constructor and read straight from the public field.
 */
package com.ixderio.agmobile.house.task.event;

public class WktEvent {

    public String wkt;

    public WktEvent(String wkt) {
        this.wkt = wkt;
    }
}
