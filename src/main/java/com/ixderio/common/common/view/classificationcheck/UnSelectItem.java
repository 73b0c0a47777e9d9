/*
 * Pairs one restricted item's text with the toast message shown when a user taps it.
 */
package com.ixderio.common.common.view.classificationcheck;

public class UnSelectItem {
  
  private String item; // 不可点击/选择的项
  private String toast; // 点击不可选择项提示
  
  /**
   * Both values are stored as given, nulls included.
   */
  public UnSelectItem(String item, String toast) {
    this.item = item;
    this.toast = toast;
  }

  public String getItem() {
    return item;
  }

  public void setItem(String item) {
    this.item = item;
  }

  public String getToast() {
    return toast;
  }

  public void setToast(String toast) {
    this.toast = toast;
  }
}
