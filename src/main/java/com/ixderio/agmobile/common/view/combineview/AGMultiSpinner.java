/*
 * A labelled multi-select dropdown form field that wraps an AMMultiSpinner and adds a title, a
 * required marker, a top divider and a "more" button from the inflated layout. Choices come either
 * from a string-array resource at inflation, where each string is both key and value, or from
 * initData, which keys dictionary items by their label. getValue and setValue convert between the
 * spinner's selected label keys and a comma-joined string of labels or, after
 * setIsReturnCode(true), of dictionary codes. Code conversion reads mDictItems, so initData must
 * run before code-based values are read or written. Selection callbacks resolve the chosen entry
 * to an IDictItem, falling back to a label lookup in mDictItems.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.multispinner.AMMultiSpinner;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下拉多选控件
 */
public class AGMultiSpinner extends RelativeLayout implements ICheckView<List<IDictItem>>, ICombineView<String> {
    /**
     * Picks the expand layout over the normal one; it only matters before initView runs, which is
     * why the boolean constructor assigns it before calling initView, while the XML constructor
     * always keeps false.
     */
    protected boolean mIsExpand = false;
    protected TextView tv_left;
    protected View tv_requiredTag;
    protected AMMultiSpinner amMultiSpinner;
    protected View ll_bg;
    protected ViewGroup btn_more;
    protected ImageView iv_more;
    protected TextView tv_more;
    protected boolean mShowHint = true;
    /**
     * Dictionary items from initData; stays null until then, and getValue, setValue and the
     * selection callbacks then skip code mapping and label lookups.
     */
    protected List<IDictItem> mDictItems;
    protected String mHint;
    protected IHelpValidate mIHelpValidate;
    /**
     * When true, getValue returns dictionary codes instead of labels and setValue accepts codes as
     * well as labels.
     */
    protected boolean mIsReturnDictCode;
    protected OnItemSelectedListener onItemSelectedListener;
    protected boolean mShowDividerTop = true;

    public AGMultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs,getExpandViewLayout(),getViewLayout());
    }

    public AGMultiSpinner(Context context, boolean isExpand) {
        super(context);
        mIsExpand = isExpand;
        initView(context,null,getExpandViewLayout(),getViewLayout());
    }

    public AGMultiSpinner(Context context) {
        this(context,false);
    }

    protected void initView(Context context, AttributeSet attrs, int expandViewLayout, int viewLayout) {
        int layoutRes = mIsExpand ? expandViewLayout : viewLayout;
        View contentView = SkinManager.getInstance().inflate(context, layoutRes, this);
        tv_left = ((TextView) contentView.findViewById(R.id.tv_name));
        tv_requiredTag = contentView.findViewById(R.id.tv_requiredTag);
        amMultiSpinner = ((AMMultiSpinner) contentView.findViewById(R.id.spinner));
        ll_bg = ((View) contentView.findViewById(R.id.ll_bg));
        btn_more = ((ViewGroup) contentView.findViewById(R.id.btn_more));
        iv_more = (ImageView) contentView.findViewById(R.id.iv_more);
        tv_more = ((TextView) contentView.findViewById(R.id.tv_more));

        // The programmatic constructors pass null attrs; the returned array then yields defaults:
        // no title, no data resource (0), divider shown.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AGMultiSpinner);
        String viewName = ta.getString(R.styleable.AGMultiSpinner_multiSpinnerViewName);
        int dataResId = ta.getResourceId(R.styleable.AGMultiSpinner_multiSpinnerData, 0);
        mShowDividerTop = ta.getBoolean(R.styleable.AGMultiSpinner_showDividerTop, true);
        // Must come after inflation because setShowDividerTop looks up the divider view inside the
        // inflated layout.
        setShowDividerTop(mShowDividerTop);
        if(dataResId != 0){
            String[] dataList = getResources().getStringArray(dataResId);
            // LinkedHashMap keeps the array order; since each string is both key and value,
            // getCurrentSelectedKeys and getCurrentSelected return the same strings, and duplicate
            // strings merge into one choice.
            Map<String, Object> listMap = new LinkedHashMap<String, Object>();
            for (String data : dataList) {
                listMap.put(data, data);
            }
            setSpinnerData(listMap);
        }
        tv_left.setText(viewName);
        // The TypedArray is recycled only after all attributes have been read.
        ta.recycle();
    }

    protected int getExpandViewLayout() {
        return R.layout.view_multispinner_expand;
    }

    protected int getViewLayout() {
        return R.layout.view_multispinner;
    }

    @Override
    public void setTextViewName(String name) {
        tv_left.setText(name);
    }

    @Override
    public void setTitleTextColor(int id) {
        tv_left.setTextColor(ResourcesCompat.getColor(getResources(), id, null));
    }

    @Override
    public void setTitleTextSize(int size) {
        tv_left.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setErrorText(String text) {
    }

    @Override
    public void showErrorText(boolean isShow) {
    }

    /**
     * 设置可选列表。
     */
    public void setSpinnerData(Map<String, Object> listMap) {
        amMultiSpinner.setItemsMap(listMap);
    }

    /**
     * 设置选择监听器
     */
    public void setOnSpinnerChangeListener(AMMultiSpinner.OnItemClickListener onItemClickListener) {
        amMultiSpinner.setOnItemClickListener(onItemClickListener);
    }

    /**
     * 按照item内容勾选item
     */
    public void selectItems(List<String> selectedNameList) {
        amMultiSpinner.selectItems(selectedNameList);
    }

    /**
     * 获取当前被选中的item的name（与放入ItemsMap中的KEY对应）
     */
    public List<String> getCurrentSelectedKeys() {
        return amMultiSpinner.getCurrentSelectedKeys();
    }

    /**
     * 获取当前被选中的item的内容（与放入ItemsMap中的VALUE对应）
     */
    public List<Object> getCurrentSelected() {
        return amMultiSpinner.getCurrentSelected();
    }

    /**
     * 设置是否可选择
     */
    @Override
    public void setEnable(boolean enable) {
        // Both the spinner's editability and the background's enabled state are switched, so
        // disabled styling and blocked picking go together.
        amMultiSpinner.setEditable(enable);
        ll_bg.setEnabled(enable);
    }

    @Override
    public void setReadOnly(boolean isReadOnly) {
        // Read-only is simply the inverse of enabled; there is no separate read-only look.
        setEnable(!isReadOnly);
    }

    /**
     * 设置允许选择的最大个数
     */
    @Override
    public void setMaxLimit(int limit) {
        amMultiSpinner.setAllowSelectCount(limit);
    }

    @Override
    public void setHint(String hint) {
        mHint = hint;
        amMultiSpinner.setHint(mHint);
    }

    @Override
    public void showHint(boolean isShow) {
        mShowHint = isShow;
        // Hiding passes an empty hint but keeps mHint, so showing again restores the last text
        // given to setHint.
        amMultiSpinner.setHint(mShowHint ? mHint : "");
    }

    @Override
    public void showRequireTag(boolean isShow) {
        if (isShow) {
            tv_requiredTag.setVisibility(VISIBLE);
        } else {
            tv_requiredTag.setVisibility(GONE);
        }
    }

    @Override
    public void setSelection(int index) {
        // The listener is told about the first IDictItem or String found in the whole current
        // selection, paired with the given index; entries of other types are skipped, and nothing
        // is reported if none match.
        amMultiSpinner.selectPosition(index);

        if (onItemSelectedListener == null) return;

        List currentSelected = amMultiSpinner.getCurrentSelected();
        if (currentSelected != null) {
            // 通知第一个字典项或字符串类型的选中项
            for (Object item : currentSelected) {
                if (item instanceof IDictItem) {
                    IDictItem dictItem = (IDictItem) item;
                    onItemSelectedListener.onItemSelected(dictItem.getLabel(), dictItem, index, true);
                    return;
                } else if (item instanceof String) {
                    String name = (String) item;
                    IDictItem dictItem = null;
                    if (mDictItems != null) {
                        for (IDictItem candidate : mDictItems) {
                            if (candidate.getLabel().equals(name)) {
                                dictItem = candidate;
                                break;
                            }
                        }
                    }
                    onItemSelectedListener.onItemSelected(name, dictItem, index, true);
                    return;
                }
            }
        }
    }

    @Override
    public void setAllowCancelCheck(boolean isAllow) {
        amMultiSpinner.setAllowCancelCheck(isAllow);
    }

    @Override
    public String getValue() {
        // Example with items A→1 and B→2 and selected keys [B, A]: code mode walks mDictItems and
        // builds "1,2," which becomes "1,2"; label mode follows selection order and gives "B,A";
        // no selection gives "".
        String value = "";
        List<String> selectedKeys = getCurrentSelectedKeys();
        // In code mode the output order follows mDictItems, not the selection, selected labels
        // missing from mDictItems are dropped, and a null mDictItems yields "".
        if (mIsReturnDictCode) {
            StringBuilder builder = new StringBuilder();
            if (mDictItems != null) {
                for (IDictItem item : mDictItems) {
                    appendValueByLabel(selectedKeys, builder, item);
                }
            }
            value = builder.toString();
        }
        if (!mIsReturnDictCode) {
            StringBuilder labelBuilder = new StringBuilder();
            for (String selectedKey : selectedKeys) {
                labelBuilder.append(selectedKey);
                labelBuilder.append(",");
            }
            value = labelBuilder.toString();
        }
        // Every entry appends a trailing comma, so only the last one is removed here.
        if (value.endsWith(",")) value = value.substring(0, value.length() - 1);
        return value;
    }

    @Override
    public void setValue(String value) {
        // A null value leaves the current selection untouched.
        if (value == null) return;
        String[] values = value.split(",");
        List<String> labels = new ArrayList<>();
        // Code mode adds each dictionary item's label once if any token equals its code or its
        // label, so "2,A" with A→1, B→2 selects [A, B] in dictionary order; otherwise, including
        // code mode without mDictItems, the tokens are passed on unchanged as labels.
        if (mIsReturnDictCode && mDictItems != null) {
            for (IDictItem item : mDictItems) {
                setValueByCodeOrLabel(values, labels, item);
            }
        } else {
            labels = Arrays.asList(values);
        }
        selectItems(labels);
    }

    /**
     * Adds the item's label at most once when its code equals any token; unlike
     * setValueByCodeOrLabel, tokens are not compared with labels.
     */
    protected void setValueByCode(String[] values, List<String> labels, IDictItem item) {
        for (String unitVal : values) {
            if (item.getValue().equals(unitVal)) {
                labels.add(item.getLabel());
                break;
            }
        }
    }

    /**
     * The break keeps an item from being added twice when several tokens match it.
     */
    protected void setValueByCodeOrLabel(String[] values, List<String> labels, IDictItem item) {
        for (String unitVal : values) {
            if (item.getValue().equals(unitVal) || item.getLabel().equals(unitVal)) {
                labels.add(item.getLabel());
                break;
            }
        }
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
        // The listener is kept for setSelection and also bridged to the spinner's click events;
        // the lambda captures the argument, so a null listener installs a bridge that
        // notifyItemSelected simply ignores.
        setOnSpinnerChangeListener((position, selectedList, itemData, selected) -> notifyItemSelected(listener, position, selectedList, itemData, selected));
    }

    /**
     * IDictItem entries are reported with their own label; String entries are reported with a
     * label lookup in mDictItems that may give null; entries of any other type produce no
     * callback.
     */
    private void notifyItemSelected(OnItemSelectedListener listener, int position, List selectedList, Object itemData, boolean selected) {
        if (listener == null) return;
        if (itemData instanceof IDictItem) {
            IDictItem dictItem = (IDictItem) itemData;
            listener.onItemSelected(dictItem.getLabel(), dictItem, position, selected);
        } else if (itemData instanceof String) {
            String name = (String) itemData;
            IDictItem dictItem = null;
            if (mDictItems != null) {
                for (IDictItem item : mDictItems) {
                    if (item.getLabel().equals(name)) {
                        dictItem = item;
                        break;
                    }
                }
            }
            listener.onItemSelected(name, dictItem, position, selected);
        }
    }

    @Override
    public void initData(List<IDictItem> dictItems) {
        // Items are keyed by label, so a repeated label keeps its first position but maps to the
        // last item; a null list installs an empty map and clears the choices.
        mDictItems = dictItems;
        Map<String, Object> dictItemMap = new LinkedHashMap<>();
        if (mDictItems != null) {
            for (IDictItem item : mDictItems) {
                dictItemMap.put(item.getLabel(), item);
            }
        }
        amMultiSpinner.setItemsMap(dictItemMap);
    }

    @Override
    public void setIsReturnCode(boolean isNeedCode) {
        mIsReturnDictCode = isNeedCode;
    }

    /**
     * 值名称及校验
     */
    @Override
    public String getValidateName() {
        // Name and unit come from string resources; the helper passed to helpValidate is only
        // stored.
        return getContext().getString(R.string.validate_check_name);
    }

    @Override
    public String getValidateUnit() {
        return getContext().getString(R.string.validate_check_unit);
    }

    @Override
    public void helpValidate(IHelpValidate helpValidate) {
        mIHelpValidate = helpValidate;
    }

    /**
     * Appends the item's code and a comma once if its label is among the selected keys; getValue
     * strips the final comma.
     */
    protected void appendValueByLabel(List<String> selectedKeys, StringBuilder builder, IDictItem item) {
        for (String key : selectedKeys) {
            if (item.getLabel().equals(key)) {
                builder.append(item.getValue());
                builder.append(",");
                break;
            }
        }
    }

    @Override
    public List<IDictItem> getSelectedData() {
        List<IDictItem> selectedData = new ArrayList<>();
        // Only IDictItem entries are kept, so choices loaded from a string-array resource yield an
        // empty list.
        for (Object item : getCurrentSelected()) {
            if (item instanceof IDictItem) {
                selectedData.add((IDictItem) item);
            }
        }
        return selectedData;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * 是否只显示下拉选择控件，隐藏标题，分隔符等等
     */
    public void showOnlySpinner(boolean showOnlySpinner) {
        // Hides the divider and the title block without changing mShowDividerTop, so a later
        // setShowDividerTop(true) shows the divider again.
        findViewById(R.id.view_widget_divider_top).setVisibility(showOnlySpinner ? GONE : VISIBLE);
        findViewById(R.id.ll_tv).setVisibility(showOnlySpinner ? GONE : VISIBLE);
    }

    /**
     * 设置是否顶部显示分隔符
     */
    public void setShowDividerTop(boolean showDividerTop) {
        mShowDividerTop = showDividerTop;
        findViewById(R.id.view_widget_divider_top).setVisibility(showDividerTop ? VISIBLE : GONE);
    }

    /**
     * 获取“更多”按钮
     */
    public ViewGroup getMoreButton() {
        // Exposed so callers can attach handling or change the look; this class attaches no
        // listener to the button.
        return btn_more;
    }

    /**
     * 获取“更多”按钮图标
     */
    public ImageView getMoreButtonIcon() {
        return iv_more;
    }

    /**
     * 获取“更多”按钮文字
     */
    public TextView getMoreButtonTextView() {
        return tv_more;
    }
}
