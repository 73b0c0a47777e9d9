/*
 * Declares realmGet$ and realmSet$ accessor pairs for Dict: every scalar field is a String, and
 * children is a list of Dict, so one Dict can hold nested Dicts of the same type.
 */
package io.realm;

import com.ixderio.agmobile.busi.bpm.dict.model.Dict;

public interface DictRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$typeCode();
    public void realmSet$typeCode(String value);
    public String realmGet$typeName();
    public void realmSet$typeName(String value);
    public String realmGet$typeMemo();
    public void realmSet$typeMemo(String value);
    /**
     * The lock, active and tree flags are Strings rather than booleans, so any text, not only true
     * or false, can be stored in them.
     */
    public String realmGet$typeIsLock();
    public void realmSet$typeIsLock(String value);
    public String realmGet$typeIsActive();
    public void realmSet$typeIsActive(String value);
    public String realmGet$typeId();
    public void realmSet$typeId(String value);
    public String realmGet$typeIsTree();
    public void realmSet$typeIsTree(String value);
    public String realmGet$typeCreater();
    public void realmSet$typeCreater(String value);
    public String realmGet$typeCreateTime();
    public void realmSet$typeCreateTime(String value);
    public String realmGet$typeModifier();
    public void realmSet$typeModifier(String value);
    public String realmGet$typeModifyTime();
    public void realmSet$typeModifyTime(String value);
    public RealmList<Dict> realmGet$children();
    public void realmSet$children(RealmList<Dict> value);
}
