/*
 * Holds a build time String and a nullable Long, both set only in the constructor; getBuilfTime
 * returns the String and getHouseBuildTime returns the Long.
 */
package com.ixderio.agmobile.house.uploadfacility.moudle;

public class BuildTimeReCallEvent {

    private String buildTime;

    private Long houseBuildTime;

    public BuildTimeReCallEvent(String buildTime,Long houseBuildTime){

        this.buildTime = buildTime;
        this.houseBuildTime = houseBuildTime;

    }

    public String getBuilfTime(){
        return buildTime;
    }

    public Long getHouseBuildTime(){
        return houseBuildTime;
    }
}
