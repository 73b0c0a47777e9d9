/*
 * Realm entity for one view, keyed by viewCode, holding its ordered element list with lookup by
 * element code and Gson conversion to and from JSON.
 */
package com.ixderio.agmobile.busi.bpm.view.model;

import android.support.annotation.Nullable;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.google.gson.Gson;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ViewInfo extends RealmObject {

    @PrimaryKey
    private String viewCode;

    private RealmList<Element> elements;

    /**
     * Linear scan that returns the first element whose code equals the argument; returns null when
     * no list is set or nothing matches.
     */
    @Nullable
    public Element getElementByCode(String code) {
        if (elements == null) {
            return null;
        }
        for (Element element : elements) {
            if (element.getElementCode().equals(code)) {
                return element;
            }
        }
        return null;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /**
     * Builds a new object from JSON that is not in the Realm until it is saved.
     */
    public static ViewInfo fromJson(String json) {
        return new Gson().fromJson(json, ViewInfo.class);
    }

    public String getViewCode() {
        return viewCode;
    }

    public void setViewCode(String viewCode) {
        this.viewCode = viewCode;
    }

    public RealmList<Element> getElements() {
        return elements;
    }

    public void setElements(RealmList<Element> elements) {
        this.elements = elements;
    }
}
