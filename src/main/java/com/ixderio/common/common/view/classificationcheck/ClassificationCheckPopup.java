/*
 * A full-screen popup that lists check items under group headings, built on AGCheckPopup. initView
 * inflates a skinned layout, makes the title bar's back button dismiss the popup, and attaches a
 * vertical RecyclerView backed by a ClassificationCheckAdapter. Every override and group-specific
 * setter then forwards to that adapter, so items, selections, input texts and restrictions live in
 * the adapter and not in the popup. mClassificationAdapter is assigned only in initView, so each
 * forwarding method relies on initView having already run.
 */
package com.ixderio.common.common.view.classificationcheck;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.agmobile.common.view.combineview.AGCheckListAdapter;
import com.ixderio.agmobile.common.view.combineview.AGCheckPopup;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.common.view.popup.EasyPopup;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * des: 有分类的CheckPopup
 */
public class ClassificationCheckPopup extends AGCheckPopup {

  /**
   * Created in initView and the sole holder of list and selection state; a call that reaches any
   * forwarding method before initView has set it would dereference null.
   */
  protected ClassificationCheckAdapter mClassificationAdapter;

  public ClassificationCheckPopup(Context context, String title) {
    super(context, title);
  }

  @Override
  protected void initView(Context context, String title, int layoutId) {
    // Inflated with a null parent because the view becomes the popup's content rather than being
    // attached to an existing view group.
    final View view = SkinManager.getInstance().inflate(context, layoutId, null);
    mTitleBar = (TitleBar) view.findViewById(R.id.title_bar);
    // Back only dismisses the popup, and dismissal then reaches the listener registered below, so
    // leaving by back and leaving by an outside touch notify the caller the same way.
    mTitleBar.setBackListener(v -> mPopup.dismiss());
    mTitleBar.setTitleText(title);

    RecyclerView rv_items = (RecyclerView) view.findViewById(R.id.rv_items);
    // The default LinearLayoutManager orientation is vertical, so groups and their items stack in
    // one scrolling column.
    rv_items.setLayoutManager(new LinearLayoutManager(context));
    mClassificationAdapter = new ClassificationCheckAdapter(context);
    rv_items.setAdapter(mClassificationAdapter);

    // Fills the screen in both directions, skips the dim background, accepts focus and outside
    // touches, and enters with the AnimTransitionRight style.
    mPopup = new EasyPopup(context)
        .setContentView(view)
        .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        .setBackgroundDimEnable(false)
        .setFocusAndOutsideEnable(true)
        .setAnimationStyle(R.style.AnimTransitionRight)
        .createPopup();
    // onDismissListener is read when the dismiss happens, not when this lambda is built, so a
    // listener set after initView still receives the callback; when it is null the dismiss is
    // silent.
    mPopup.setOnDismissListener(() -> {
      if (onDismissListener != null) {
        onDismissListener.onDismiss();
      }
    });
  }

  @Override
  public void setItems(List<String> items) {
    // Ungrouped list input goes to the same adapter as grouped input, so what the adapter shows
    // depends on which of the two setters was called.
    mClassificationAdapter.setItems(items);
  }

  @Override
  public void setItemsMap(LinkedHashMap<String, List<String>> itemsMap) {
    mClassificationAdapter.setItemsMap(itemsMap);
  }

  @Override
  public void setSelection(int position) {
    mClassificationAdapter.setSelection(position);
  }

  @Override
  public void setSelectedItems(List<String> selection) {
    mClassificationAdapter.setSelectedItems(selection);
  }

  @Override
  public void setSelectedItemsMap(HashMap<String, List<String>> itemsMap) {
    mClassificationAdapter.setSelectedItemsMap(itemsMap);
  }

  @Override
  public List<String> getSelectedItems() {
    return mClassificationAdapter.getSelectedItems();
  }

  @Override
  public Map<String, List<String>> getSelectedItemsMap() {
    return mClassificationAdapter.getSelectedItemsMap();
  }

  @Override
  public void clearSelection() {
    mClassificationAdapter.clearSelection();
  }

  @Override
  public Map<String, CharSequence> getInputTexts() {
    return mClassificationAdapter.getInputTexts();
  }

  @Override
  public void setInputTexts(Map<String, CharSequence> inputTexts) {
    mClassificationAdapter.setInputTexts(inputTexts);
  }

  @Override
  public void setAllowSelectCount(int allowSelectCount) {
    mClassificationAdapter.setAllowSelectCount(allowSelectCount);
  }

  @Override
  public void setAllowCancelSelect(boolean allowCancelSelect) {
    mClassificationAdapter.setAllowCancelSelect(allowCancelSelect);
  }

  @Override
  public void setSelectable(boolean enable) {
    mClassificationAdapter.setSelectable(enable);
  }

  @Override
  public void setAllowTextInput(boolean allowTextInput) {
    mClassificationAdapter.setAllowTextInput(allowTextInput);
  }

  @Override
  public void setTextInputLabels(CharSequence[] textInputLabels) {
    mClassificationAdapter.setTextInputLabels(textInputLabels);
  }

  @Override
  public void setTextInputHints(CharSequence[] textInputHints) {
    mClassificationAdapter.setTextInputHints(textInputHints);
  }

  @Override
  public void setExtraSelection(String extra, List<String> extraSelection) {
    mClassificationAdapter.setExtraSelection(extra, extraSelection);
  }

  @Override
  public void setOnItemClickListener(AGCheckListAdapter.OnItemClickListener onItemClickListener) {
    mClassificationAdapter.setOnItemClickListener(onItemClickListener);
  }

  @Override
  public void applySkin() {
    mClassificationAdapter.applySkin();
  }

  /**
   * This setter and the four below are not part of AGCheckPopup, so callers need a
   * ClassificationCheckPopup reference to reach them; each passes its argument through unchanged.
   */
  public void setUnUseGroup(List<String> unUseGroup) {
    mClassificationAdapter.setUnUseGroup(unUseGroup);
  }

  public void setItemGroup(HashMap<String, List<String>> itemsMap) {
    mClassificationAdapter.setItemGroup(itemsMap);
  }

  public void setCanNotClickItem(List<UnSelectItem> unSelectItems) {
    mClassificationAdapter.setCanNotClickItem(unSelectItems);
  }

  public void setCanNotCancelSelectItem(List<UnSelectItem> unSelectItems) {
    mClassificationAdapter.setCanNotCancelSelectItem(unSelectItems);
  }

  /**
   * isOnlyAdd is handed to the adapter as given; this popup does not interpret it.
   */
  public void setCanNotSelectItem(List<UnSelectItem> unSelectItems, boolean isOnlyAdd) {
    mClassificationAdapter.setCanNotSelectItem(unSelectItems, isOnlyAdd);
  }

}
