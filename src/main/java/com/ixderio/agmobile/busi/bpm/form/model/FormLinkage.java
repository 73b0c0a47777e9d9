/*
 * Realm model tying a form, by id, code and org, to related element pairs. The pairs are stored as
 * a RealmList of RealmStringPair. The map accessors convert between that list and a Map with
 * RealmStringPair.toMap and fromMap, so callers can work with key/value maps.
 */
package com.ixderio.agmobile.busi.bpm.form.model;

import com.ixderio.agmobile.common.lib.database.model.RealmStringPair;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class FormLinkage extends RealmObject {
    private String formId;
    private String formCode;
    private String orgId;
    private RealmList<RealmStringPair> relativeElements;

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public RealmList<RealmStringPair> getRelativeElements() {
        return relativeElements;
    }

    public void setRelativeElements(RealmList<RealmStringPair> relativeElements) {
        this.relativeElements = relativeElements;
    }

    /**
     * Builds a fresh map from the stored pairs on every call, so edits to it do not reach the
     * stored list.
     */
    public LinkedHashMap<String,String> getRelativeElementsMap(){
        return RealmStringPair.toMap(relativeElements);
    }

    public void setRelativeElementsMap(Map<String,String> elementMap){
        // Replaces the whole pair list with one built from the map, rather than merging into it.
        this.relativeElements = RealmStringPair.fromMap(elementMap);
    }
}
