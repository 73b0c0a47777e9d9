/*
 * Assembles one form Element through chained setters, each of which writes straight into a single
 * Element created with the builder and returns the builder. The child list starts as an empty
 * RealmList, so the add and replace methods can use it without null checks. build returns that
 * same instance rather than a copy, so calls made after build still change the returned element.
 */
package com.ixderio.agmobile.busi.bpm.form.util;

import android.support.annotation.Nullable;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.WidgetModel;

import io.realm.RealmList;

import java.util.List;

public class ElementBuilder {

    /**
     * Protected, so a subclass can write to the element under construction directly.
     */
    protected Element element = new Element();

    public ElementBuilder() {
        element.setElements(new RealmList<Element>());
    }

    public ElementBuilder(String elementCode) {
        this();
        elementCode(elementCode);
    }

    /**
     * One value is used for both the code and the id, so an element built this way always has the
     * two equal.
     */
    public ElementBuilder elementCode(String elementCode) {
        element.setElementCode(elementCode);
        element.setElementId(elementCode);
        return this;
    }

    public ElementBuilder elementName(String elementName) {
        element.setElementName(elementName);
        return this;
    }

    /**
     * 控件所在的页码
     *
     * @param pageName
     * @return
     */
    public ElementBuilder pageInfo(String pageName, int pageSortNo) {
        element.setPageName(pageName);
        element.setPageSortNo(pageSortNo);
        return this;
    }

    /**
     * 控件所在的分组
     *
     * @param groupId
     * @param groupName
     * @return
     */
    public ElementBuilder groupInfo(String groupId, String groupName) {
        element.setGroupId(groupId);
        element.setGroupName(groupName);
        return this;
    }

    public ElementBuilder summoner(String summoner) {
        return summoner(summoner, null);
    }

    public ElementBuilder summoner(String summoner, @Nullable String summonTag) {
        element.setSummoner(summoner);
        element.setSummonTag(summonTag);
        return this;
    }

    public ElementBuilder canSummon(boolean canSummon) {
        element.setCanSummon(canSummon);
        return this;
    }

    public ElementBuilder widget(WidgetModel widgetModel) {
        element.setWidget(widgetModel);
        return this;
    }

    /**
     * Appends to the existing children, whereas the childElements overloads clear the list first
     * and then replace its contents.
     */
    public ElementBuilder addChildElement(Element e) {
        element.getElements().add(e);
        return this;
    }

    public ElementBuilder addChildElements(List<Element> childElements) {
        element.getElements().addAll(childElements);
        return this;
    }

    public ElementBuilder childElements(RealmList<Element> childElements) {
        element.getElements().clear();
        element.getElements().addAll(childElements);
        return this;
    }

    public ElementBuilder childElements(List<Element> childElements) {
        element.getElements().clear();
        element.getElements().addAll(childElements);
        return this;
    }

    public Element build() {
        return element;
    }

}
