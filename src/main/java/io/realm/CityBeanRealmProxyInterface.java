/*
 * Declares a getter and setter, named realmGet$ and realmSet$, for six persisted fields: id,
 * label, parentId, typeCode and value as strings, and sortNo as a double, so field reads and
 * writes can go through these methods.
 */
package io.realm;

/**
 * Accessor pairs for each persisted CityBean field, as CityBean overrides them.
 */
public interface CityBeanRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$label();
    public void realmSet$label(String value);
    public String realmGet$parentId();
    public void realmSet$parentId(String value);
    public double realmGet$sortNo();
    public void realmSet$sortNo(double value);
    public String realmGet$typeCode();
    public void realmSet$typeCode(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
}
