/*
 * A LinearLayout that lets the user pick one or more keys of a String-to-Object map from a popup
 * list, and shows the chosen keys as comma-joined text. The constructor inflates the layouts named
 * by XML attributes and builds a MultiSpinnerAdapter and a MultiSpinnerPopWindow. It also
 * registers this view as the popup's item listener. A tap in the list runs from the adapter's
 * selection rules through the popup, which closes in single-select mode, into onItemClick here.
 * onItemClick copies the adapter's selected keys into selectedKeys, rewrites the text and passes
 * the matching values to OnItemClickListener. The adapter keeps only a snapshot of the keys, so
 * every change to items is followed by refreshData and notifyDataSetChanged.
 */
package com.ixderio.agmobile.common.view.multispinner;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.other.DeviceUtil;
import com.ixderio.agmobile.common.lib.ui.GuiUtils;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.floatingsearchview.util.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import skin.support.content.res.SkinCompatResources;

/**
 * 可以多选的Spinner，内部的数据以Map的形势存，通过addItems(String key, Object value)， setItemsMap(Map<String,Object> object)
 * 等方法添加数据；key必须为String，value的类型可以为任意类型；
 * 外部可以通过{@link #setOnItemClickListener(OnItemClickListener)}来监听选择到的item的value的值；
 */

public class AMMultiSpinner extends LinearLayout implements View.OnClickListener, MultiSpinnerAdapter.IOnItemSelectListener {

    /**
     * Shown in place of the selection only while nothing is selected and hintShown is true; a null
     * hint yields null text.
     */
    private String hint; // 最上方的提示
    /**
     * The map's key iteration order sets the row order in the popup and the index used by
     * selectPosition.
     */
    private Map<String, Object> items = new LinkedHashMap<String, Object>();
    /**
     * Mirrors the adapter's selection list; onItemClick, selectItems, selectPosition and the
     * clearing methods each keep the two in step.
     */
    private List<String> selectedKeys = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * When false, onClick returns before the popup opens; setEditable also changes the look to
     * match.
     */
    private boolean editable = true;// 是否可以编辑
    private boolean hintShown = true;
    private Context context;
    private View dropdownView;
    private TextView valueView;
    private MultiSpinnerAdapter adapter;
    private MultiSpinnerPopWindow popWindow;

    /**
     * Builds the spinner with the default layouts, as the two-argument constructor does without
     * attributes.
     */
    public AMMultiSpinner(Context context) {
        this(context, null);
    }

    public AMMultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;



        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AMMultiSpinner);
        // Each layout attribute falls back to the library's default layout when it is not set in
        // XML.
        int spinnerLayoutId = a.getResourceId(R.styleable.AMMultiSpinner_multiSpinnerLayout,R.layout.multispinner_layout);
        int itemLayoutId = a.getResourceId(R.styleable.AMMultiSpinner_multiItemLayout,R.layout.multispinner_item_layout);
        int windowLayoutId = a.getResourceId(R.styleable.AMMultiSpinner_multiWindowLayout,R.layout.multispinner_window_layout);
        // The size is read in pixels; the 16sp default is converted with the system display
        // metrics.
        int itemTextSize = a.getDimensionPixelSize(R.styleable.AMMultiSpinner_multiItemTextSize,spToPx(16));
        // 内容布局
        LayoutInflater.from(context).inflate(spinnerLayoutId, this, true);
        // Only the fl_layout container opens the popup; a tap elsewhere in the inflated layout
        // does nothing here.
        findViewById(R.id.fl_layout).setOnClickListener(this);
        valueView = (TextView) findViewById(R.id.tv_value);
        // item 的适配器
        adapter = new MultiSpinnerAdapter(context,itemLayoutId);
        adapter.setItemTextSize(itemTextSize);
        // items is still empty at this point, so the adapter starts with an empty key list.
        adapter.refreshData(getItemKeys());
        // 下拉箭头的view
        dropdownView = findViewById(R.id.bt_dropdown);

        // 用于展示popWindow的内容的布局
        popWindow = new MultiSpinnerPopWindow(context,windowLayoutId);
        popWindow.setAdatper(adapter);
        // The popup forwards each adapter click to onItemClick, which keeps selectedKeys and the
        // text current.
        popWindow.setItemListener(this);
        // Recycling after the last attribute read is required before the TypedArray is released.
        a.recycle();
        // The arrow is tinted with the skin's primary colour, using its image drawable if present,
        // otherwise its background; DrawableCompat.wrap lets the tint apply on older platform
        // versions.
        if(dropdownView instanceof ImageView){
            Drawable drawable = ((ImageView) dropdownView).getDrawable();
            if(drawable != null){
                Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrappedDrawable, SkinCompatResources.getColor(context, R.color.agmobile_primary));
                ((ImageView) dropdownView).setImageDrawable(wrappedDrawable);
            }else {
                Drawable background = dropdownView.getBackground();
                if(background != null){
                    Drawable wrappedDrawable = DrawableCompat.wrap(background);
                    DrawableCompat.setTint(wrappedDrawable, SkinCompatResources.getColor(context, R.color.agmobile_primary));
                    dropdownView.setBackground(wrappedDrawable);
                }
            }
        }


    }

    public static int spToPx(int sp){
        // Uses the system metrics rather than the view's context, e.g. 16sp with a scaled density
        // of 2.0 gives 32 px.
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,sp,Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Old selections may name keys missing from the new map, so both selection lists are cleared
     * before the new keys are pushed to the adapter.
     */
    public void setItemsMap(Map<String, Object> items) {
        this.items = items;
        // 清除已经选择的
        adapter.clearSelection();
        selectedKeys.clear();
        adapter.refreshData(getItemKeys());
        adapter.notifyDataSetChanged();
        updateValueText();
    }

    public void addItems(String key,Object value){
        items.put(key,value);
        // refreshData only swaps the adapter's list; without notifyDataSetChanged an open popup
        // would keep showing the old rows.
        adapter.refreshData(getItemKeys());
        adapter.notifyDataSetChanged();
    }

    /**
     * 移除所有的
     */
    public void removeAll(){
        items = new LinkedHashMap<>();
        adapter.clearSelection();
        selectedKeys.clear();
        adapter.refreshData(getItemKeys());
        adapter.notifyDataSetChanged();
        updateValueText();
    }

    public void remove(String key) {
        items.remove(key);
        adapter.refreshData(getItemKeys());
        adapter.notifyDataSetChanged();
    }

    private void showPopWindow() {
        // 设置PopupWindow的最小宽度
        popWindow.setWidth(valueView.getWidth());
        // 设置PopupWindow的高度，最多6行，不足高度使用默认
        if (items.size() > 6) {
            popWindow.setHeight(Util.dpToPx(320));
        }else {
            popWindow.setHeight(LayoutParams.WRAP_CONTENT);
        }
        int[] location = new int[2];
        valueView.getLocationOnScreen(location);
        // 如果控件偏下方，将弹出的窗口向上偏移
        if ((float) location[1] > (DeviceUtil.getWindowHeight(context))/2 && items.size()>1) {
            int popHeight = popWindow.getHeight();
            // WRAP_CONTENT is a negative constant, so the real height is found by measuring the
            // content at the field's width, bounded by the window height.
            if (popHeight < 0) {
                popWindow.getContentView().measure(
                        View.MeasureSpec.makeMeasureSpec(valueView.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(DeviceUtil.getWindowHeight(context), View.MeasureSpec.AT_MOST));
                popHeight = popWindow.getContentView().getMeasuredHeight();
            }
            // The popup's top is placed popHeight above the field's top, e.g. a field at y=1200
            // with a 640px popup opens at y=560 so its bottom meets the field.
            popWindow.showAtLocation(valueView, Gravity.NO_GRAVITY,location[0],location[1]-popHeight);
        }else {
            popWindow.showAsDropDown(valueView);
        }
    }

    private void updateValueText() {
        // Builds ",A,B" for keys A and B, then drops the leading comma to give "A,B".
        String str = "";
        if(selectedKeys != null && !selectedKeys.isEmpty()){
            for (String key : selectedKeys) {
                str += ","+key;
            }
            if (str.length() > 1) {
                str = str.substring(1);
            }else if(TextUtils.equals(str,",")){
                str = "";
            }
        }else {
            // The hint shows only when no key is selected; with hintShown false the field is left
            // empty.
            if(hintShown) {
                str = hint;
            }else {
                str = "";
            }
        }
        valueView.setText(str);
    }

    private ArrayList<String> getItemKeys(){
        Set<String> keys = items.keySet();
        // Returns a new list each call, so the adapter holds a snapshot that later map changes do
        // not alter.
        return new ArrayList<>(keys);
    }

    public boolean containsKey(String key){
        return items.containsKey(key);
    }

    public int size(){
        return items.size();
    }

    /**
     * 更新当前的值
     *
     * @param position
     * @param keys
     * @param isSelect
     */
    @Override
    public void onItemClick(int position, String key,List<String> keys, boolean isSelect) {
        // With an empty map there are no values to report, so neither the text nor the listener is
        // updated.
        if(items.size() <=0){
            return;
        }
        // 更新显示的内容
        selectedKeys.clear();
        // keys is the adapter's own selection list, so it is copied rather than kept, leaving
        // selectedKeys a separate list.
        selectedKeys.addAll(keys);
        updateValueText();
        // 将选择的结果回调给其监听器
        List<Object> result = new ArrayList<>();
        for (String s : keys) {
            // Values follow the order in which keys were selected; a key not in the map adds null.
            result.add(items.get(s));
        }
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position,result, key, isSelect);
        }
    }

    /**
     *
     * @param позволить отменить выбранное
     */
    public void setAllowCancelCheck(boolean позволить) {
        adapter.setAllowCancelSelect(позволить);
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, List<Object> result, Object key, boolean isSelect);
    }
    /*****************************************************************************/
    /********************************业务方法******************************************/
    /*****************************************************************************/

    /**
     * 默认选中的
     *
     */
    public void selectPosition(int position){
        ArrayList<String> keys = getItemKeys();
        // A position at or past the key count selects nothing, but the text is still refreshed
        // below.
        if(keys.size() > position){
            ArrayList<String> selected = new ArrayList<>();
            selected.add(keys.get(position));
            selectedKeys.clear();
            selectedKeys.addAll(selected);
            // The adapter copies the list, so it does not share the local list with selectedKeys.
            adapter.setSelectedItems(selected);
        }
        updateValueText();
    }

    /**
     * 选择并展示指定的items,单选/多选
     * @param selectedKeys
     */
    public void selectItems(List<String> selectedKeys){
        if(selectedKeys == null){
            return;
        }
        this.selectedKeys.clear();
        this.selectedKeys.addAll(selectedKeys);

        updateValueText();
        List<Object> selectedValues = new ArrayList<>();
        for (String key :selectedKeys) {
            selectedValues.add(items.get(key));
        }
        if(!selectedKeys.isEmpty()){
            // The listener is called only when exactly one key is given, with position 0 and
            // isSelect true; multi-key selections update the text silently.
            if(selectedKeys.size() == 1 && onItemClickListener != null){
                onItemClickListener.onItemClick(0,selectedValues,selectedKeys.get(0),true);
            }
        }
        adapter.setSelectedItems(selectedKeys);
    }

    public List<Object> getCurrentSelected(){
        List<Object> result = new ArrayList<>();
        for (String key : selectedKeys) {
            result.add(items.get(key));
        }
        return result;
    }

    public List<String> getCurrentSelectedKeys(){
        // Returns the internal list itself, so a caller that changes it changes the spinner's
        // selection.
        return selectedKeys;
    }

    public void setAllowSelectCount(int count) {
        adapter.setAllowSelectCount(count);
    }

    public void setHint(String hint) {
        this.hint = hint;
        updateValueText();
    }

    public void showHint(boolean show){
        this.hintShown = show;
        updateValueText();
    }

    @Override
    public void onClick(View v) {
        if(!editable){
            return;
        }
        showPopWindow();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * 设置是否可以编辑，即可不可以手动选择
     * @param editable true则可手动选择，false则不可手动选择
     */
    public void setEditable(boolean editable) {
        this.editable = editable;

        // Editable mode shows the arrow, uses the normal background and 16dp left padding;
        // read-only hides the arrow, uses the read-only background and 4dp padding.
        if (editable){
            dropdownView.setVisibility(View.VISIBLE);
            Drawable background = SkinCompatResources.getDrawable(getContext(), R.drawable.amspinner_sel_spinner);
            findViewById(R.id.ll_lowwarn).setBackground(background);
            int size = (int) GuiUtils.dpToPx(getContext(),16);
            valueView.setPadding(size,0,0,0);
        }else {
            dropdownView.setVisibility(View.GONE);
            Drawable background = SkinCompatResources.getDrawable(getContext(), R.drawable.amspinner_sel_spinner_read);
            findViewById(R.id.ll_lowwarn).setBackground(background);
            int padding = (int) GuiUtils.dpToPx(getContext(),4);
            valueView.setPadding(padding,0,0,0);
        }


    }
}
