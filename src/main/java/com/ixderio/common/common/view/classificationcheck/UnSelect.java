/*
 * Describes the restrictions on one group, keyed by the group name: either a list of individually
 * restricted items, or a flag that disables the whole group. Each constructor fills only its own
 * fields and leaves the rest at Java defaults.
 */
package com.ixderio.common.common.view.classificationcheck;

import java.util.List;

/**
 * des: 不可点击的项
 */
public class UnSelect {

  private String key; // 一级目录名
  private List<UnSelectItem> unSelectItems; // 不可点击/选择的项
  private boolean isUnEnable; // 一级项是否不可选择
  /**
   * Set only by the three-argument constructor; otherwise false.
   */
  private boolean isOnlyAdd;

  public UnSelect(String key, List<UnSelectItem> unSelectItems) {
    this.key = key;
    this.unSelectItems = unSelectItems;
  }

  /**
   * Leaves unSelectItems null, so readers of getUnSelectItems must handle null.
   */
  public UnSelect(String key, boolean unEnable) {
    this.key = key;
    isUnEnable = unEnable;
  }

  public UnSelect(String key, List<UnSelectItem> unSelectItems, boolean isOnlyAdd) {
    this.key = key;
    this.unSelectItems = unSelectItems;
    this.isOnlyAdd = isOnlyAdd;
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public List<UnSelectItem> getUnSelectItems() {
    return unSelectItems;
  }

  public void setUnSelectItems(List<UnSelectItem> unSelectItems) {
    this.unSelectItems = unSelectItems;
  }

  public boolean isUnEnable() {
    return isUnEnable;
  }

  public void setUnEnable(boolean unEnable) {
    isUnEnable = unEnable;
  }
}
