package com.ixderio.agmobile.house.utils.model;

/**
 * The server's answer to the version check, with the grey-release version (parsed by Gson).
 * error_code "0" means there is no published version.
 */
public class AgUpdateAppInfo {

    public String error_code;
    public UpdateInfo data;

    public static class UpdateInfo {
        /**
         * Where the released APK is downloaded from.
         */
        public String updateurl;
        private String appname;
        private String upgradeinfo;
        private String lastForce;
        private String greyVersionCode;
        private String greyUpdateUrl;

        public String getAppname() {
            return appname;
        }

        public String getUpgradeinfo() {
            return upgradeinfo;
        }

        public String getLastForce() {
            return lastForce;
        }

        public String getGreyVersionCode() {
            return greyVersionCode;
        }

        public String getGreyUpdateUrl() {
            return greyUpdateUrl;
        }
    }
}
