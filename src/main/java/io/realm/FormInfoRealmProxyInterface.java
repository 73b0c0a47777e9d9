/*
 * Declares realmGet$ and realmSet$ accessor pairs for FormInfo: seven String fields plus two
 * lists, one of Element and one of FormLinkage, whose entries are separate stored objects.
 */
package io.realm;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormLinkage;

public interface FormInfoRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$formId();
    public void realmSet$formId(String value);
    public String realmGet$formCode();
    public void realmSet$formCode(String value);
    public String realmGet$formName();
    public void realmSet$formName(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$orgId();
    public void realmSet$orgId(String value);
    /**
     * title and titleWithRecord are independent Strings; neither is computed from the other here.
     */
    public String realmGet$titleWithRecord();
    public void realmSet$titleWithRecord(String value);
    public RealmList<Element> realmGet$elements();
    public void realmSet$elements(RealmList<Element> value);
    public RealmList<FormLinkage> realmGet$linkages();
    public void realmSet$linkages(RealmList<FormLinkage> value);
}
