/*
 * Builds a FormLinkage for a form, with orgId defaulting to A and an empty list of element id and
 * value pairs that the relativeElement methods append to.
 */
package com.ixderio.agmobile.busi.bpm.form.util;

import com.ixderio.agmobile.busi.bpm.form.model.FormLinkage;
import com.ixderio.agmobile.common.lib.database.model.RealmStringPair;

import io.realm.RealmList;

/**
 * 表单联动信息构造器
 *
 */

public class FormLinkageBuilder {

  private FormLinkage formLinkage;

  public FormLinkageBuilder() {
    formLinkage = new FormLinkage();
    formLinkage.setOrgId("A");
    formLinkage.setRelativeElements(new RealmList<RealmStringPair>());
  }

  public FormLinkageBuilder(String formCode) {
    this();
    formCode(formCode);
  }

  public FormLinkageBuilder formCode(String formCode) {
    formLinkage.setFormCode(formCode);
    formLinkage.setFormId(formCode);
    return this;
  }

  /**
   * Pairs the id with itself as its value.
   */
  public FormLinkageBuilder relativeElement(String elementId) {
    return relativeElement(elementId, elementId);
  }

  public FormLinkageBuilder relativeElement(String elementId, String value) {
    RealmStringPair pair = new RealmStringPair(elementId, value);
    formLinkage.getRelativeElements().add(pair);
    return this;
  }

  public FormLinkageBuilder relativeElements(String... elementIds) {
    for (String id : elementIds) {
      relativeElement(id);
    }
    return this;
  }

  public FormLinkageBuilder relativeElements(String[] elementIds, String[] values) {
    for (int i = 0; i < elementIds.length; i++) {
      // Clamps the index so that extra ids reuse the last value. For example, ids a, b, c with
      // values x, y give the pairs (a,x), (b,y), (c,y). values must hold at least one entry.
      int j = Math.min(values.length - 1, i);
      relativeElement(elementIds[i], values[j]);
    }
    return this;
  }


  public FormLinkage build() {
    return formLinkage;
  }

}
