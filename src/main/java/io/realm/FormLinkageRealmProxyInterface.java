/*
 * Declares realmGet$ and realmSet$ accessor pairs for FormLinkage: three identifying Strings and
 * relativeElements, a list of RealmStringPair objects.
 */
package io.realm;

import com.ixderio.agmobile.common.lib.database.model.RealmStringPair;

public interface FormLinkageRealmProxyInterface {
    public String realmGet$formId();
    public void realmSet$formId(String value);
    public String realmGet$formCode();
    public void realmSet$formCode(String value);
    public String realmGet$orgId();
    public void realmSet$orgId(String value);
    public RealmList<RealmStringPair> realmGet$relativeElements();
    public void realmSet$relativeElements(RealmList<RealmStringPair> value);
}
