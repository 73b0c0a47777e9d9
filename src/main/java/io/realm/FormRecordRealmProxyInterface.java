/*
 * Declares realmGet$ and realmSet$ accessor pairs for FormRecord. valuesJson, filesJson and
 * formRecordJson are plain Strings, so any structure inside them is parsed outside this interface.
 * savedTime and submitTime are primitive longs, isNewForm and isLocal primitive booleans, and
 * authorizeInfo is the only link to another object.
 */
package io.realm;

import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;

public interface FormRecordRealmProxyInterface {
    public String realmGet$recordId();
    public void realmSet$recordId(String value);
    public String realmGet$formCode();
    public void realmSet$formCode(String value);
    public String realmGet$valuesJson();
    public void realmSet$valuesJson(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$userLoginName();
    public void realmSet$userLoginName(String value);
    public String realmGet$orgId();
    public void realmSet$orgId(String value);
    public String realmGet$filesJson();
    public void realmSet$filesJson(String value);
    /**
     * isNewForm is a boolean while isNew further down is a separate String; the two are stored
     * independently and nothing here keeps them consistent.
     */
    public boolean realmGet$isNewForm();
    public void realmSet$isNewForm(boolean value);
    /**
     * These times are primitive longs, so they can never be null, and a missing value has to be
     * encoded as a number.
     */
    public long realmGet$savedTime();
    public void realmSet$savedTime(long value);
    public long realmGet$submitTime();
    public void realmSet$submitTime(long value);
    public String realmGet$summaryTitle();
    public void realmSet$summaryTitle(String value);
    public String realmGet$processInstanceId();
    public void realmSet$processInstanceId(String value);
    public String realmGet$taskId();
    public void realmSet$taskId(String value);
    public boolean realmGet$isLocal();
    public void realmSet$isLocal(boolean value);
    public String realmGet$viewCode();
    public void realmSet$viewCode(String value);
    public String realmGet$appId();
    public void realmSet$appId(String value);
    public String realmGet$isNew();
    public void realmSet$isNew(String value);
    public String realmGet$formRecordJson();
    public void realmSet$formRecordJson(String value);
    public String realmGet$extraValue();
    public void realmSet$extraValue(String value);
    public AuthorizeInfo realmGet$authorizeInfo();
    public void realmSet$authorizeInfo(AuthorizeInfo value);
}
