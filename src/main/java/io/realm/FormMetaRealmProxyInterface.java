/*
 * Declares realmGet$ and realmSet$ accessor pairs for FormMeta, whose nine fields are all Strings
 * with no links to other objects; isWorkflow is likewise a String, not a boolean, so it can hold
 * any text.
 */
package io.realm;

public interface FormMetaRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$formId();
    public void realmSet$formId(String value);
    public String realmGet$formCode();
    public void realmSet$formCode(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$orgId();
    public void realmSet$orgId(String value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$appId();
    public void realmSet$appId(String value);
    public String realmGet$appCode();
    public void realmSet$appCode(String value);
    public String realmGet$isWorkflow();
    public void realmSet$isWorkflow(String value);
}
