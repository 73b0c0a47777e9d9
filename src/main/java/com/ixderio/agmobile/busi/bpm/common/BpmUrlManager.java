/*
 * Holds two REST base URLs built from one server address by appending fixed ports; both stay empty
 * strings until setServerUrl is called.
 */
package com.ixderio.agmobile.busi.bpm.common;

public class BpmUrlManager {
    private static String opusRestUrl = "";
    private static String bpmRestUrl = "";



    /**
     * Calling concat on a null url throws NullPointerException, and each call replaces both URLs.
     */
    public static void setServerUrl(String url) {
        bpmRestUrl = url.concat(":7050");
        opusRestUrl = url.concat(":8883");
    }


    public static String urlBpmRest() {
        return bpmRestUrl;
    }

    public static String urlOpusRest() {
        return opusRestUrl;
    }
}
