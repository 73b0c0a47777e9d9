/*
 * Holds a serializable bundle of configuration switches and string lists, plus a list of
 * MapServerInfoDTO entries, which are id, label, value and children records. Every getter returns
 * the stored field and every setter replaces it, so nothing is computed or checked here.
 */
package com.ixderio.common.mine.model;

import java.io.Serializable;
import java.util.List;

public class ConfigInfoBean implements Serializable {

    /**
     * Each boolean field defaults to false when the incoming data never sets it.
     */
    private boolean grayTest;
    private boolean useLocalCompressed;
    private boolean indicatorsModifyEnabled;
    private boolean canModify;
    private boolean canDownloadTask;
    private boolean qualityVerifyEnabled;
    /**
     * Null until set. The setter stores the caller's list reference, so later changes the caller
     * makes to that list show through the getter.
     */
    private List<MapServerInfoDTO> mapServerInfo;
    /**
     * Like every List field here, this stays null rather than empty when unset, so callers must
     * guard against null before iterating.
     */
    private List<String> indicatorsIncrModify;
    private List<String> indicatorsNoModify;
    private List<String> indicatorsYesOrNo;
    private List<String> indicatorsIncrModifyOthersForApp;
    private List<String> indicatorsNoModifyOthersForApp;
    private boolean canNotCommit;

    public boolean isQualityVerifyEnabled() {
        return qualityVerifyEnabled;
    }

    public void setQualityVerifyEnabled(boolean qualityVerifyEnabled) {
        this.qualityVerifyEnabled = qualityVerifyEnabled;
    }

    public boolean isUseLocalCompressed() {
        return useLocalCompressed;
    }

    public void setUseLocalCompressed(boolean useLocalCompressed) {
        this.useLocalCompressed = useLocalCompressed;
    }

    /**
     * The boolean prefix "is" is added to the field name as it stands, giving isCanNotCommit.
     */
    public boolean isCanNotCommit() {
        return canNotCommit;
    }

    public void setCanNotCommit(boolean canNotCommit) {
        this.canNotCommit = canNotCommit;
    }

    public List<MapServerInfoDTO> getMapServerInfo() {
        return mapServerInfo;
    }

    public void setMapServerInfo(List<MapServerInfoDTO> mapServerInfo) {
        this.mapServerInfo = mapServerInfo;
    }

    public boolean isGrayTest() {
        return grayTest;
    }

    public void setGrayTest(boolean grayTest) {
        this.grayTest = grayTest;
    }

    public boolean isIndicatorsModifyEnabled() {
        return indicatorsModifyEnabled;
    }

    public void setIndicatorsModifyEnabled(boolean indicatorsModifyEnabled) {
        this.indicatorsModifyEnabled = indicatorsModifyEnabled;
    }

    public List<String> getIndicatorsIncrModify() {
        return indicatorsIncrModify;
    }

    public void setIndicatorsIncrModify(List<String> indicatorsIncrModify) {
        this.indicatorsIncrModify = indicatorsIncrModify;
    }

    public boolean isCanDownloadTask() {
        return canDownloadTask;
    }

    public void setCanDownloadTask(boolean canDownloadTask) {
        this.canDownloadTask = canDownloadTask;
    }

    public boolean isCanModify() {
        return canModify;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public List<String> getIndicatorsNoModify() {
        return indicatorsNoModify;
    }

    public void setIndicatorsNoModify(List<String> indicatorsNoModify) {
        this.indicatorsNoModify = indicatorsNoModify;
    }

    public List<String> getIndicatorsYesOrNo() {
        return indicatorsYesOrNo;
    }

    public void setIndicatorsYesOrNo(List<String> indicatorsYesOrNo) {
        this.indicatorsYesOrNo = indicatorsYesOrNo;
    }

    public List<String> getIndicatorsIncrModifyOthersForApp() {
        return indicatorsIncrModifyOthersForApp;
    }

    public void setIndicatorsIncrModifyOthersForApp(List<String> indicatorsIncrModifyOthersForApp) {
        this.indicatorsIncrModifyOthersForApp = indicatorsIncrModifyOthersForApp;
    }

    public List<String> getIndicatorsNoModifyOthersForApp() {
        return indicatorsNoModifyOthersForApp;
    }

    public void setIndicatorsNoModifyOthersForApp(List<String> indicatorsNoModifyOthersForApp) {
        this.indicatorsNoModifyOthersForApp = indicatorsNoModifyOthersForApp;
    }

    /**
     * Static nested, so instances need no enclosing ConfigInfoBean. It implements Serializable so
     * a bean holding a mapServerInfo list can still be written by Java serialization.
     */
    public static class MapServerInfoDTO implements Serializable {

        /**
         * Typed as Object, so callers must cast what they read back, and Java serialization of the
         * whole bean fails with NotSerializableException if this holds a non-serializable value.
         */
        private Object children;
        private String id;
        private String label;
        private String value;

        public Object getChildren() {
            return children;
        }

        public void setChildren(Object children) {
            this.children = children;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
