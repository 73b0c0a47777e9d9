/*
 * Single-choice dropdown built from an inflated layout and a MultiSpinnerPopWindow whose adapter
 * allows one selected item. The dropdown button opens the popup under the view at the view's
 * width. A pick from the popup and selectItem both go through select, which updates the stored
 * key, the text field, the adapter's checked item and the listener. The popup rows are the keys in
 * map order, so a row position is the key's index in that order.
 */
package com.ixderio.agmobile.common.view.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.multispinner.MultiSpinnerAdapter;
import com.ixderio.agmobile.common.view.multispinner.MultiSpinnerPopWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 单选下拉框：文字框（tv_value，也可直接输入）加下拉按钮（bt_dropdown）。
 * Items are kept as key → value in insertion order; the shown text is the selected key. Picking an
 * item, by hand or through selectItem, reports its position and value to the listener.
 */
public class AMSpinner extends LinearLayout {

    /**
     * Keys are the shown text and the popup rows. Values are only handed back through the listener
     * and getCurrentSelected.
     */
    private Map<String, Object> items = new LinkedHashMap<>();
    private String selectedKey;
    private boolean editable = true;
    private EditText valueView;
    private View bt_dropdown;
    private MultiSpinnerAdapter adapter;
    private MultiSpinnerPopWindow popWindow;
    private OnItemClickListener onItemClickListener;

    public AMSpinner(Context context) {
        this(context, null);
    }

    public AMSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.amspinner_layout, this, true);
        valueView = (EditText) findViewById(R.id.tv_value);
        bt_dropdown = findViewById(R.id.bt_dropdown);
        adapter = new MultiSpinnerAdapter(context);
        adapter.setAllowSelectCount(1);
        popWindow = new MultiSpinnerPopWindow(context);
        popWindow.setAdatper(adapter);
        // Only the position and key from the popup callback are used.
        popWindow.setItemListener((position, key, allSelected, isAdd) -> onPopupItemSelected(position, key));
        bt_dropdown.setOnClickListener(v -> showPopup());
        setEditable(true);
    }

    private void showPopup() {
        if (!editable || items.isEmpty()) {
            return;
        }
        // The width is set on each opening so the popup keeps matching the view after it is
        // resized.
        popWindow.setWidth(getWidth());
        popWindow.showAsDropDown(this);
    }

    private void onPopupItemSelected(int position, String key) {
        select(position, key);
    }

    private void select(int position, String key) {
        selectedKey = key;
        valueView.setText(key);
        adapter.setSelectedItems(Collections.singletonList(key));
        adapter.notifyDataSetChanged();
        if (onItemClickListener != null) {
            // The listener gets the value mapped to the key, which is null when the key maps to
            // null.
            onItemClickListener.onItemClick(position, items.get(key));
        }
    }

    private List<String> keys() {
        return new ArrayList<>(items.keySet());
    }

    private void refreshItems() {
        adapter.refreshData(keys());
        adapter.notifyDataSetChanged();
    }

    public void setItemsMap(Map<String, Object> itemsMap) {
        // The map is copied, so later changes to the caller's map are not seen. The old selection
        // is cleared in both the stored key and the adapter, while the text field keeps what it
        // showed.
        items = new LinkedHashMap<>(itemsMap);
        selectedKey = null;
        adapter.clearSelection();
        refreshItems();
    }

    public void addItems(String key, Object value) {
        // Putting an existing key replaces its value but keeps its place, because LinkedHashMap
        // keeps first insertion order.
        items.put(key, value);
        refreshItems();
    }

    public boolean containsKey(String key) {
        return items.containsKey(key);
    }

    public void selectItem(String key) {
        int position = keys().indexOf(key);
        if (position >= 0) {
            select(position, key);
        }
    }

    public void selectItem(int position) {
        List<String> keys = keys();
        if (position >= 0 && position < keys.size()) {
            select(position, keys.get(position));
        }
    }

    public Object getCurrentSelected() {
        // Follows the last selected key, not text typed into the field.
        return selectedKey == null ? null : items.get(selectedKey);
    }

    public String getText() {
        return valueView.getText().toString();
    }

    public void setText(String text) {
        valueView.setText(text);
    }

    public View getBt_dropdown() {
        return bt_dropdown;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        valueView.setEnabled(editable);
        setBackground(SkinCompatResources.getDrawable(getContext(),
                editable ? R.drawable.amspinner_sel_spinner : R.drawable.amspinner_sel_spinner_read));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }
}
