/*
 * Declares the Realm accessor pairs for one stored org item with nine columns, each read by
 * realmGet$ and written by realmSet$. Every column is a String, including sortNo, so any numeric
 * sorting by it must parse the text first.
 */
package io.realm;

public interface OrgItemRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$code();
    public void realmSet$code(String value);
    public String realmGet$parentId();
    public void realmSet$parentId(String value);
    public String realmGet$loginName();
    public void realmSet$loginName(String value);
    public String realmGet$userSex();
    public void realmSet$userSex(String value);
    public String realmGet$sortNo();
    public void realmSet$sortNo(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$parentType();
    public void realmSet$parentType(String value);
}
