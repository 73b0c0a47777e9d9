/*
 * Realm model for one form control. It records the control's page name and sort position, its
 * group id and name, and its widget details. A nested elements list lets one element hold child
 * elements of the same type. Three summon fields sit beside the nested list.
 */
package com.ixderio.agmobile.busi.bpm.form.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.List;

/**
 * 表单渲染时每个控件由如下部分组成(根据需求可能要改变)：
 * 1.页index
 * 2.组名
 * widget :控件对象类型 WidgetModel
 * 真实json
 * "widget": {
 * "type": "input",
 * "value": ""
 * }
 */
public class Element extends RealmObject {

    private String elementId;
    private String elementCode;
    /**
     * Name shown for this control.
     */
    private String elementName;//每个控件的名字
    private String pageName;//当前控件位于页签名字
    /**
     * Order of the control's page among the pages.
     */
    private int pageSortNo; //当前控件位于页签名字位置
    @Deprecated
    private int groupSortNo; //当前控件所属的控件组
    /**
     * groupId and groupName are the live group fields; groupSortNo is deprecated.
     */
    private String groupId;
    private String groupName;
    /**
     * Realm stores this as a link to another Realm object, not as embedded JSON.
     */
    private WidgetModel widget;//控件的具体信息

    /**
     * Each child is itself an Element, so a tree of controls can be stored.
     */
    private RealmList<Element> elements;
    private String summoner;
    /*触发标签*/
    private String summonTag;
    /*是否触发*/
    private boolean canSummon;


    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public String getElementCode() {
        return elementCode;
    }

    public void setElementCode(String elementCode) {
        this.elementCode = elementCode;
    }

    public String getElementName() {
        return elementName;
    }

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getPageSortNo() {
        return pageSortNo;
    }

    public void setPageSortNo(int pageSortNo) {
        this.pageSortNo = pageSortNo;
    }

    @Deprecated
    public int getGroupSortNo() {
        return groupSortNo;
    }

    @Deprecated
    public void setGroupSortNo(int groupSortNo) {
        this.groupSortNo = groupSortNo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public WidgetModel getWidget() {
        return widget;
    }

    public void setWidget(WidgetModel widget) {
        this.widget = widget;
    }

    /**
     * Returns the RealmList typed as List; null until set.
     */
    public List<Element> getElements() {
        return elements;
    }

    /**
     * Takes a RealmList, so a plain List must be converted before it is stored.
     */
    public void setElements(RealmList<Element> elements) {
        this.elements = elements;
    }

    public String getSummoner() {
        return summoner;
    }

    public void setSummoner(String summoner) {
        this.summoner = summoner;
    }

    public String getSummonTag() {
        return summonTag;
    }

    public void setSummonTag(String summonTag) {
        this.summonTag = summonTag;
    }

    /**
     * The boolean is read through a get prefix rather than is.
     */
    public boolean getCanSummon() {
        return canSummon;
    }

    public void setCanSummon(boolean canSummon) {
        this.canSummon = canSummon;
    }
}
