/*
 * A labelled group of radio-style choices laid out in a RecyclerView grid; the selected labels are
 * held by AGMultiRadioGroupAdapter, which this view reads and writes directly. initData loads the
 * dictionary labels into the adapter. A click flows from the adapter to dispatchItemClick, which
 * shows or hides the extra text box while the dictionary's last item is selected and text input is
 * on, and then to the caller's click listener or to dispatchItemSelected, which turns the label
 * into its dictionary item. getValue writes the selection as a comma list of labels or codes,
 * adding ":text" to the entry of the last item, and setValue parses that same form back into the
 * selection and the extra text. The constructor inflates the views before afterInitValue builds
 * the adapter, the grid and its spacing, which setColumnCount can later replace.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.ui.GridSpacingItemDecoration;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.widget.SkinCompatSupportable;

public class AGMultiRadioGroup extends LinearLayout implements ICheckView<List<IDictItem>>, ICombineView<String>, SkinCompatSupportable {
    protected TextView tv_name;
    protected View tv_requiredTag;
    protected TextView tv_error;
    protected RecyclerView rv_content;
    protected EditText et_extra;


    protected List<IDictItem> mDictItems;
    protected ICombineView.IHelpValidate mIHelpValidate;
    protected boolean mIsReturnDictCode;
    protected AGMultiRadioGroupAdapter mAdapter;
    protected AGMultiRadioGroupAdapter.OnItemClickListener onItemClickListener;
    protected ICheckView.OnItemSelectedListener onItemSelectedListener;
    protected Context mContext;
    protected GridLayoutManager mGridLayoutManager;
    protected GridSpacingItemDecoration gridSpacingItemDecoration;

    /**
     * Starting column count used by afterInitValue; defaultDividerWidthDp is the gap handed to
     * GridSpacingItemDecoration.
     */
    protected int columnCount = 2;
    protected int defaultDividerWidthDp = 10;
    /**
     * When on, the last dictionary item carries free text typed into et_extra.
     */
    protected boolean mAllowTextInput = false;

    public AGMultiRadioGroup(Context context) {
        this(context, null);
    }

    public AGMultiRadioGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AGMultiRadioGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // initView has to come first because afterInitValue attaches the adapter to rv_content.
        initView(getViewLayout());
        afterInitValue();
    }

    protected void initView(int viewLayout) {
        View rootView = SkinManager.getInstance().inflate(mContext, viewLayout, this);
        tv_name = rootView.findViewById(R.id.tv_name);
        tv_requiredTag = rootView.findViewById(R.id.tv_requiredTag);
        tv_error = rootView.findViewById(R.id.tv_error);
        rv_content = rootView.findViewById(R.id.rv_content);
        et_extra = rootView.findViewById(R.id.et_extra);
    }


    protected int getViewLayout() {
        return R.layout.view_multi_radio_group;
    }

    protected void afterInitValue() {
        mAdapter = new AGMultiRadioGroupAdapter(R.layout.view_radio_layout);
        mGridLayoutManager = new GridLayoutManager(mContext, columnCount);
        gridSpacingItemDecoration = new GridSpacingItemDecoration(mContext, columnCount, defaultDividerWidthDp);
        rv_content.addItemDecoration(gridSpacingItemDecoration);
        rv_content.setLayoutManager(mGridLayoutManager);
        // The list does not do its own nested scrolling, so it moves with a scrolling parent.
        rv_content.setNestedScrollingEnabled(false);
        rv_content.setAdapter(mAdapter);
    }


    @Override
    public View getView() {
        return this;
    }

    @Override
    public void applySkin() {
        // Rebinds every row after a skin change.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void initData(List<IDictItem> data) {
        mDictItems = data;
        // A null list yields an empty label list, so the adapter is cleared rather than left with
        // old data.
        List<String> items = new ArrayList<>();
        if (mDictItems != null) {
            for (IDictItem item : mDictItems) {
                items.add(item.getLabel());
            }
        }
        setItemList(items);
    }

    private void setItemList(List<String> items) {
        // getSelectedList hands back the adapter's own list, so clearing it here drops any
        // selection left from the previous data.
        mAdapter.getSelectedList().clear();
        mAdapter.setNewData(items);
    }

    @Override
    public void setSelection(int position) {
        // The adapter replaces the selection with this one row and reports it to its click
        // listener.
        mAdapter.setSelection(position);
    }

    @Override
    public void setIsReturnCode(boolean isReturnCode) {
        mIsReturnDictCode = isReturnCode;
    }

    public void setOnItemClickListener(AGMultiRadioGroupAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // Only the latest listener is kept; setValue also calls it directly, and
        // setOnItemSelectedListener replaces it.
        mAdapter.setOnItemSelectedListener((label, position, isSelected) -> dispatchItemClick(onItemClickListener, label, position, isSelected));
    }

    private void dispatchItemClick(AGMultiRadioGroupAdapter.OnItemClickListener onItemClickListener, String label, int position, boolean isSelected) {
        if (mAllowTextInput) {
            if (mDictItems == null) {
                return;
            }
            // The last dictionary item is the one that takes free text, so et_extra is visible
            // exactly while its label is among the selected labels.
            String lastLabel = mDictItems.get(mDictItems.size() - 1).getLabel();

            List<String> selectedItems = mAdapter.getSelectedList();
            if (selectedItems.contains(lastLabel)) {
                et_extra.setVisibility(View.VISIBLE);
            } else {
                et_extra.setVisibility(View.GONE);
            }
        }

        // Reached after the visibility update; with text input on and no dictionary, the return
        // above means the listener is not called.
        onItemClickListener.onItemClick(label, position, isSelected);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        //如果不需要处理点击之后是否可以取消选中问题，设置OnItemSelectedListener 即可
        setOnItemClickListener((label, position, isSelected) -> dispatchItemSelected(itemSelectedListener, label, position, isSelected));
    }

    /**
     * 将点击的标签换成字典值后分发ItemSelected
     */
    private void dispatchItemSelected(OnItemSelectedListener itemSelectedListener, String label, int position, boolean isSelected) {
        // Example: clicking "Blue" whose item code is "02" reports ("02", item, position,
        // isSelected); a label with no matching item is reported as itself with a null item.
        if (itemSelectedListener == null) {
            return;
        }
        if (mDictItems != null) {
            for (IDictItem item : mDictItems) {
                if (item.getLabel().equals(label)) {
                    itemSelectedListener.onItemSelected(item.getValue(), item, position, isSelected);
                    return;
                }
            }
        }
        itemSelectedListener.onItemSelected(label, null, position, isSelected);
    }


    @Override
    public void setTextViewName(String name) {
        tv_name.setText(name);
    }


    @Override
    public void setTitleTextColor(int colorId) {
        tv_name.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
    }

    @Override
    public void setTitleTextSize(int sizeDp) {
        tv_name.setTextSize(sizeDp);
    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void showRequireTag(boolean show) {
        if (show) {
            tv_requiredTag.setVisibility(VISIBLE);
        } else {
            tv_requiredTag.setVisibility(GONE);
        }
    }

    @Override
    public void setErrorText(String errorText) {
        tv_error.setText(errorText);
    }

    @Override
    public void showErrorText(boolean show) {
        if (show) {
            tv_error.setVisibility(VISIBLE);
        } else {
            tv_error.setVisibility(GONE);
        }
    }

    @Override
    public void setEnable(boolean enable) {
        // Turns off both row clicks in the adapter and typing in the extra box.
        mAdapter.setSelectable(enable);
        et_extra.setEnabled(enable);
    }

    @Override
    public String getValue() {
        String value = "";
        Map<String, CharSequence> extraMap = getInputTexts();
        // Example with items A/1, B/2 and last item C/3 taking text: selection [C, A] and extra
        // text "x" give "1,3:x" in code mode, since that loop follows dictionary order, and
        // "C:x,A" in label mode, which follows click order.
        List<String> selectedItems = mAdapter.getSelectedList();

        if (mIsReturnDictCode) {
            StringBuilder labels = new StringBuilder();
            if (mDictItems != null) {
                for (IDictItem item : mDictItems) {
                    appendSelectedItem(extraMap, selectedItems, labels, item);
                }
            }
            value = labels.toString();
        } else {
            StringBuilder labels = new StringBuilder();
            for (String checkedLabel : selectedItems) {
                appendValue(extraMap, labels, checkedLabel, checkedLabel);
            }
            value = labels.toString();
        }

        if (value.endsWith(",")) {
            // Every entry is written with a trailing comma, so the last one is removed.
            value = value.substring(0, value.length() - 1);
        }

        return value;
    }

    /**
     * Returns null when there is no dictionary, the dictionary is empty or text input is off.
     * Otherwise it holds one entry keyed by the last item's label, even when the text is empty.
     */
    public Map<String, CharSequence> getInputTexts(){
        if (mDictItems == null || mDictItems.isEmpty()) {
            return null;
        }
        if (mAllowTextInput) {
            Map<String, CharSequence> extraMap = new HashMap<>();
            String extraText = et_extra.getText().toString();
            extraMap.put(mDictItems.get(mDictItems.size() - 1).getLabel(), extraText);
            return extraMap;
        }
        return null;
    }

    private void appendSelectedItem(Map<String, CharSequence> extraMap, List<String> selectedItems, StringBuilder labels, IDictItem item) {
        for (String checkedLabel : selectedItems) {
            if (item.getLabel().equals(checkedLabel)) {
                // The extra text is keyed by label, so the lookup uses the label while the code is
                // what gets written.
                appendValue(extraMap, labels, item.getValue(), checkedLabel);
                break;
            }
        }
    }

    private void appendValue(Map<String, CharSequence> extraMap, StringBuilder labels, String itemValue, String checkedLabel) {
        String itemExtraValue = "";
        if (extraMap != null && extraMap.containsKey(checkedLabel)) {
            itemExtraValue = extraMap.get(checkedLabel).toString();
        }
        // Empty text writes just the value, so "3" and not "3:".
        if (!itemExtraValue.isEmpty()) {
            labels.append(itemValue).append(":").append(itemExtraValue).append(",");
        } else {
            labels.append(itemValue).append(",");
        }
    }

    @Override
    public List<IDictItem> getSelectedData() {
        // Returns null without a dictionary; otherwise items come in selection order, and selected
        // labels with no matching item are left out.
        if (mDictItems == null) {
            return null;
        }
        List<String> selectedLabels = mAdapter.getSelectedList();
        List<IDictItem> selectedItems = new ArrayList<>();
        for (String selectedLabel : selectedLabels) {
            for (IDictItem item : mDictItems) {
                if (item.getLabel().equals(selectedLabel)) {
                    selectedItems.add(item);
                    break;
                }
            }
        }
        return selectedItems;
    }

    @Override
    public void setValue(String value) {
        String[] values;
        if (TextUtils.isEmpty(value)) {
            // An empty value returns here, so the current selection and text are kept.
            return;
        } else {
            // In code mode the item with text comes last, so the commas after the first colon
            // belong to its text.
            int parts = mIsReturnDictCode && mAllowTextInput && value.contains(":") ? value.substring(0, value.indexOf(':')).split(",", -1).length : 0;
            // Example: "1,3:x,y" has "1,3" before the first colon, which gives 2 parts, so the
            // split yields ["1", "3:x,y"]; without a limit it is an ordinary split that drops
            // trailing empty strings.
            values = value.split(",", parts);
        }

        List<String> selectedList = new ArrayList<>();

        HashMap<String, CharSequence> extraMap = new HashMap<>();
        if (mIsReturnDictCode) {
            if (mDictItems != null) {
                // Matching runs per dictionary item, so the restored selection follows dictionary
                // order and parts that match no item are dropped; a part may give either the code
                // or the label.
                for (IDictItem item : mDictItems) {
                    for (String part : values) {
                        if (item.getValue().equals(part) || item.getLabel().equals(part)) {
                            selectedList.add(item.getLabel());
                            break;
                        } else if (mAllowTextInput) {
                            // Everything after the first colon is kept, so "2:a:b" restores
                            // "a:b".
                            String[] labelAndValue = part.split(":", 2);
                            // A part such as "3:x" splits into ["3", "x"] and is matched by its
                            // code or label before the colon.
                            if (labelAndValue.length > 1 && (item.getValue().equals(labelAndValue[0]) || item.getLabel().equals(labelAndValue[0]))) {
                                selectedList.add(item.getLabel());
                                extraMap.put(item.getLabel(), labelAndValue[1]);
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // In label mode every part is kept as a label even if no dictionary item has it, and
            // "C:x" becomes label C with text x.
            for (String part : values) {
                if (mAllowTextInput) {
                    String[] labelAndValue = part.split(":", 2);
                    if (labelAndValue.length > 1) {
                        selectedList.add(labelAndValue[0]);
                        extraMap.put(labelAndValue[0], labelAndValue[1]);
                    } else {
                        selectedList.add(part);
                    }
                } else {
                    selectedList.add(part);
                }
            }
        }

        // When exactly one label is restored, the click listener hears it as selected, reported at
        // position 0.
        if (selectedList.size() == 1 && onItemClickListener != null) {
            onItemClickListener.onItemClick(selectedList.get(0), 0, true);
        }

        // The text is set before the selection; setSelectedItemList then redraws the rows.
        setInputTexts(extraMap);
        setSelectedItemList(selectedList);
    }

    private void setInputTexts(HashMap<String, CharSequence> extraMap) {
        if (extraMap != null) {
            // There is one text box, so only the first map value is used; an empty map leaves
            // et_extra as it was.
            for (CharSequence inputText : extraMap.values()) {
                et_extra.setText(inputText);
                if (mAllowTextInput) {
                    et_extra.setVisibility(VISIBLE);
                }
                break;
            }
        }
    }

    private void setSelectedItemList(List<String> selectedList) {
        // The adapter copies the labels into its own list and redraws.
        mAdapter.setSelectedList(selectedList);
    }

    @Override
    public String getValidateName() {
        return mContext.getString(R.string.validate_check_name);
    }

    @Override
    public String getValidateUnit() {
        return mContext.getString(R.string.validate_check_unit);
    }

    @Override
    public void helpValidate(ICombineView.IHelpValidate validate) {
        mIHelpValidate = validate;
    }

    @Override
    public void setMaxLimit(int maxLimit) {
        // 1 makes the adapter act as single choice, and -1, its default, means no limit.
        mAdapter.setAllowSelectCount(maxLimit);
    }

    @Override
    public void setAllowTextInput(boolean allowInput) {
        mAllowTextInput = allowInput;
    }

    @Override
    public void setAllowCancelCheck(boolean allowCancelCheck) {
        mAdapter.setAllowCancelSelect(allowCancelCheck);
    }

    /**
     * Counts above 1 rebuild the grid and replace the spacing decoration. A count of 1 switches to a
     * plain list and removes the current decoration. Other counts only change the field.
     */
    @Override
    public void setColumnCount(int count) {
        this.columnCount = count;

        if (columnCount > 1) {
            // The old decoration is removed before the new one is added, so the spacing is not
            // applied twice.
            rv_content.removeItemDecoration(gridSpacingItemDecoration);
            gridSpacingItemDecoration = new GridSpacingItemDecoration(mContext, columnCount, defaultDividerWidthDp);
            mGridLayoutManager = new GridLayoutManager(mContext, columnCount);
            rv_content.addItemDecoration(gridSpacingItemDecoration);
            rv_content.setLayoutManager(mGridLayoutManager);
            rv_content.setNestedScrollingEnabled(false);
        }

        if (columnCount == 1) {
            // A later count above 1 removes this same decoration again before adding a new one.
            rv_content.setLayoutManager(new LinearLayoutManager(mContext));
            rv_content.removeItemDecoration(gridSpacingItemDecoration);
            rv_content.setNestedScrollingEnabled(false);
        }
    }

}
