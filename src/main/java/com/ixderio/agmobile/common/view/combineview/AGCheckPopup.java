/*
 * Shows a full-screen popup with a title bar above a RecyclerView driven by an AGCheckListAdapter.
 * The view and popup are built once in the constructor. After that, the item, selection and input
 * methods forward to the adapter, while show, dismiss and the title bar's back button control the
 * popup. Every dismissal goes through the popup's dismiss listener to the listener set with
 * setOnDismissListener.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.ixderio.agmobile.common.view.popup.EasyPopup;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AGCheckPopup {

    protected EasyPopup mPopup;
    protected TitleBar mTitleBar;
    protected AGCheckListAdapter mAdapter;
    protected PopupWindow.OnDismissListener onDismissListener;

    /**
     * getViewLayout is called here, during construction, so a subclass override runs before that
     * subclass's own fields are initialised.
     */
    public AGCheckPopup(Context context, String title) {
        initView(context, title, getViewLayout());
    }

    /**
     * The layout must contain a TitleBar with id title_bar and a RecyclerView with id rv_items,
     * because both are cast and used without checks.
     */
    protected void initView(Context context, String title, int layout) {
        View contentView = SkinManager.getInstance().inflate(context, layout, null);
        mTitleBar = (TitleBar) contentView.findViewById(R.id.title_bar);
        mTitleBar.setBackListener((view) -> onBackClick(view));
        mTitleBar.setTitleText(title);

        RecyclerView rv = (RecyclerView) contentView.findViewById(R.id.rv_items);
        rv.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new AGCheckListAdapter(context);
        rv.setAdapter(mAdapter);

        // The popup takes the full width and height and does not dim what is behind it.
        mPopup = new EasyPopup(context)
                .setContentView(contentView)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundDimEnable(false)
                .setFocusAndOutsideEnable(true)
                .setAnimationStyle(R.style.AnimTransitionRight)
                .createPopup();
        // Registered once here. notifyDismiss reads the listener field at dismiss time, so
        // setOnDismissListener works whether it is called before or after show.
        mPopup.setOnDismissListener(() -> notifyDismiss());
    }

    private void onBackClick(View view) {
        mPopup.dismiss();
    }

    private void notifyDismiss() {
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    protected int getViewLayout() {
        return R.layout.view_check_popup;
    }

    /**
     * Centres the popup in the parent's window with no offset. Setters can be called before or
     * after this.
     */
    public void show(View parent) {
        mPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public void setTitle(String title) {
        mTitleBar.setTitleText(title);
    }

    public void setItems(List<String> items) {
        mAdapter.setItems(items);
    }

    public void setItemsMap(LinkedHashMap<String, List<String>> items) {
        mAdapter.setItemsMap(items);
    }

    public void setSelection(int position) {
        mAdapter.setSelection(position);
    }

    public void setSelectedItems(List<String> selectedItems) {
        mAdapter.setSelectedItems(selectedItems);
    }

    public void setSelectedItemsMap(HashMap<String, List<String>> selectedItemsMap) {
        mAdapter.setSelectedItemsMap(selectedItemsMap);
    }

    public List<String> getSelectedItems() {
        return mAdapter.getSelectedItems();
    }

    public Map<String, List<String>> getSelectedItemsMap() {
        return mAdapter.getSelectedItemsMap();
    }

    public void clearSelection() {
        mAdapter.clearSelection();
    }

    /**
     * Returns the adapter's live map of typed texts, keyed by item name.
     */
    public Map<String, CharSequence> getInputTexts() {
        return mAdapter.getInputTexts();
    }

    public void setInputTexts(Map<String, CharSequence> inputText) {
        mAdapter.setInputTexts(inputText);
    }

    public void setAllowSelectCount(int allowSelectCount) {
        mAdapter.setAllowSelectCount(allowSelectCount);
    }

    public void setAllowCancelSelect(boolean allowCancelSelect) {
        mAdapter.setAllowCancelSelect(allowCancelSelect);
    }

    public void setSelectable(boolean selectable) {
        mAdapter.setSelectable(selectable);
    }

    public void setAllowTextInput(boolean allowTextInput) {
        mAdapter.setAllowTextInput(allowTextInput);
    }

    public void setTextInputLabels(CharSequence[] labels) {
        mAdapter.setTextInputLabels(labels);
    }

    public void setTextInputHints(CharSequence[] hints) {
        mAdapter.setTextInputHints(hints);
    }

    public void setExtraSelection(String group, List<String> item) {
        mAdapter.setExtraSelection(group, item);
    }

    public void setOnItemClickListener(AGCheckListAdapter.OnItemClickListener itemClickListener) {
        mAdapter.setOnItemClickListener(itemClickListener);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public void applySkin() {
        mAdapter.applySkin();
    }
}
