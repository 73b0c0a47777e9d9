/*
 * A grid of dictionary options where choosing an option that has children reveals a spinner filled
 * with those children. initData turns the dictionary into option labels, recording each parent's
 * child labels in mMap, and passes the labels to the inherited setItemList. The adapter's
 * selection callback updates selectedItem and rebuilds the spinner entries. getValue and setValue
 * convert between the selection and a "parent" or "parent:child" string, using codes or labels
 * depending on mIsReturnDictCode, and checkCombineView rejects a parent with children whose
 * spinner text is empty.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.ui.GridSpacingItemDecoration;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.spinner.AMSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 多选, 使用网格布局, 选中带子项的选项时显示子项下拉框
 */

public class AGMultiCheckWithSpinner extends AGMultiCheck {

    /**
     * The spinner is shown only for options with children; etValue is its inner text field and
     * carries the hint.
     */
    protected AMSpinner amSpinner;
    protected EditText etValue;
    /**
     * The dictionary item last checked or matched by setValue; null until then.
     */
    protected IDictItem selectedItem;
    /**
     * mMap maps a parent label to its child labels and is never cleared by initData, so entries
     * from an earlier list remain unless a later list reuses a label. subMap maps child label to
     * child value and is rebuilt on each selection.
     */
    protected LinkedHashMap<String, List<String>> mMap = new LinkedHashMap<>();
    protected LinkedHashMap<String, String> subMap = new LinkedHashMap<>();
    /**
     * -1 means no hint color has been set, so showHint falls back to the caption color.
     */
    protected int hintColor = -1;

    public AGMultiCheckWithSpinner(Context context) {
        super(context, false);
    }

    public AGMultiCheckWithSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int viewLayoutId) {
        // Without attrs, the title keeps whatever mName already holds.
        if (attrs != null) {  //解析布局参数
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AGMultiCheckWithSpinner);
            mName = array.getString(R.styleable.AGMultiCheckWithSpinner_checkboxTextViewName);
            array.recycle();
        }

        View root = SkinManager.getInstance().inflate(context, viewLayoutId, this);
        tv_name = root.findViewById(R.id.tv_name);
        view_title = root.findViewById(R.id.ll_title);
        tv_requiredTag = root.findViewById(R.id.tv_requiredTag);
        tv_error = root.findViewById(R.id.tv_error);
        amSpinner = root.findViewById(R.id.am_spinner);
        // Looked up inside the spinner, so amSpinner must be bound first.
        etValue = amSpinner.findViewById(R.id.tv_value);

        tv_name.setText(mName);
        showRequireTag(mIsRequire);

        rv_content = root.findViewById(R.id.rv_content);

        // The grid uses defaultSpanCount columns, with spacing added as an item decoration.
        mAdapter = new AGMultiCheckAdapter(getContext());
        //使用网格布局
        mGridLayoutManager = new GridLayoutManager(getContext(), this.defaultSpanCount);
        mSpacingDecoration = new GridSpacingItemDecoration(getContext(), this.defaultSpanCount, this.defaultDividerWidthDp);
        rv_content.addItemDecoration(mSpacingDecoration);

        rv_content.setLayoutManager(mGridLayoutManager);

        // Lets an enclosing scroll container do the scrolling instead of the grid.
        rv_content.setNestedScrollingEnabled(false);
        rv_content.setAdapter(mAdapter);

    }

    @Override
    protected int getViewLayout() {
        return R.layout.multicheck_with_spinner;
    }

    @Override
    public void setHint(String string) {
        this.etValue.setHint(string);
    }

    @Override
    public void setHintTextColor(int color) {
        // Only stored here; it takes effect on the next showHint(true) and is treated as a color
        // resource id.
        this.hintColor = color;
    }

    @Override
    public void setHintTextSize(int textSizeSp) {
        // setTextSize changes the field's text as well as its hint.
        this.etValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    @Override
    public void showHint(boolean showHint) {
        // Hiding is done by making the hint color transparent rather than clearing the hint text.
        if (!showHint) {
            this.etValue.setHintTextColor(SkinCompatResources.getColor(getContext(), android.R.color.transparent));
        } else {
            this.etValue.setHintTextColor(SkinCompatResources.getColor(getContext(), hintColor != -1 ? this.hintColor : R.color.agmobile_text_caption));
        }
    }


    @Override
    public void initData(List<IDictItem> dictItems) {
        // For example, "Fruit" with children "Apple" and "Pear" adds only "Fruit" to textList and
        // maps "Fruit" to [Apple, Pear] in mMap. A null list yields an empty option list.
        this.mDictItems = dictItems;
        final List<String> textList = new ArrayList<>();
        if (this.mDictItems != null) {
            for (IDictItem item : this.mDictItems) {
                textList.add(item.getLabel());
                if (item.getChildren() != null && !item.getChildren().isEmpty()) {
                    List<String> label = new ArrayList<>();
                    for (IDictItem child : item.getChildren()) {
                        label.add(child.getLabel());
                    }
                    mMap.put(item.getLabel(), label);
                }
            }
        }
        setItemList(textList);
    }

    @Override
    public View getSpinner() {
        return this.amSpinner;
    }


    @Override
    public String getValue() {
        // Before any selection, item is null and an empty value is returned. An item with children
        // yields "prefix:spinnerText". For example, code "01" with child text "A" gives "01:A",
        // the form setValue splits back apart.
        IDictItem item = getSelectedItem();
        if (item == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Codes use item.getValue(), labels use item.getLabel(); in both cases the spinner text
        // follows the colon.
        if (mIsReturnDictCode) {
            if (item.getChildren() != null && !item.getChildren().isEmpty()) {
                String value = amSpinner.getText();
                stringBuilder.append(item.getValue()).append(":").append(value);
                return stringBuilder.toString();
            } else {
                return item.getValue();
            }
        } else {
            if (item.getChildren() != null && !item.getChildren().isEmpty()) {
                String value = amSpinner.getText();
                stringBuilder.append(item.getLabel()).append(":").append(value);
                return stringBuilder.toString();
            } else {
                return item.getLabel();
            }
        }
    }

    /**
     * Expects initData to have set mDictItems in code mode. split with limit -1 keeps a trailing
     * empty part, so "01:" gives ["01", ""], while "01:A:B" gives "A" as the spinner text.
     */
    @Override
    public void setValue(String v) {
        List<String> list = new ArrayList<>();
        if (mIsReturnDictCode) {
            if (v.contains(":")) {
                String[] parts = v.split(":", -1);
                for (IDictItem item : mDictItems) {
                    // Code mode accepts either the code or the label of a parent and converts it
                    // to its label for the adapter.
                    if (item.getValue().equals(parts[0]) || item.getLabel().equals(parts[0])) {
                        list.add(item.getLabel());
                    }
                }
                mAdapter.setSelectedList(list);
                amSpinner.setText(parts[1]);
                amSpinner.setVisibility(View.VISIBLE);
            } else {
                for (IDictItem item : mDictItems) {
                    if (item.getValue().equals(v) || item.getLabel().equals(v)) {
                        list.add(item.getLabel());
                    }
                }
                mAdapter.setSelectedList(list);
                amSpinner.setVisibility(View.GONE);
            }

            // Skipped if nothing in mDictItems matched, because list is then empty.
            if (!list.isEmpty()) {
                // selectedItem follows the first matched label.
                setStrSelected(list.get(0));
            }
        } else {
            // Label mode passes parts[0] straight through as the label, without checking it
            // against mDictItems.
            if (v.contains(":")) {
                String[] parts = v.split(":", -1);
                mAdapter.setSelectedList(Collections.singletonList(parts[0]));
                setStrSelected(parts[0]);
                amSpinner.setText(parts[1]);
                amSpinner.setVisibility(View.VISIBLE);
            } else {
                mAdapter.setSelectedList(Collections.singletonList(v));
                setStrSelected(v);
                amSpinner.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Linear scan where the last item with an equal label wins; no match leaves the previous
     * selection as it was.
     */
    public void setStrSelected(String str) {
        for (int i = 0; i < mDictItems.size(); i++) {
            if (str.equals(mDictItems.get(i).getLabel())) {
                this.selectedItem = mDictItems.get(i);
            }
        }
    }

    public IDictItem getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * Fails only when a parent with children is selected but the spinner text is empty; having no
     * selection passes.
     */
    @Override
    public boolean checkCombineView() {
        IDictItem item = getSelectedItem();
        if (item == null) {
            return true;
        }
        if (item.getChildren() == null || item.getChildren().isEmpty()) {
            return true;
        } else {
            if (TextUtils.isEmpty(amSpinner.getText()))
                return false;
            else return true;
        }
    }

    @Override
    public void setErrorText(String errorText) {
        // The errorText argument is not used; the fixed prompt asking for the sub-item is always
        // set.
        this.tv_error.setText("请填写子项");

    }

    @Override
    public void setEnable(boolean editable) {
        // Editability is passed on to both the grid adapter and the spinner.
        this.mEditable = editable;
        this.mAdapter.setSelectable(editable);
        this.amSpinner.setEditable(editable);
    }

    @Override
    public void setOnItemClickListener(AGMultiCheckAdapter.OnItemClickListener onItemSelectedListener) {
        // Depends on mAdapter, which initView creates. The wrapper keeps selectedItem and the
        // spinner in sync before the caller's listener runs.
        this.onItemSelectedListener = onItemSelectedListener;
        mAdapter.setOnItemSelectedListener((label, position, isChecked) -> onAdapterItemSelected(onItemSelectedListener, label, position, isChecked));
    }

    /**
     * position indexes mDictItems, so the adapter's order must match mDictItems, as initData
     * builds it.
     */
    private void onAdapterItemSelected(AGMultiCheckAdapter.OnItemClickListener onItemSelectedListener, String label, int position, boolean isChecked) {
        if (mDictItems == null) {
            return;
        }
        // Set from the position on check. Unchecking the selected item clears it.
        if (!isChecked) {
            // Unchecking a different item leaves the current selection and the spinner untouched.
            if (this.selectedItem == mDictItems.get(position)) {
                this.selectedItem = null;
                amSpinner.setVisibility(View.GONE);
            }
            onItemSelectedListener.onItemClick(label, position, isChecked);
            return;
        }
        this.selectedItem = mDictItems.get(position);

        // For example, "Fruit" with Apple (value "1") and Pear (value "2") fills the spinner and
        // makes subMap {Apple=1, Pear=2}. Each child label in mMap is matched against the parent's
        // children.
        final List<String> values = mMap.get(label);
        if (values != null && values.size() != 0) {
            //有选择子项目，打开子项目spinner
            amSpinner.setVisibility(View.VISIBLE);
            // Clears the entries and text of the option picked before, so only this option's
            // children are offered.
            amSpinner.setItemsMap(new LinkedHashMap<>());
            amSpinner.setText("");
            subMap = new LinkedHashMap<>();
            List<? extends IDictItem> children = mDictItems.get(position).getChildren();
            for (String value : values) {
                for (IDictItem item : children) {
                    if (value.equals(item.getLabel())) {
                        subMap.put(value, item.getValue());
                        amSpinner.addItems(value, item.getValue());
                    }
                }
            }
        } else {
            // Options without children hide the spinner, but its earlier text is left in place.
            amSpinner.setVisibility(View.GONE);
        }
        onItemSelectedListener.onItemClick(label, position, isChecked);
    }
}
