/*
 * A labelled single-choice segmented selector that wraps a SegmentControlView and maps its
 * selected index to the same position in the dictionary list from initData. Segment texts come
 * from a textArray XML attribute or from item labels in initData, but getValue, getSelectedData,
 * setValue and setSelection read mDictItems by index, so only initData keeps texts and data
 * aligned. Colors are taken from the skin's surface and primary colors once, at construction.
 * Hint, error and validation methods do nothing.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.segmentcontrolview.SegmentControlView;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 分段选择控件
 */

public class AGSegmentControl extends RelativeLayout implements ICheckView<List<IDictItem>>, ICombineView<String> {

    protected ViewGroup ll_left;
    protected TextView tv_name;
    protected TextView tv_required_tag;
    protected SegmentControlView segmentControlView;

    //是否可选
    protected boolean mIsEnable;
    //字典数据
    protected List<IDictItem> mDictItems;
    //选择过程监听器
    protected OnItemSelectedListener onItemSelectedListener;
    //是否返回字典项的value（否则返回label）
    protected boolean mIsReturnCode;
    //校验助手
    protected IHelpValidate mIHelpValidate;

    public AGSegmentControl(Context context) {
        this(context, null);
    }

    public AGSegmentControl(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AGSegmentControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, getViewLayout());
    }

    protected void initView(Context context, AttributeSet attrs, int viewLayout){
        SkinManager.getInstance().inflate(context, viewLayout, this);

        ll_left = (ViewGroup) findViewById(R.id.ll_left);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_required_tag = (TextView) findViewById(R.id.tv_requiredTag);
        segmentControlView = (SegmentControlView) findViewById(R.id.segment_control_view);

        // Programmatic construction passes null attrs, leaving the title and the segment texts
        // unset.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AGSegmentControl);
            try {
                String name = ta.getString(R.styleable.AGSegmentControl_name);
                // Texts set from XML have no matching dictionary items, so getValue returns ""
                // until initData supplies them.
                CharSequence[] textArray = ta.getTextArray(R.styleable.AGSegmentControl_textArray);
                tv_name.setText(name);
                if (textArray != null) {
                    String[] strings = new String[textArray.length];
                    for (int i = 0; i < textArray.length; i++) {
                        strings[i] = textArray[i].toString();
                    }
                    segmentControlView.setTexts(strings);
                }
            } finally {
                ta.recycle();
            }
        }
        // The colors are resolved once here; nothing else in this class reapplies them after a
        // skin change.
        int colorSurface = SkinCompatResources.getColor(context, R.color.agmobile_surface);
        int colorPrimary = SkinCompatResources.getColor(context, R.color.agmobile_primary);
        segmentControlView.setBackgroundColor(colorSurface, colorPrimary);
        segmentControlView.setTextColor(colorPrimary, colorSurface);
        segmentControlView.setFrameColor(colorPrimary);

    }

    protected int getViewLayout() {
        return R.layout.view_segment_control;
    }

    @Override
    public void setTextViewName(String name) {
        tv_name.setText(name);
    }

    @Override
    public void setTitleTextColor(int id) {
        tv_name.setTextColor(ResourcesCompat.getColor(getResources(), id, null));
    }

    @Override
    public void setTitleTextSize(int size) {
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void showRequireTag(boolean isShow) {
        tv_required_tag.setVisibility(isShow ? VISIBLE : GONE);
    }

    @Override
    public void setEnable(boolean isEnable) {
        mIsEnable = isEnable;
        // Only the segment view's clickability changes; the title and required marker look the
        // same either way.
        segmentControlView.setClickable(isEnable);
    }

    @Override
    public String getValue() {
        String value = "";
        // Example with items A→1 and B→2 and index 1: the result is "B", or "2" in code mode; an
        // index past the list or a null mDictItems gives "".
        int selectedIndex = segmentControlView.getSelectedIndex();
        if (mDictItems != null && mDictItems.size() > selectedIndex) {
            IDictItem dictItem = mDictItems.get(selectedIndex);
            value = mIsReturnCode ? dictItem.getValue() : dictItem.getLabel();
        }
        return value;
    }

    @Override
    public List<IDictItem> getSelectedData() {
        int selectedIndex = segmentControlView.getSelectedIndex();
        // When there is no matching item the method returns null rather than an empty list.
        if (mDictItems != null && mDictItems.size() > selectedIndex) {
            return Collections.singletonList(mDictItems.get(selectedIndex));
        }
        return null;
    }

    @Override
    public void setValue(String value) {
        if (mDictItems == null) return;
        // The first item whose label or code equals value is selected, and the listener receives
        // the raw value, which may be a code; no match, including a null value, leaves the
        // selection unchanged.
        int index = 0;
        for (IDictItem dictItem : mDictItems) {
            if (dictItem.getLabel().equals(value) || dictItem.getValue().equals(value)) {
                segmentControlView.setSelectedIndex(index);
                if (onItemSelectedListener != null) onItemSelectedListener.onItemSelected(value, dictItem, index, true);
                return;
            }
            index++;
        }
    }

    @Override
    public void initData(List<IDictItem> dictItems) {
        mDictItems = dictItems;
        // A null list clears mDictItems but leaves the previous segment texts on screen.
        if (mDictItems != null) {
            List<String> items = new ArrayList<>();
            for (IDictItem dictItem : dictItems) {
                items.add(dictItem.getLabel());
            }
            segmentControlView.setTexts(items.toArray(new String[0]));
        }
    }

    @Override
    public void setIsReturnCode(boolean isNeedCode) {
        mIsReturnCode = isNeedCode;
    }

    /**
     * 选择监听器
     *
     */
    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
        // Segment changes are reported with the item's label; an index past the data gives "" and
        // a null dictItem.
        segmentControlView.setOnSegmentChangedListener(index -> notifySelectedItem(listener, index));
    }

    private void notifySelectedItem(OnItemSelectedListener listener, int index) {
        String value = "";
        IDictItem dictItem = null;
        if (mDictItems != null && mDictItems.size() > index) {
            dictItem = mDictItems.get(index);
            value = dictItem.getLabel();
        }
        if (listener != null) {
            listener.onItemSelected(value, dictItem, index, true);
        }
    }

    @Override
    public void setSelection(int index) {
        segmentControlView.setSelectedIndex(index);
        // The item is fetched without a null or range check, so when a listener is set, initData
        // must have run and index must be within the list.
        if (onItemSelectedListener != null) {
            IDictItem dictItem = mDictItems.get(index);
            onItemSelectedListener.onItemSelected(dictItem.getLabel(), dictItem, index, true);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public String getValidateName() {
        // No validation name or unit is provided, and helpValidate discards its helper.
        return null;
    }

    @Override
    public String getValidateUnit() {
        return null;
    }

    @Override
    public void helpValidate(IHelpValidate helpValidate) {

    }

    /**
     * Segments show no hint or error text, so these calls have no effect.
     */
    @Override
    public void setHint(String hint) {

    }

    @Override
    public void showHint(boolean isShow) {

    }

    @Override
    public void setErrorText(String error) {

    }

    @Override
    public void showErrorText(boolean isShow) {

    }
}
