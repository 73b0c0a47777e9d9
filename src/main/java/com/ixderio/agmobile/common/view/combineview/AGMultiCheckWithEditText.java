/*
 * Combines a title, a required marker, a grid of checkable options driven by AGMultiCheckAdapter,
 * a free-text field and an error line into one form widget. Every option list gets an extra option
 * whose label comes from the combineview_extra string, and the text field is shown while that
 * option is selected. Taps pass through onSelectionChanged, which updates the field's visibility
 * before forwarding to the listener set on this view. When the selection is read or written, the
 * extra option's label is swapped for the typed text, so callers see plain values. setItemList
 * should come before setSelectedItemList, because the latter checks values against the stored
 * list.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.ui.GridSpacingItemDecoration;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：选择列表+输入框
 */

public class AGMultiCheckWithEditText extends LinearLayout {

    private TextView nameView;
    private View requiredTag;
    private RecyclerView contentView;
    private EditText extraEditText;
    private TextView errorView;

    private int spanCount = 4;
    /**
     * Passed to GridSpacingItemDecoration, and reused as the spacing by setSpanCount(int).
     */
    private int spacing = 10;
    private AGMultiCheckAdapter adapter;
    private GridLayoutManager layoutManager;
    private RecyclerView.ItemDecoration spacingDecoration;
    private String extraItemText;
    /**
     * Copy of the last list given to setItemList, extra option included; setSelectedItemList uses
     * it to tell known options from free text.
     */
    private List<String> itemList = new ArrayList<>();

    public AGMultiCheckWithEditText(Context context) {
        this(context, null);
    }

    public AGMultiCheckWithEditText(Context context, AttributeSet ats) {
        super(context, ats);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_multicheck_with_edittext, this);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        requiredTag = view.findViewById(R.id.tv_requiredTag);
        contentView = (RecyclerView) view.findViewById(R.id.rv_content);
        extraEditText = (EditText) view.findViewById(R.id.et_extra);
        errorView = (TextView) view.findViewById(R.id.tv_error);

        TypedArray ta = context.obtainStyledAttributes(ats, R.styleable.AGMultiCheckWithEditText);
        String textViewName = ta.getString(R.styleable.AGMultiCheckWithEditText_checkWithEditViewName);
        ta.recycle();

        nameView.setText(textViewName);

        adapter = new AGMultiCheckAdapter(context);
        layoutManager = new GridLayoutManager(context, spanCount);
        spacingDecoration = new GridSpacingItemDecoration(context, spanCount, spacing);
        contentView.addItemDecoration(spacingDecoration);
        contentView.setLayoutManager(layoutManager);
        contentView.setAdapter(adapter);

        extraItemText = getContext().getResources().getString(R.string.combineview_extra);
        // The adapter's listener is always this internal handler; the outside listener is kept in
        // itemClickListener and is called only after the field's visibility is updated.
        adapter.setOnItemSelectedListener((item, position, isSelected) -> onSelectionChanged(item, position, isSelected));
    }

    private void onSelectionChanged(String item, int position, boolean isSelected) {
        // Visibility follows the whole selection, not the tapped item, so deselecting another
        // option leaves the field shown while the extra option stays selected.
        if (adapter.getSelectedList().contains(extraItemText)) {
            extraEditText.setVisibility(VISIBLE);
        } else {
            extraEditText.setVisibility(GONE);
        }
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item, position, isSelected);
        }
    }

    public void setTextViewName(String text) {
        nameView.setText(text);
    }

    /**
     * 设置选项列表
     */
    public void setItemList(List<String> itemList) {
        // Appends the extra option to the caller's own list, so that list must be mutable; a list
        // that already contains it is left alone, which avoids a duplicate.
        if (!itemList.contains(extraItemText)) {
            itemList.add(extraItemText);
        }
        this.itemList.clear();
        this.itemList.addAll(itemList);
        adapter.notifyDataSetChanged(itemList);
    }

    /**
     * 设置选中列表
     */
    public void setSelectedItemList(List<String> list) {
        List<String> selectList = new ArrayList<>();
        // A value not among the options is taken as free text: it goes into the field and the
        // extra option is selected once. With several such values the last one ends up in the
        // field. Example: options [A, B, extra] and input [A, X] select A and extra, with X in the
        // field.
        for (String item : list) {
            if (itemList.contains(item)) {
                selectList.add(item);
            } else {
                extraEditText.setText(item);
                extraEditText.setVisibility(VISIBLE);
                if (!selectList.contains(extraItemText)) {
                    selectList.add(extraItemText);
                }
            }
        }
        // setSelectedList does not call the item listener, so onSelectionChanged does not run here
        // and the visibility set above stays as it is.
        adapter.setSelectedList(selectList);
    }

    /**
     * 获取选中列表。最后一个元素为EditText的内容。
     */
    public List<String> getSelectedItemList() {
        List<String> list = new ArrayList<>();
        list.addAll(adapter.getSelectedList());
        // Example: with [A, extra] selected and field text X, the list becomes [A, extra, X], then
        // [A, X] once the label is removed; with an empty field the result is just [A].
        if (list.contains(extraItemText) && StringUtil.isNotEmpty(extraEditText.getText().toString())) {
            list.add(extraEditText.getText().toString());
        }
        list.remove(extraItemText);
        return list;
    }

    public String getExtraText() {
        return extraEditText.getText().toString();
    }

    public void setExtraText(String text) {
        extraEditText.setText(text);
    }

    /**
     * With editing off the adapter ignores taps, but setSelectedItemList can still change the
     * selection.
     */
    public void setEditable(boolean editable) {
        adapter.setSelectable(editable);
        extraEditText.setEnabled(editable);
    }

    public void setAllowSelectCount(int count) {
        adapter.setAllowSelectCount(count);
    }

    public void setRequireTag() {
        requiredTag.setVisibility(VISIBLE);
    }

    public void setErrotText(String text) {
        errorView.setText(text);
        errorView.setVisibility(VISIBLE);
    }

    public void setErrorTextVisible(boolean isVisible) {
        if (isVisible) {
            errorView.setVisibility(VISIBLE);
        } else {
            errorView.setVisibility(GONE);
        }
    }

    /**
     * 设置选项显示的列数
     */
    public void setSpanCount(int count, int spacing) {
        // The old decoration is removed first; otherwise each call would stack another set of
        // offsets on the items.
        if (spacingDecoration != null) {
            contentView.removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new GridSpacingItemDecoration(getContext(), count, spacing);
        contentView.addItemDecoration(spacingDecoration);
        layoutManager.setSpanCount(count);
    }

    /**
     * 设置选项显示的列数
     */
    public void setSpanCount(int count) {
        // Uses the spacing field, which stays at 10 because the two-argument overload does not
        // store its spacing; a count change through here drops any spacing passed earlier.
        setSpanCount(count, spacing);
    }

    /**
     * The adapter consults this listener only when the select count is not 1.
     */
    public void setOnBeforeItemClickListener(AGMultiCheckAdapter.BeforeClickListener listener) {
        adapter.setOnBeforeItemClickListener(listener);
    }

    private AGMultiCheckAdapter.OnItemClickListener itemClickListener;

    public void setOnItemSelectedListener(AGMultiCheckAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
