/*
 * Declares a realmGet$ and realmSet$ accessor pair for each stored field of DictItem; children is
 * a list of DictItem itself, so items can nest, and color is a primitive int that can never be
 * null.
 */
package io.realm;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;

public interface DictItemRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$label();
    public void realmSet$label(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public int realmGet$color();
    public void realmSet$color(int value);
    public RealmList<DictItem> realmGet$children();
    public void realmSet$children(RealmList<DictItem> value);
    public String realmGet$parentTypeCode();
    public void realmSet$parentTypeCode(String value);
}
