package com.ixderio.agmobile.busi.common.update.model;

/**
 * The server's answer to the version check (parsed by Gson). error_code "0" means no update;
 * data describes the newest APK.
 */
public class UpdateAppInfo {

    public String error_code;
    public UpdateInfo data;

    public static class UpdateInfo {
        /**
         * Where the APK is downloaded from.
         */
        public String updateurl;
        public String versionCode;
        public String appname;
        public String upgradeinfo;

        public String getVersionCode() {
            return versionCode;
        }
    }
}
