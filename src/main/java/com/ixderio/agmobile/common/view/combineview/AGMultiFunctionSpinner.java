/*
 * A labelled dropdown field whose value comes either from a picked dictionary entry or from text
 * typed into the spinner's edit box. The constructor runs four hooks in a fixed order:
 * initDefaultValue, initView (inflates the layout given by getViewLayout and finds the title,
 * required marker, spinner and its edit box), initCustomValue, then afterInitValue. Subclasses can
 * override the empty hooks and the layout id. initData stores the dictionary and loads its items
 * into the spinner, and getValue and setValue then convert between shown labels and dictionary
 * codes depending on mIsReturnDictCode.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.agmobile.common.view.spinner.AMSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class AGMultiFunctionSpinner extends RelativeLayout implements ICheckView<List<IDictItem>>, ICombineView<String> {

    protected AMSpinner amSpinner;
    protected EditText etValue;
    protected TextView tv_left;
    protected TextView tv_requiredTag;
    /**
     * Dictionary set by initData; setValue and setItemList loop over it directly, so initData has
     * to run before them.
     */
    protected List<IDictItem> mDictItems;
    protected IHelpValidate mIHelpValidate;
    /**
     * When true, getValue looks up the code of the shown label, and setValue matches incoming
     * parts against item codes.
     */
    protected boolean mIsReturnDictCode; //是否返回字典编码
    private TextWatcher spinnerEditWatcher;
    /**
     * -1 means no colour was set, and showHint then falls back to agmobile_text_caption; the value
     * is used as a colour resource id.
     */
    protected int hintColor = -1;

    public AGMultiFunctionSpinner(Context context) {
        this(context, null);
    }

    /**
     * initView runs before initCustomValue, so a subclass reading attributes there can already
     * reach the views; afterInitValue runs last.
     */
    public AGMultiFunctionSpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initDefaultValue();
        initView(context, getViewLayout());
        initCustomValue(context, attrs);
        afterInitValue();
    }

    protected void initDefaultValue() {
    }

    protected void initCustomValue(Context context, AttributeSet attrs) {
    }

    protected void initView(Context context, int viewLayout) {
        View rootView = SkinManager.getInstance().inflate(context, viewLayout, this);
        tv_left = rootView.findViewById(R.id.tv_name);
        tv_requiredTag = rootView.findViewById(R.id.tv_requiredTag);
        amSpinner = rootView.findViewById(R.id.spinner);
        // The edit box lives inside the spinner's own layout, so it is looked up on amSpinner
        // rather than on the root view.
        etValue = amSpinner.findViewById(R.id.tv_value);
    }

    protected int getViewLayout() {
        return R.layout.view_multifunction_spinner;
    }

    protected void afterInitValue() {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initData(List<IDictItem> data) {
        mDictItems = data;
        List<String> labels = new ArrayList<>();
        for (IDictItem item : mDictItems) {
            labels.add(item.getLabel());
        }
        setItemList(labels);
    }

    private void addItem(String name, IDictItem dictItem) {
        amSpinner.addItems(name, dictItem);
    }

    @Override
    public void setIsReturnCode(boolean isReturnCode) {
        this.mIsReturnDictCode = isReturnCode;
    }

    @Override
    public void setTextViewName(String name) {
        tv_left.setText(name);
    }

    @Override
    public void setTitleTextColor(int colorId) {
        tv_left.setTextColor(ResourcesCompat.getColor(getResources(), colorId, null));
    }

    @Override
    public void setTitleTextSize(int sizeDp) {
        tv_left.setTextSize(sizeDp);
    }

    @Override
    public void setHint(String hint) {
        etValue.setHint(hint);
    }

    @Override
    public void setHintTextColor(int colorId) {
        // The colour is only stored here and takes effect on the next showHint(true).
        this.hintColor = colorId;
    }

    @Override
    public void setHintTextSize(int sizeDp) {
        etValue.setTextSize(sizeDp);
    }

    @Override
    public void setErrorText(String errorText) {

    }

    @Override
    public void showHint(boolean show) {
        if (!show) {
            // Making the hint transparent keeps its text, so showHint(true) can bring it back
            // without calling setHint again.
            etValue.setHintTextColor(SkinCompatResources.getColor(getContext(), android.R.color.transparent));
        } else {
            etValue.setHintTextColor(SkinCompatResources.getColor(getContext(), (hintColor == -1 ? R.color.agmobile_text_caption : hintColor)));
        }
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
    public void showErrorText(boolean show) {

    }

    @Override
    public void setEnable(boolean enable) {
        // Disabling hides the dropdown button and makes the spinner read-only, so neither picking
        // nor typing is possible.
        if (enable) {
            amSpinner.getBt_dropdown().setVisibility(View.VISIBLE);
        } else {
            amSpinner.getBt_dropdown().setVisibility(View.GONE);
        }

        amSpinner.setEditable(enable);

    }

    @Override
    public String getValue() {
        // Example in code mode: the spinner shows "Red" and the item Red has code "01", so "01" is
        // returned; typed text such as "abc" matches no label, value stays empty, and the edit box
        // text is returned instead.
        String label = amSpinner.getText();
        String value = "";
        if (mIsReturnDictCode) {
            if (mDictItems != null) {
                for (IDictItem item : mDictItems) {
                    if (item.getLabel().equals(label)) {
                        value = item.getValue();
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(value)) {
                return etValue.getText().toString();
            }
            return value;
        }

        if (TextUtils.isEmpty(label)) {
            return etValue.getText().toString();
        }
        return label;
    }

    @Override
    public void setValue(String value) {
        // value must not be null. In code mode "01,02" with items 01/Red and 02/Blue collects
        // [Red, Blue] and passes the whole string to selectItem; if nothing matches, the raw
        // string goes into the edit box.
        String[] values = value.split(",");

        List<String> selectedList = new ArrayList<>();

        if (mIsReturnDictCode) {
            for (IDictItem item : mDictItems) {
                collectMatchedLabels(values, selectedList, item);
            }

            if (ListUtil.isEmpty(selectedList)) {
                etValue.setText(value);
            } else {
                amSpinner.selectItem(value);
            }
        } else {
            // In label mode each comma part is taken as a label, and the string is given both to
            // the spinner and to the edit box.
            selectedList = Arrays.asList(values);
            amSpinner.selectItem(value);
            etValue.setText(value);
        }
        setItemList(selectedList);
    }

    private void setItemList(List<String> selectedList) {
        // Each dictionary item is added under its label, with the item itself attached to the
        // entry.
        for (IDictItem item : mDictItems) {
            addItem(item.getLabel(), item);
        }
    }

    private void collectMatchedLabels(String[] values, List<String> selectedList, IDictItem item) {
        for (String value : values) {
            if (item.getValue().equals(value)) {
                selectedList.add(item.getLabel());
                // Stops after the first match, so an item adds its label once even if its code
                // appears several times in values.
                break;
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
    public void helpValidate(IHelpValidate validate) {
        mIHelpValidate = validate;
    }

    public EditText getSpinnerEditText() {
        return etValue;
    }

    public void setOnSpinnerEditListener(TextWatcher textWatcher) {
        // Each call adds one more watcher to the edit box, while the field keeps only the latest
        // one.
        spinnerEditWatcher = textWatcher;
        etValue.addTextChangedListener(spinnerEditWatcher);
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {

    }
}
