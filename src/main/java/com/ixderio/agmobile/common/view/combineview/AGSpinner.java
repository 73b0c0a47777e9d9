/*
 * Wraps an AMSpinner drop-down in a titled form row and fills it either from a string-array
 * attribute or from dictionary items, then reports selections through the ICombineView listener
 * interface. Each item enters the spinner keyed by its display label, with either the plain string
 * or the IDictItem itself attached. That attached object's type decides how selection callbacks
 * resolve a dictionary item. setValue takes comma-separated labels, or codes once
 * setIsReturnCode(true) is set, and in that case initData must already have supplied the
 * code-to-label mapping.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.spinner.AMSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 普通的下拉列表，可直接从Spinner中获取值，也可通过setValue()对值初始化，多选用逗号隔开
 * 该view的getValue返回的是标签
 */
public class AGSpinner extends RelativeLayout implements ICheckView<List<IDictItem>>, ICombineView<String> {

    protected TextView tv_left;

    protected EditText et_right;

    protected AMSpinner spinner;

    protected View tv_requiredTag;
    /**
     * Dictionary items from initData; until then setItemList adds nothing and the selection
     * callback cannot resolve String items to a dictionary entry.
     */
    protected List<IDictItem> mDictItems;
    /**
     * When true, setValue reads its input as item codes (IDictItem.getValue) and maps them to
     * labels; when false the input is taken as labels directly.
     */
    protected boolean mIsReturnDictCode;
    protected IHelpValidate mIHelpValidate;

    /**
     * Mirrors the top divider's visibility; set from the showDividerTop attribute, which defaults
     * to true.
     */
    protected boolean mShowDividerTop = true;

    public AGSpinner(Context context) {
        this(context, null);
    }

    public AGSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // getViewLayout runs inside the constructor, so an overriding subclass must return its id
        // without reading its own fields, which are not initialised yet; the layout must hold the
        // ids looked up in initView plus view_widget_divider_top.
        initView(context, attrs, getViewLayout());
    }

    protected void initView(Context context, @Nullable AttributeSet attrs, int layoutId) {
        View view = SkinManager.getInstance().inflate(context, layoutId, this);
        tv_left = (TextView) view.findViewById(R.id.tv_name);
        tv_requiredTag = view.findViewById(R.id.tv_requiredTag);
        spinner = (AMSpinner) view.findViewById(R.id.spinner);
        et_right = (EditText) view.findViewById(R.id.et_);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AGSpinner);
        String textViewName = typedArray.getString(R.styleable.AGSpinner_spinnertextViewName);
        int res = typedArray.getResourceId(R.styleable.AGSpinner_data, 0);
        mShowDividerTop = typedArray.getBoolean(R.styleable.AGSpinner_showDividerTop, true);
        setShowDividerTop(mShowDividerTop);

        // Each string in the array becomes both key and attached object, so selection callbacks
        // take the String branch; equal strings collapse into one map entry.
        if (res != 0) {
            String[] data = getResources().getStringArray(res);
            Map<String, Object> map = new HashMap<>();
            for (String d : data) {
                map.put(d, d);
            }
            setSpinnerData(map);
        }
        tv_left.setText(textViewName);
        typedArray.recycle();
    }

    protected int getViewLayout() {
        return R.layout.view_spinner;
    }

    @Override
    public void setTextViewName(String name) {
        tv_left.setText(name);
    }

    /**
     * 下拉列表的hint无效
     */
    @Override
    public void setHint(String hint) {
    }

    @Override
    public void setTitleTextColor(@ColorRes int colorId) {
        // Expects a colour resource id, not a packed colour value; it is resolved with a null
        // theme.
        tv_left.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
    }

    @Override
    public void setTitleTextSize(int size) {
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setSpinnerData(Map<String, Object> map) {
        spinner.setItemsMap(map);
    }

    public void setOnSpinnerChangeListener(AMSpinner.OnItemClickListener onSpinnerChangeListener) {
        spinner.setOnItemClickListener(onSpinnerChangeListener);
    }

    public void put(String name, Object data) {
        spinner.addItems(name, data);
    }

    public void selectItem(int position) {
        spinner.selectItem(position);
    }

    /**
     * Reports whether the label was known before selecting; the select call runs either way, so
     * the return value is how callers detect an unknown label.
     */
    public boolean selectItem(String name) {
        boolean hasName = spinner.containsKey(name);
        spinner.selectItem(name);
        return hasName;
    }

    @Override
    public void setEnable(boolean isEnable) {
        // Disabling hides the drop-down button and stops editing; enabling restores both.
        if (isEnable) {
            spinner.getBt_dropdown().setVisibility(VISIBLE);
        } else {
            spinner.getBt_dropdown().setVisibility(GONE);
        }
        spinner.setEditable(isEnable);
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
    public void initData(List<IDictItem> dictItemList) {
        // Stored by reference. Later setValue calls with codes iterate this same list and need it
        // non-null.
        mDictItems = dictItemList;
        List<String> checkedText = new ArrayList<>();
        for (IDictItem item : mDictItems) {
            checkedText.add(item.getLabel());
        }
        // setItemList registers every entry of mDictItems keyed by its label with the IDictItem
        // attached, so later callbacks receive dictionary items.
        setItemList(checkedText);
    }

    @Override
    public void setIsReturnCode(boolean isReturnCode) {
        mIsReturnDictCode = isReturnCode;
    }

    @Override
    public String getValue() {
        // Returns the spinner's displayed text whatever mIsReturnDictCode is set to.
        return spinner.getText();
    }

    @Override
    public void setValue(String value) {
        // With items A (code 1) and B (code 2), code mode turns "2,1" into labels [A, B] in
        // dictionary order, because the outer loop walks mDictItems; label mode uses "A,B" as
        // given.
        String[] showCode = value.split(",");
        List<String> checkedText = new ArrayList<>();
        if (mIsReturnDictCode) {
            for (IDictItem item : mDictItems) {
                collectMatchingLabels(showCode, checkedText, item);
            }
        } else {
            checkedText = Arrays.asList(showCode);
        }
        // Items are registered again before selecting, so dictionary labels exist in the spinner;
        // each collected label is then selected in turn.
        setItemList(checkedText);
        for (String label : checkedText) {
            spinner.selectItem(label);
        }
    }

    /**
     * Adds the item's label at most once: the break stops after the first code equal to the item's
     * value.
     */
    private void collectMatchingLabels(String[] values, List<String> labels, IDictItem item) {
        for (String code : values) {
            if (item.getValue().equals(code)) {
                labels.add(item.getLabel());
                break;
            }
        }
    }

    public void setItemList(List<String> checkedList) {
        if (mDictItems != null) {
            for (IDictItem item : mDictItems) {
                put(item.getLabel(), item);
            }
        }
    }

    @Override
    public String getValidateName() {
        return getContext().getString(R.string.validate_check_name);
    }

    @Override
    public String getValidateUnit() {
        return getContext().getString(R.string.validate_check_unit);
    }

    @Override
    public void helpValidate(IHelpValidate iHelpValidate) {
        mIHelpValidate = iHelpValidate;
    }

    @Override
    public void setErrorText(String error) {

    }

    @Override
    public void showErrorText(boolean show) {

    }

    @Override
    public void setMaxLimit(int max) {

    }

    @Override
    public void setAllowCancelCheck(boolean allowCancelCheck) {

    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        // A null listener makes item clicks a no-op. IDictItem objects report their own label;
        // String objects are matched to the first dictionary item with an equal label, giving null
        // when nothing matches or no dictionary was set.
        setOnSpinnerChangeListener(((label, item) -> {
            if (onItemSelectedListener == null) return;
            if (item instanceof IDictItem) {
                onItemSelectedListener.onItemSelected(((IDictItem) item).getLabel(), item, label, true);
            } else if (item instanceof String) {
                String showName = (String) item;
                IDictItem selectItem = null;
                if (mDictItems != null) {
                    for (IDictItem itemCheck : mDictItems) {
                        if (itemCheck.getLabel().equals(showName)) {
                            selectItem = itemCheck;
                            break;
                        }
                    }
                }
                onItemSelectedListener.onItemSelected(showName, selectItem, label, true);
            }
        }));
    }

    @Override
    public void setSelection(int position) {
        spinner.selectItem(position);
    }

    @Override
    public void setShowDictChildren(boolean isShowChildren) {

    }

    @Override
    public void setReadOnly(boolean isReadOnly) {

    }

    public Object getCurrentSelected() {
        return spinner.getCurrentSelected();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showHint(boolean show) {

    }

    /**
     * Needs view_widget_divider_top in the inflated layout; initView calls this with the attribute
     * value.
     */
    public void setShowDividerTop(boolean isShow) {
        mShowDividerTop = isShow;
        View view = findViewById(R.id.view_widget_divider_top);
        view.setVisibility(isShow ? VISIBLE : GONE);
    }
}
