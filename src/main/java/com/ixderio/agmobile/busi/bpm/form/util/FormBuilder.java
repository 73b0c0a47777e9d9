/*
 * Builds a FormInfo, either from scratch through chained setters or by parsing JSON from a string
 * or an asset file, and can turn the result back into JSON or into a ViewInfo. Each method changes
 * the one FormInfo held in the field and returns the builder. build hands out that same object, so
 * later calls keep changing what was returned. The divider helpers use ElementBuilder and
 * WidgetBuilder to make an element whose widget code is divider_group, then append it to the
 * element list.
 */
package com.ixderio.agmobile.busi.bpm.form.util;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.model.FormLinkage;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.google.gson.Gson;

import io.realm.RealmList;

import java.util.List;

/**
 * 表单 Form 构造器
 */

public class FormBuilder {

    private FormInfo formInfo;

    public FormBuilder() {
        formInfo = new FormInfo();
        formInfo.setOrgId("A"); // The default orgId is 'A'
        formInfo.setElements(new RealmList<Element>());
        formInfo.setLinkages(new RealmList<FormLinkage>());
    }

    public FormBuilder(String formCode) {
        this();
        formCode(formCode);
    }

    /**
     * Takes the other builder's FormInfo itself, not a copy, so both builders then edit the same
     * form.
     */
    public FormBuilder(FormBuilder formBuilder) {
        formInfo = formBuilder.build();
    }

    /**
     * Uses the given FormInfo as is, without the default orgId or the empty lists that the
     * no-argument constructor sets, so the element and linkage methods depend on its lists already
     * being present.
     */
    public FormBuilder(FormInfo formInfo) {
        this.formInfo = formInfo;
    }

    /**
     * Json to {@link FormInfo}
     *
     * @param json
     * @return
     */
    public FormBuilder fromJson(String json) {
        Gson gson = new Gson();
        // Replaces the whole FormInfo and drops anything set earlier, including the default orgId
        // and empty lists, so call this before any other setter.
        formInfo = gson.fromJson(json, FormInfo.class);
        return this;
    }

    public FormBuilder fromAssets(Context ctx, String fileName) {
        return fromJson(FileUtils.readAssetsFile(ctx, fileName));
    }

    public FormBuilder formCode(String formCode) {
        formInfo.setFormCode(formCode);
        formInfo.setFormId(formCode);
        return this;
    }

    public FormBuilder orgId(String orgId) {
        formInfo.setOrgId(orgId);
        return this;
    }

    /**
     * Clears first, so this replaces the element list; addElement and addElements append instead.
     */
    public FormBuilder elements(RealmList<Element> elements) {
        formInfo.getElements().clear();
        formInfo.getElements().addAll(elements);
        return this;
    }

    public FormBuilder elements(List<Element> elements) {
        formInfo.getElements().clear();
        formInfo.getElements().addAll(elements);
        return this;
    }

    public FormBuilder title(String title) {
        formInfo.setTitle(title);
        return this;
    }

    public FormBuilder titleWithRecord(String titleWithRecord) {
        formInfo.setTitleWithRecord(titleWithRecord);
        return this;
    }

    public FormBuilder addElement(Element element) {
        formInfo.getElements().add(element);
        return this;
    }

    public FormBuilder addElements(List<Element> elements) {
        formInfo.getElements().addAll(elements);
        return this;
    }

    public FormBuilder addDivider() {
        Element element = new ElementBuilder()
                .widget(new WidgetBuilder("divider_group")
                        .build())
                .build();
        return addElement(element);
    }

    public FormBuilder addDivider(String title) {
        Element element = new ElementBuilder()
                .widget(new WidgetBuilder("divider_group")
                        .title(title)
                        .build())
                .build();
        return addElement(element);
    }

    public FormBuilder addDivider(String elementCode, String title) {
        Element element = new ElementBuilder(elementCode)
                .widget(new WidgetBuilder("divider_group")
                        .title(title)
                        .build())
                .build();
        return addElement(element);
    }

    /**
     * The summoner and optional tag go on the element, while the title goes on the divider widget
     * as a title property.
     */
    public FormBuilder addDivider(String elementCode, String title, String summoner, @Nullable String summonTag) {
        Element element = new ElementBuilder(elementCode)
                .summoner(summoner, summonTag)
                .widget(new WidgetBuilder("divider_group")
                        .title(title)
                        .build())
                .build();
        return addElement(element);
    }

    /**
     * 表单的联动关系
     *
     * @param formLinkage
     * @return
     */
    public FormBuilder addLinkage(FormLinkage formLinkage) {
        formInfo.getLinkages().add(formLinkage);
        return this;
    }

    public FormInfo build() {
        return formInfo;
    }

    public ViewInfo buildAsViewInfo() {
        ViewInfo viewInfo = new ViewInfo();
        viewInfo.setViewCode(formInfo.getFormCode());
        // A fresh RealmList holds the same element objects. Adding to or removing from the view's
        // list therefore leaves the form's list unchanged, while the elements themselves stay
        // shared.
        RealmList<Element> elements = new RealmList<>();
        elements.addAll(formInfo.getElements());
        viewInfo.setElements(elements);
        return viewInfo;
    }

    public String toJson() {
        return new Gson().toJson(formInfo);
    }

}
