/*
 * Declares realmGet$ and realmSet$ accessor pairs for Element: sort numbers for its group and
 * page, naming and grouping Strings, a single linked WidgetModel and a list of child Elements, so
 * elements can contain further elements.
 */
package io.realm;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.WidgetModel;

public interface ElementRealmProxyInterface {
    public int realmGet$groupSortNo();
    public void realmSet$groupSortNo(int value);
    public int realmGet$pageSortNo();
    public void realmSet$pageSortNo(int value);
    /**
     * widget links to one WidgetModel object as a Realm relationship, not as copied-in fields.
     */
    public WidgetModel realmGet$widget();
    public void realmSet$widget(WidgetModel value);
    /**
     * canSummon is a primitive boolean, so it always reads true or false and can never be null.
     */
    public boolean realmGet$canSummon();
    public void realmSet$canSummon(boolean value);
    public String realmGet$summonTag();
    public void realmSet$summonTag(String value);
    public String realmGet$summoner();
    public void realmSet$summoner(String value);
    public String realmGet$groupId();
    public void realmSet$groupId(String value);
    public String realmGet$groupName();
    public void realmSet$groupName(String value);
    public String realmGet$pageName();
    public void realmSet$pageName(String value);
    public String realmGet$elementId();
    public void realmSet$elementId(String value);
    public String realmGet$elementName();
    public void realmSet$elementName(String value);
    public String realmGet$elementCode();
    public void realmSet$elementCode(String value);
    public RealmList<Element> realmGet$elements();
    public void realmSet$elements(RealmList<Element> value);
}
