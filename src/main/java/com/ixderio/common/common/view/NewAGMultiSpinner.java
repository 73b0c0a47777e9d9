/*
 * Shows a tappable field whose text is the selected keys of a key-to-object map joined by commas,
 * opens a popup list of those keys, and reports selections together with their mapped objects.
 * itemsMap supplies the keys, in map order, to MultiSpinnerAdapter through keyList.
 * currentSelectedKeys mirrors the adapter's selection. The popup updates it through onItemClick,
 * and callers update it through selectPosition, selectItems, setLabel or setValue. Each of these
 * then calls refreshValueText, which shows either the hint or the joined keys. Layouts and item
 * text size come from XML attributes in the constructor, and taps only open the popup while
 * editable is true.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.other.DeviceUtil;
import com.ixderio.agmobile.common.lib.ui.GuiUtils;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.floatingsearchview.util.Util;
import com.ixderio.agmobile.common.view.multispinner.AMMultiSpinner;
import com.ixderio.agmobile.common.view.multispinner.MultiSpinnerAdapter;
import com.ixderio.agmobile.common.view.multispinner.MultiSpinnerPopWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import skin.support.content.res.SkinCompatResources;

/**
 * Description:多选下拉控件
 * 支持单选和多选，多选时需要通过
 * setAllowSelectCount(int count) 设置参数
 */
public class NewAGMultiSpinner extends LinearLayout implements View.OnClickListener, MultiSpinnerAdapter.IOnItemSelectListener {

    /**
     * Starts as a LinkedHashMap, so keys keep insertion order; that order fixes adapter positions
     * and the index used by selectPosition. setItemsMap stores the caller's map itself, so order
     * then follows that map.
     */
    private Map<String, Object> itemsMap; // 记录 name,id
    /**
     * Selected keys in the order they were set; getCurrentSelectedKeys hands out this same list,
     * so callers share it.
     */
    private List<String> currentSelectedKeys = new ArrayList<>();
    private TextView tv_value;
    private MultiSpinnerAdapter mAdapter;
    private MultiSpinnerPopWindow mSpinerPopWindow;
    /**
     * Notified by onItemClick for every popup selection and by selectItems when exactly one key is
     * selected.
     */
    private AMMultiSpinner.OnItemClickListener onItemClickListener;
    private Context context;
    private View bt_dropdown;
    /**
     * When false, onClick returns before opening the popup; setEditable also changes the look to
     * match.
     */
    private boolean editable = true;
    private String mHint;
    /**
     * Only matters when nothing is selected: true shows mHint, false shows an empty string.
     */
    private boolean mShowHint = true;
    public interface OnItemClickListener {
        void onItemClick(int pos, List<Object> selectedItems,Object selectItem, boolean isRemove);

    }


    
    /**
     * Builds the spinner with the default layouts, as the two-argument constructor does without
     * attributes.
     */
    public NewAGMultiSpinner(Context context) {
        this(context, null);
    }

    public NewAGMultiSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsMap = new LinkedHashMap<>();
        this.context = context;

        // Each attribute falls back to a bundled layout; the item text size defaults to 16sp
        // converted to pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AMMultiSpinner);
        int spinnerLayout = ta.getResourceId(R.styleable.AMMultiSpinner_multiSpinnerLayout, R.layout.multispinner_layout);
        int spinnerItemLayout = ta.getResourceId(R.styleable.AMMultiSpinner_multiItemLayout, R.layout.multispinner_item_layout);
        int windowLayout = ta.getResourceId(R.styleable.AMMultiSpinner_multiWindowLayout, R.layout.multispinner_window_layout);
        int textSize = ta.getDimensionPixelSize(R.styleable.AMMultiSpinner_multiItemTextSize, spToPx(16));
        // Attached to this view, so the findViewById calls below and in setEditable can reach
        // fl_layout, tv_value, bt_dropdown and ll_lowwarn in the inflated layout.
        LayoutInflater.from(context).inflate(spinnerLayout, this, true);

        // The whole fl_layout area routes taps to onClick, which opens the popup.
        findViewById(R.id.fl_layout).setOnClickListener(this);
        tv_value = (TextView) findViewById(R.id.tv_value);
        mAdapter = new MultiSpinnerAdapter(context, spinnerItemLayout);
        mAdapter.setItemTextSize(textSize);
        // itemsMap is still empty here, so the adapter starts with an empty list.
        mAdapter.refreshData(keyList());

        bt_dropdown = findViewById(R.id.bt_dropdown);
        mSpinerPopWindow = new MultiSpinnerPopWindow(context, windowLayout);
        mSpinerPopWindow.setAdatper(mAdapter);
        // Popup item taps come back to this view's onItemClick.
        mSpinerPopWindow.setItemListener(this);


        // Recycled only after every attribute has been read.
        ta.recycle();

        // Tints the arrow with the skin's primary color, using its image drawable if it has one
        // and otherwise its background. Views that are not ImageViews stay untinted; wrapping
        // through DrawableCompat lets the tint apply on older API levels.
        if(bt_dropdown instanceof ImageView){
            Drawable drawable = ((ImageView) bt_dropdown).getDrawable();
            if(drawable != null){
                Drawable compatDrawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(compatDrawable,SkinCompatResources.getColor(context,R.color.agmobile_primary) );
                ((ImageView) bt_dropdown).setImageDrawable(compatDrawable);
            }else {
                Drawable background = bt_dropdown.getBackground();
                if(background != null){
                    Drawable compatDrawable = DrawableCompat.wrap(background);
                    DrawableCompat.setTint(compatDrawable,SkinCompatResources.getColor(context,R.color.agmobile_primary) );
                    bt_dropdown.setBackground(compatDrawable);
                }
            }
        }
    }

     /**
     * 1sp converts to Px size
     *
     * @param sp sp
     * @return Px int
     */
    public static int spToPx(int sp) {
        // Uses the system display metrics rather than the view's context, and the cast truncates;
        // for example, 16sp at a scaled density of 2.0 gives 32 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Replacing the data also clears the selection in both the adapter and this view, so keys from
     * the old map cannot stay selected; the text falls back to the hint.
     */
    public void setItemsMap(Map<String, Object> itemsMap) {
        this.itemsMap = itemsMap;
        mAdapter.clearSelection();
        currentSelectedKeys.clear();
        mAdapter.refreshData(keyList());
        mAdapter.notifyDataSetChanged();
        refreshValueText();
    }

    /**
     * An existing key keeps its position and gets the new value. The selection and the displayed
     * text are left as they are.
     */
    public void addItems(String key, Object value){
        itemsMap.put(key,value);
        mAdapter.refreshData(keyList());
        mAdapter.notifyDataSetChanged();
    }

    public void removeAll(){
        itemsMap = new LinkedHashMap<>();
        mAdapter.clearSelection();
        currentSelectedKeys.clear();
        mAdapter.refreshData(keyList());
        mAdapter.notifyDataSetChanged();
        refreshValueText();
    }

    /**
     * Only the item list is rebuilt; currentSelectedKeys and the displayed text are left as they
     * are.
     */
    public void remove(String key){
        itemsMap.remove(key);
        mAdapter.refreshData(keyList());
        mAdapter.notifyDataSetChanged();
    }


    /**
     * The popup matches the width of tv_value. More than 6 items caps its height at 320dp,
     * otherwise it wraps its content, and in both branches it drops down under tv_value.
     */
    private void showSpinWindow() {
        mSpinerPopWindow.setWidth(tv_value.getWidth());
        if (itemsMap.size() > 6) {
            mSpinerPopWindow.setHeight(Util.dpToPx(320));
        } else {
            mSpinerPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        int[] location = new int[2];
        tv_value.getLocationOnScreen(location);
        if ((float) location[1] > DeviceUtil.getWindowHeight(context) / 2 && itemsMap.size()>1) {
            mSpinerPopWindow.showAsDropDown(tv_value);
        } else {
            mSpinerPopWindow.showAsDropDown(tv_value);
        }
    }

    /**
     * Builds a string with a leading comma before every key and then strips the first character.
     * For example, [A, B] gives ",A,B" and then "A,B", while a single empty key gives "," and ends
     * as "".
     */
    private void refreshValueText() {


        String value = "";
        if (currentSelectedKeys == null || currentSelectedKeys.isEmpty()) {
            if (mShowHint) {
                value = mHint;
            }
        } else {
            for (String key : currentSelectedKeys) {
                value = value + "," + key;
            }
            if (value.length() > 1) {
                value = value.substring(1);
            } else if (TextUtils.equals(value, ",")) {
                value = "";
            }

        }
        tv_value.setText(value);
    }

    /**
     * Returns a new list each time, so the adapter never holds the map's live key set.
     */
    private ArrayList<String> keyList() {
        Set<String> set = itemsMap.keySet();
        ArrayList<String> list = new ArrayList<>(set);
        return list;
    }

    public boolean containsKey(String key){
        return itemsMap.containsKey(key);
    }

    public int size(){
        return itemsMap.size();
    }

    /**
     * Ignored while the map is empty. Otherwise the adapter's full current selection replaces
     * currentSelectedKeys, and each key is mapped to its object, which is null for a key not in
     * the map. The tapped key is passed on as selectItem.
     */
    @Override
    public void onItemClick(int pos, String key, List<String> currentValues, boolean isRemove) {
        if (itemsMap.size()<=0)return ;

        currentSelectedKeys.clear();
        currentSelectedKeys.addAll(currentValues);
        refreshValueText();

        List<Object> objects = new ArrayList<>();
        for (String k : currentValues) {
            Object obj = itemsMap.get(k);
            objects.add(obj);
        }

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(pos, objects, key, isRemove);
        }
    }



    public void setAllowCancelCheck(boolean allowCancelCheck) {
        mAdapter.setAllowCancelSelect(allowCancelCheck);
    }

    /**
     * Selects one key by its index in map order. An index at or past the end leaves the selection
     * unchanged, but the text is still refreshed.
     */
    public void selectPosition(int position) {
        ArrayList<String> list = keyList();
        if (list.size() > position){
            ArrayList<String> currentValues = new ArrayList<>();
            currentValues.add(list.get(position));
            currentSelectedKeys.clear();
            currentSelectedKeys.addAll(currentValues);
            mAdapter.setSelectedItems(currentValues);
        }
        refreshValueText();
    }

    /**
     * A null list is ignored. The listener fires only when exactly one key is given, with position
     * 0 and isRemove true. The adapter is updated last, after the text and the callback.
     */
    public void selectItems(List<String> currentValues) {
        if (currentValues== null)return ;
        currentSelectedKeys.clear();
        currentSelectedKeys.addAll(currentValues);
        refreshValueText();

        List<Object> objects = new ArrayList<>();
        for (String k : currentValues) {
            Object obj = itemsMap.get(k);
            objects.add(obj);
        }

        if (!currentValues.isEmpty() && currentValues.size() == 1){  // 回调 选择事件，避免外部处理
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(0, objects, currentValues.get(0), true);
            }
        }

        mAdapter.setSelectedItems(currentValues);
    }

    /**
     * Returns a new list with one object per selected key, or null for a key missing from the map.
     */
    public List<Object> getCurrentSelected(){

        List<Object> selectedObjList = new ArrayList<>();

        for(String key : currentSelectedKeys){
            Object obj = itemsMap.get(key);
            selectedObjList.add(obj);
        }
        return selectedObjList;
    }

    /**
     * Returns the live list itself, not a copy.
     */
    public List<String> getCurrentSelectedKeys(){
        return currentSelectedKeys;
    }

    /**
     * Must be set for more than one item to be selectable, as the class comment requires.
     */
    public void setAllowSelectCount(int count) {
        mAdapter.setAllowSelectCount(count);
    }

    public void setHint(String hint) {
        mHint = hint;
        refreshValueText();
    }

    public void showHint(boolean show) {
        this.mShowHint = show;
        refreshValueText();
    }

    @Override
    public void onClick(View v) {
        if(!editable){
            return;
        }

        showSpinWindow();
    }

    public AMMultiSpinner.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(AMMultiSpinner.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Switches between the editable and read-only background drawables and between 16dp and 4dp of
     * left padding. The arrow is set to GONE, not INVISIBLE, so it frees its space.
     */
    public void setEditable(boolean editable){
        this.editable = editable;
        if(editable){
            bt_dropdown.setVisibility(View.VISIBLE);
            Drawable drawable = SkinCompatResources.getDrawable(getContext(),R.drawable.amspinner_sel_spinner);
            findViewById(R.id.ll_lowwarn).setBackground(drawable);
            int padding = (int) GuiUtils.dpToPx(getContext(),16);
            tv_value.setPadding(padding,0,0,0);
        } else {
            bt_dropdown.setVisibility(View.GONE);
            Drawable drawable = SkinCompatResources.getDrawable(getContext(),R.drawable.amspinner_sel_spinner_read);
            findViewById(R.id.ll_lowwarn).setBackground(drawable);
            int padding = (int) GuiUtils.dpToPx(getContext(),4);
            tv_value.setPadding(padding,0,0,0);
        }
    }

    /**
     * Treats the string as comma-separated keys, with no trimming or check against the map. For
     * example, "A,B" selects [A, B]. Trailing empty parts are dropped by split, so "A," selects
     * [A], while "" yields one empty key.
     */
    public void setLabel(String ids) {
        if(ids == null){
            return;
        }
        String[] idArr = ids.split(",");
        List<String> list = new ArrayList<>();
        for(String id : idArr){
            list.add(id);
        }
        selectItems(list);
    }

    /**
     * Treats the string as comma-separated values and selects, for each one, the first key whose
     * value's String.valueOf matches; values with no match are dropped. For example, with
     * {North=1, South=2}, "2,1" selects [South, North].
     */
    public void setValue(String id) {
        if(id == null){
            return;
        }
        String[] idArr = id.split(",");
        List<String> list;
        if(itemsMap != null) {
            list = new ArrayList<>();
            for (String lab : idArr) {
                for (Map.Entry<String, Object> entry : itemsMap.entrySet()) {
                    if (StringUtil.isTwoStringEqual(String.valueOf(entry.getValue()), lab)) {
                        list.add(entry.getKey());
                        break;
                    }
                }
            }
        } else {
            // Used only when no map is set. The list from Arrays.asList is fixed-size, but
            // selectItems only reads it.
            list = Arrays.asList(idArr);
        }
        selectItems(list);
    }

    /**
     * Joins the selected keys with commas and no leading comma, the same text refreshValueText
     * shows but without the hint.
     */
    public String getLable() {
        if(itemsMap == null || currentSelectedKeys == null){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < currentSelectedKeys.size() ; i++){
            String key = currentSelectedKeys.get(i);
          if(i != 0){
              builder.append(",");
          }
          builder.append(key);
        }
        return builder.toString();
    }
}
