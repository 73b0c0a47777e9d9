/*
 * Shows a list of check items in a RecyclerView, either flat (plain strings in mItems) or labeled
 * (LabelItem pairs in mLabelItems, with a header text at the start of each label run). Selection
 * is held in mItemsSelected for flat rows and in mLabelItemsSelected for labeled rows. In extra
 * mode (mIsShowingExtra), both lists are consulted by value. Each bind works out the row's
 * selected and disabled state and installs a click handler. The handler checks the blocking lists,
 * applies single or multi selection with an optional count limit, notifies the listener and
 * refreshes. Optional per-row text inputs are stored in mTextEditMap, keyed by item text.
 */
package com.ixderio.common.common.view.classificationcheck;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.combineview.AGCheckListAdapter;
import com.ixderio.agmobile.common.view.skin.SkinManager;
import com.ixderio.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 检查项目适配器
 */

public class ClassificationCheckAdapter extends RecyclerView.Adapter<ClassificationCheckAdapter.CheckItemHolder> {

    /**
     * Display modes chosen by the last content setter: setItems switches to the flat mode,
     * setItemsMap to the labeled mode.
     */
    private final int MODE_NO_LABEL = 1;
    private final int MODE_LABEL = 2;

    private Context mContext;
    private List<String> mItems;
    /**
     * Copy of the full flat list passed to setItems, so the visible mItems can be rebuilt or
     * restored after group filtering.
     */
    private List<String> mItems_save;
    private List<String> mItemsSelected;
    private List<LabelItem> mLabelItems;
    private List<LabelItem> mLabelItemsSelected;
    private Drawable mIcSelected;
    /**
     * Maximum number of selections; -1 means no limit, and exactly 1 switches the click handler to
     * single-select behaviour.
     */
    private int mAllowSelectCount = -1;
    private AGCheckListAdapter.OnItemClickListener mOnItemClickListener;
    private boolean mSelectable = true;
    private boolean mAllowTextInput = false;
    private boolean mAllowCancelSelect = true;
    private List<CharSequence> mTextInputLabels;
    private List<CharSequence> mTextInputHints;
    /**
     * Text typed into row input boxes, keyed by the row's item text, so it survives view
     * recycling.
     */
    private HashMap<String, CharSequence> mTextEditMap;
    private int mMode = MODE_NO_LABEL;
    /**
     * Set around programmatic setText calls so the TextWatcher does not record those values into
     * mTextEditMap.
     */
    private boolean mIsTextSetting = false;
    /**
     * True after setExtraSelection builds a labeled view from the flat list; selection then
     * matches by value across both selection lists.
     */
    private boolean mIsShowingExtra = false;

    protected List<UnSelectItem> canNotSelectItems; // 不能选中的项目
    protected List<UnSelectItem> canNotClickItems; // 不能响应点击事件的项目
    protected List<UnSelectItem> canNotCancelSelectItems; // 不能取消选中的项目

    /**
     * When true, items in canNotSelectItems are also drawn with the disabled background, not only
     * blocked on click.
     */
    protected boolean mIsCanNotSelectGray = false;
    /**
     * Keys into mItemGroup whose member items are treated as disabled, and in flat mode filtered
     * out by setUnUseGroup.
     */
    protected List<String> mUnUseGroup;
    protected HashMap<String, List<String>> mItemGroup;

    public ClassificationCheckAdapter(Context context) {
        mContext = context;
        mLabelItems = new ArrayList<>();
        mLabelItemsSelected = new ArrayList<>();
        mItems = new ArrayList<>();
        mItems_save = new ArrayList<>();
        mItemsSelected = new ArrayList<>();
        // The tick icon is tinted with the skin's primary color; applySkin rebuilds it after a
        // skin change.
        mIcSelected = tintDrawable(R.mipmap.ic_selected_1);
        mTextInputLabels = new ArrayList<>();
        mTextInputHints = new ArrayList<>();
        mTextEditMap = new HashMap<>();
    }

    @Override
    public CheckItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = SkinManager.getInstance().inflate(mContext, R.layout.view_check_list_item, parent, false);
        return new CheckItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final CheckItemHolder holder, @SuppressLint("RecyclerView") final int position) {
        boolean selected;
        final String item;
        final LabelItem labelItem;
        if (mMode == MODE_NO_LABEL) {
            item = mItems.get(position);
            labelItem = null;
            holder.tv_divider.setVisibility(View.GONE);
        } else {
            item = mLabelItems.get(position).value;
            labelItem = mLabelItems.get(position);
            String label = mLabelItems.get(position).label;
            // The header shows only on the first row of each run of equal labels, and never for an
            // empty label. For labels ["", "A", "A"], row 0 hides it (empty), row 1 shows "A" and
            // row 2 hides it (same as above).
            if ((position != 0 && label.equals(mLabelItems.get(position - 1).label)) || label.isEmpty()) {
                holder.tv_divider.setVisibility(View.GONE);
            } else {
                holder.tv_divider.setText(label);
                holder.tv_divider.setVisibility(View.VISIBLE);
            }
        }
        // 判断是否被选中
        if (mMode == MODE_NO_LABEL || mIsShowingExtra) {
            selected = mItemsSelected.contains(item);
            if (!selected) {
                for (LabelItem i : mLabelItemsSelected) {
                    if (i.value.equals(item)) {
                        selected = true;
                        break;
                    }
                }
            }
        } else {
            selected = mLabelItemsSelected.contains(labelItem);
        }
        // Captured by the click listener, so it reflects the state at bind time; every selection
        // change must be followed by a notify so rows rebind with fresh values.
        final boolean isSelected = selected;

        holder.tv_name.setText(item);
        holder.iv_selected.setImageDrawable(mIcSelected);
        holder.iv_selected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.view_divider_bottom.setVisibility(View.GONE);
        holder.view_divider_top.setVisibility(View.VISIBLE);
        holder.view_divider_top_header.setVisibility(View.GONE);
        holder.view_divider_bottom_header.setVisibility(View.GONE);
        // The input box appears only in flat mode, when input is allowed and the row is selected.
        // If mTextInputLabels is non-empty, only listed items get one; otherwise only the last row
        // does. For example, with 5 items and no labels, only position 4 shows it.
        boolean isTextInputShow =
                mAllowTextInput && mMode == MODE_NO_LABEL && isSelected &&
                        ((mTextInputLabels != null && !mTextInputLabels.isEmpty()) ?
                                mTextInputLabels.contains(item) : position == getItemCount() - 1);
        if (isTextInputShow) {
            holder.view_input.setVisibility(View.VISIBLE);
            // A custom hint is looked up by the item's index in mTextInputLabels, and only when
            // both lists have the same size; otherwise the default prompt string is used.
            if (mTextInputLabels != null && mTextInputLabels.contains(item) && mTextInputHints != null &&
                    mTextInputHints.size() == mTextInputLabels.size()) {
                CharSequence hint = mTextInputHints.get(mTextInputLabels.indexOf(item));
                holder.et_input.setHint(hint);
            } else {
                holder.et_input.setHint(R.string.combineview_please_input);
            }
            if (mTextEditMap.containsKey(item)) {
                // The flag stays up only during setText, so the watcher ignores the stored text
                // being put back.
                mIsTextSetting = true;
                holder.et_input.setText(mTextEditMap.get(item));
                mIsTextSetting = false;
            } else {
                mIsTextSetting = true;
                holder.et_input.setText("");
                mIsTextSetting = false;
            }
        } else {
            holder.view_input.setVisibility(View.GONE);
            // The box is emptied even while hidden, so a recycled holder does not show another
            // row's text.
            mIsTextSetting = true;
            holder.et_input.setText("");
            mIsTextSetting = false;
        }
        holder.et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!mIsTextSetting) {
                    // Looks up the item by the holder's current adapter position and stores the
                    // live Editable for it.
                    mTextEditMap.put(mItems.get(holder.getAdapterPosition()), holder.et_input.getText());
                }
            }
        });

        // Reset on every bind because holders are recycled and may carry the flag from a previous
        // row.
        holder.isUnUse = false;
        // 联动
        if (mUnUseGroup != null && mItemGroup != null && mUnUseGroup.size() > 0) {
            for (String key : mUnUseGroup){
                List<String> list = mItemGroup.get(key);
                if (list != null && list.contains(item)){
                    holder.isUnUse = true;
                    break;
                }
            }
        }
        if (mIsCanNotSelectGray && canNotSelectItems != null && !canNotSelectItems.isEmpty()){
            for (UnSelectItem un : canNotSelectItems){
                if (StringUtil.isTwoStringEqual(un.getItem(), item)){
                    holder.isUnUse = true;
                    break;
                }
            }
        }
        // A disabled row gets the disabled color as background; others get the normal cell
        // background.
        if (holder.isUnUse) {
            holder.view_content.setBackgroundResource(R.color.agmobile_form_disabled);
        } else {
            holder.view_content.setBackgroundResource(R.drawable.weui_bg_cell);
        }

        holder.view_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With selection turned off, every tap is ignored before any list check or
                // callback.
                if (!mSelectable) {
                    return;
                }

                // The no-click list is checked before anything else: a match shows that entry's
                // toast and stops, whether or not the row is selected.
                if (canNotClickItems != null && !canNotClickItems.isEmpty()) {
                    boolean isFind = false;
                    // 不能点击
                    for (UnSelectItem un : canNotClickItems) {
                        if (StringUtil.isTwoStringEqual(un.getItem(), item)) {
                            ToastUtil.shortToast(mContext, un.getToast());
                            isFind = true;
                            break;
                        }
                    }
                    if (isFind) {
                        return;
                    }
                }

                // Only a count of exactly 1 takes this single-select path; -1 and every other
                // count go to the multi-select branch below.
                if (mAllowSelectCount == 1) { // 单选
                    if (isSelected) { // 取消选择前，先检查是否能取消选择
                        boolean isFind = false;
                        if (canNotCancelSelectItems != null && !canNotCancelSelectItems.isEmpty()) {
                            // 不能取消选中
                            for (UnSelectItem un : canNotCancelSelectItems) {
                                if (StringUtil.isTwoStringEqual(un.getItem(), item)) {
                                    ToastUtil.shortToast(mContext, un.getToast());
                                    isFind = true;
                                    break;
                                }
                            }
                        }
                        if (isFind) {
                            return;
                        }

                        // When cancelling is not allowed, tapping the selected row does nothing
                        // and shows no toast.
                        if (mAllowCancelSelect) { // 允许取消选择
                            if (mMode == MODE_NO_LABEL) {
                                mItemsSelected.remove(item);
                            } else {
                                mLabelItemsSelected.remove(labelItem);
                                if (mIsShowingExtra) {
                                    mItemsSelected.remove(item);
                                }
                            }

                            if (mOnItemClickListener != null) {
                                // 回调要取消选择的项
                                mOnItemClickListener.onItemClick(item, position, false);
                            }
                            // Only this row changes on deselection, so a single-row refresh is
                            // enough.
                            notifyItemChanged(position);
                        }
                    } else { // 选择前，先检查是否能选择
                        boolean isFind = false;
                        if (canNotSelectItems != null && !canNotSelectItems.isEmpty()) {
                            // 不能选中
                            for (UnSelectItem un : canNotSelectItems) {
                                if (StringUtil.isTwoStringEqual(un.getItem(), item)) {
                                    ToastUtil.shortToast(mContext, un.getToast());
                                    isFind = true;
                                    break;
                                }
                            }
                        }
                        if (isFind) {
                            return;
                        }

                        // Disabled rows cannot be newly selected, but the branch above still lets
                        // an already selected disabled row be deselected.
                        if (holder.isUnUse){
                            return;
                        }

                        // 单选
                        if (mMode == MODE_NO_LABEL) {
                            // Clearing first makes the new item the only selection in flat mode.
                            mItemsSelected.clear();
                            mItemsSelected.add(item);
                        } else {
                            mLabelItemsSelected.clear();
                            // In extra mode a value may have been selected through the flat list,
                            // so that list is cleared too to keep a single selection.
                            if (mIsShowingExtra) {
                                mItemsSelected.clear();
                            }
                            mLabelItemsSelected.add(labelItem);
                        }

                        if (mOnItemClickListener != null) {
                            // 回调要选择的项
                            mOnItemClickListener.onItemClick(item, position, true);
                        }

                        // 单选时要把之前的项目设置为非选中，因此调用notifyDataSetChanged()
                        notifyDataSetChanged();
                    }
                } else {
                    // In the multi-select path the listener's onBeforeItemClick is asked first;
                    // returning false vetoes both selecting and deselecting.
                    if (mOnItemClickListener != null && !mOnItemClickListener.onBeforeItemClick(item, position)) {
                        return;
                    }
                    // 多选
                    if (isSelected) { // 取消选择前，先检查是否能取消选择
                        boolean isFind = false;
                        if (canNotCancelSelectItems != null && !canNotCancelSelectItems.isEmpty()) {
                            // 不能取消选中
                            for (UnSelectItem un : canNotCancelSelectItems) {
                                if (StringUtil.isTwoStringEqual(un.getItem(), item)) {
                                    ToastUtil.shortToast(mContext, un.getToast());
                                    isFind = true;
                                    break;
                                }
                            }
                        }
                        if (isFind) {
                            return;
                        }

                        if (mMode == MODE_NO_LABEL) {
                            mItemsSelected.remove(item);
                        } else {
                            mLabelItemsSelected.remove(labelItem);
                            if (mIsShowingExtra) {
                                mItemsSelected.remove(item);
                            }
                        }

                        if (mOnItemClickListener != null) {
                            // 回调要取消选择的项
                            mOnItemClickListener.onItemClick(item, position, false);
                        }
                    } else { // 选择前，先检查是否能选择
                        boolean isFind = false;
                        if (canNotSelectItems != null && !canNotSelectItems.isEmpty()) {
                            // 不能选中
                            for (UnSelectItem un : canNotSelectItems) {
                                if (StringUtil.isTwoStringEqual(un.getItem(), item)) {
                                    ToastUtil.shortToast(mContext, un.getToast());
                                    isFind = true;
                                    break;
                                }
                            }
                        }
                        if (isFind) {
                            return;
                        }

                        if (holder.isUnUse){
                            return;
                        }

                        // 多选
                        if (mMode == MODE_NO_LABEL) {
                            // The limit counts the list for the current mode. With a limit of 3
                            // and 3 already chosen, a fourth tap returns without change or
                            // callback; -1 skips the check.
                            if (mAllowSelectCount == -1 || mItemsSelected.size() < mAllowSelectCount) {
                                if (!mItemsSelected.contains(item)) {
                                    mItemsSelected.add(item);
                                }
                            } else {
                                return;
                            }
                        } else {
                            if (mAllowSelectCount == -1 || mLabelItemsSelected.size() < mAllowSelectCount) {
                                if (!mLabelItemsSelected.contains(labelItem)) {
                                    mLabelItemsSelected.add(labelItem);
                                }
                            } else {
                                return;
                            }
                        }

                        if (mOnItemClickListener != null) {
                            // 回调要选择的项
                            mOnItemClickListener.onItemClick(item, position, true);
                        }
                    }

                    // Refreshes only the tapped row; a refused selection never reaches this line
                    // because those paths return early.
                    notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the current mode's list, which must match the list that
        // onBindViewHolder indexes.
        return mMode == MODE_NO_LABEL ? mItems.size() : mLabelItems.size();
    }

    /**
     * 设置项目内容
     *
     * @param items
     */
    public void setItems(List<String> items) {
        // Keeps the given list as mItems and a separate copy in mItems_save. It also leaves extra
        // mode and switches to flat display.
        mItems = items;
        mItems_save.clear();
        mItems_save.addAll(items);
        mMode = MODE_NO_LABEL;
        mIsShowingExtra = false;
        notifyDataSetChanged();
    }

    /**
     * 批量设置没有使用的分组
     * @param groups
     */
    public void setUnUseGroup(List<String> groups){
        // Filtering happens only in flat mode with a group map already set, so setItemGroup must
        // come first. Otherwise the groups only affect bind-time graying.
        this.mUnUseGroup = groups;
        if (mMode == MODE_NO_LABEL && mItemGroup != null) {
            List<String> items = new ArrayList<>();
            // Rebuilt from the full saved list each time, so groups left out of a later call
            // reappear.
            items.addAll(mItems_save);
            // 移除不使用分组下的所有项目
            for (String group : mUnUseGroup){
                List<String> strings = mItemGroup.get(group);
                if (strings != null) {
                    for (String s : strings) {
                        if (items.contains(s)) {
                            items.remove(s);
                        }
                    }
                }
            }
            mItems = items;

            // 判断是否有从可以选择过度到不可以选择
            if (mItemsSelected != null) {
                for (String selected : mItemsSelected) {
                    if (!mItems.contains(selected) && mItems_save.contains(selected)) {
                        mItems.clear();
                        mItems.addAll(mItems_save);
                        break;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 设置哪些项目不能响应点击事件
     *
     * @param unSelectItems
     */
    public void setCanNotClickItem(List<UnSelectItem> unSelectItems) {
        this.canNotClickItems = unSelectItems;
    }

    /**
     * 设置哪些项目不能被取消选中
     *
     * @param unSelectItems
     */
    public void setCanNotCancelSelectItem(List<UnSelectItem> unSelectItems) {
        this.canNotCancelSelectItems = unSelectItems;
    }

    /**
     * 设置哪些项目不能被选中
     *
     * @param unSelectItems
     */
    public void setCanNotSelectItem(List<UnSelectItem> unSelectItems) {
        setCanNotSelectItem(unSelectItems, false);
    }

    /**
     * 设置哪些项目不能被选中
     *
     * @param unSelectItems
     * @param isGray 是否灰色
     */
    public void setCanNotSelectItem(List<UnSelectItem> unSelectItems, boolean isGray) {
        // A refresh is needed only for graying; without it the list matters only when a row is
        // clicked.
        this.canNotSelectItems = unSelectItems;
        this.mIsCanNotSelectGray = isGray;
        if (isGray){
            notifyDataSetChanged();
        }
    }

    /**
     * Stored without a refresh; it takes effect on the next setUnUseGroup call or bind.
     */
    public void setItemGroup(HashMap<String, List<String>> groupList){
        this.mItemGroup = groupList;
    }

    /**
     * 以项目组名为key的map设置项目内容
     *
     * @param itemsMap
     */
    public void setItemsMap(LinkedHashMap<String, List<String>> itemsMap) {
        // Flattens the map in insertion order into one row per value. For example {"X": [a, b],
        // "Y": [c]} gives (X, a), (X, b), (Y, c). Selection and mIsShowingExtra are left
        // unchanged.
        if (mLabelItems == null) {
            mLabelItems = new ArrayList<>();
        } else {
            mLabelItems.clear();
        }
        Iterator<Map.Entry<String, List<String>>> iterator = itemsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            for (String value : entry.getValue()) {
                LabelItem labelItem = new LabelItem(entry.getKey(), value);
                mLabelItems.add(labelItem);
            }
        }
        mMode = MODE_LABEL;
        notifyDataSetChanged();
    }

    /**
     * 设置额外选项：除text外的其他项记为无分类项(标签为空字符串)，
     * text作为分类标签，其下为list中的选项
     *
     * 如果text或list为null，则恢复为普通的项目列表；text不在项目中时不做处理
     * @param text
     * @param list
     */
    public void setExtraSelection(String text, List<String> list){
        // Selection is cleared before either branch, including the early return when text is not
        // an item.
        clearSelection();
        if (text == null || list == null){
            // mItems still holds the flat list, because setItemsMap never touches it, so this
            // returns to the plain flat view.
            setItems(mItems);
            mIsShowingExtra = false;
            return;
        }else if (!mItems.contains(text)){
            return;
        }
        // The text item itself is dropped from the rows and appears only as a header above its
        // list.
        List<String> noLabelItems = new ArrayList<>();
        for (String item : mItems){
            if (item.equals(text)){
                continue;
            }
            noLabelItems.add(item);
        }
        // 除text外的项目为无分类项
        LinkedHashMap<String, List<String>> linkedHashMap = new LinkedHashMap<>();
        // The empty label keeps the remaining items free of a header. For items [A, B, C], text B
        // and list [x, y], the rows are ("", A), ("", C), (B, x), (B, y), with header "B" above x.
        linkedHashMap.put("", noLabelItems);
        // 将list放在text标签下
        linkedHashMap.put(text, list);
        setItemsMap(linkedHashMap);
        mIsShowingExtra = true;
    }

    /**
     * 设置选中项目
     *
     * @param itemsSelected
     */
    public void setSelectedItems(List<String> itemsSelected) {
        // Copies the given values into the existing list. If any of them was filtered out by
        // setUnUseGroup, the full saved list is shown again so the selection stays visible.
        mItemsSelected.clear();
        mItemsSelected.addAll(itemsSelected);
        for (String item : itemsSelected){
            if (!mItems.contains(item) && mItems_save.contains(item)){
                mItems.clear();
                mItems.addAll(mItems_save);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 以项目组名为key的map设置被选中的项目内容
     *
     * @param itemsMap
     */
    public void setSelectedItemsMap(HashMap<String, List<String>> itemsMap) {
        // Replaces the labeled selection with pairs built from each key and each of its values.
        mLabelItemsSelected = new ArrayList<>();
        Iterator<Map.Entry<String, List<String>>> iterator = itemsMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> entry = iterator.next();
            for (String value : entry.getValue()) {
                LabelItem labelItem = new LabelItem(entry.getKey(), value);
                mLabelItemsSelected.add(labelItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 获取已经选中的项目
     *
     * @return
     */
    public List<String> getSelectedItems() {
        // Outside extra mode this returns the adapter's own list. In extra mode it builds a new
        // list: labeled values first, then flat selections not already present.
        if (!mIsShowingExtra){
            return mItemsSelected;
        }else {
            List<String> selectedItems = new ArrayList<>();
            for (LabelItem label : mLabelItemsSelected){
                selectedItems.add(label.value);
            }
            for (String syncName : mItemsSelected) {
                if (!selectedItems.contains(syncName)) {
                    selectedItems.add(syncName);
                }
            }
            return selectedItems;
        }
    }

    /**
     * 获取已经选中的项目，以项目组名为key的map返回
     *
     * @return
     */
    public Map<String, List<String>> getSelectedItemsMap() {
        // Groups selected values by label into a HashMap, so key order is not kept. In extra mode
        // the unlabeled rows come under the "" key.
        Map<String, List<String>> selectedMap = new HashMap<>();
        for (LabelItem labelItem : mLabelItemsSelected) {
            if (selectedMap.containsKey(labelItem.label)) {
                selectedMap.get(labelItem.label).add(labelItem.value);
            } else {
                List<String> values = new ArrayList<>();
                values.add(labelItem.value);
                selectedMap.put(labelItem.label, values);
            }
        }
        return selectedMap;
    }

    /**
     * 清除选择
     */
    public void clearSelection() {
        // No refresh is issued here; callers rely on a later setter or notify to redraw.
        mItemsSelected.clear();
        mLabelItemsSelected.clear();
    }

    /**
     * 设置可允许选择的项目个数
     *
     * @param count
     */
    public void setAllowSelectCount(int count) {
        mAllowSelectCount = count;
    }

    /**
     * 设置是否可点击
     *
     * @param selectable
     */
    public void setSelectable(boolean selectable) {
        mSelectable = selectable;
    }

    /**
     * 根据索引选中项目
     * @param index
     */
    public void setSelection(int index){
        // Selects one row by index as a single selection and skips the blocking lists and count
        // limit. An index at or beyond the list size returns silently. After the refresh, the
        // listener always receives isSelected true.
        final boolean isSelected;
        final String item;
        if (mIsShowingExtra){
            if (mLabelItems == null || mLabelItems.isEmpty() || mLabelItems.size() <= index){
                return;
            }
            mItemsSelected.clear();
            mLabelItemsSelected.clear();
            mItemsSelected.add(mLabelItems.get(index).value);
            mLabelItemsSelected.add(mLabelItems.get(index));
            item = mLabelItems.get(index).value;
            isSelected = true;
        }else if (mMode == MODE_LABEL){
            if (mLabelItems == null || mLabelItems.isEmpty() || mLabelItems.size() <= index){
                return;
            }
            mLabelItemsSelected.clear();
            mLabelItemsSelected.add(mLabelItems.get(index));
            item = mLabelItemsSelected.get(0).value;
            isSelected = true;
        }else {
            if (mItems == null || mItems.isEmpty() || mItems.size() <= index){
                return;
            }
            mItemsSelected.clear();
            mItemsSelected.add(mItems.get(index));
            item = mItemsSelected.get(0);
            isSelected = true;
        }
        notifyDataSetChanged();
        if (mOnItemClickListener != null) {
            // 回调要选择的项
            mOnItemClickListener.onItemClick(item, index, isSelected);
        }
    }

    /**
     * 设置列表项是否显示输入框
     *
     * @param allowTextInput
     */
    public void setAllowTextInput(boolean allowTextInput) {
        mAllowTextInput = allowTextInput;
    }

    /**
     * 设置是否允许取消已选择的项目
     *
     * @param allowCancelSelect
     */
    public void setAllowCancelSelect(boolean allowCancelSelect) {
        mAllowCancelSelect = allowCancelSelect;
    }

    /**
     * 设置哪些条目需要显示输入框（条目需有出现）
     * 如果不设置该属性，则默认情况是最后一条显示输入框
     *
     * @param textInputLabels
     */
    public void setTextInputLabels(CharSequence[] textInputLabels) {
        // Appends to the existing labels, so repeated calls accumulate. Hints must be added in the
        // same order for the index match in onBindViewHolder.
        if (textInputLabels != null) {
            mTextInputLabels.addAll(Arrays.asList(textInputLabels));
        }
    }

    /**
     * 设置输入框的提示信息，需要和TextInputLabels同时设置，两个和必须匹配好
     *
     * @param hints
     */
    public void setTextInputHints(CharSequence[] hints) {
        if (hints != null) {
            mTextInputHints.addAll(Arrays.asList(hints));
        }
    }

    /**
     * 获取所有的输入框内容
     *
     * @return
     */
    public HashMap<String, CharSequence> getInputTexts() {
        // Returns the adapter's own map, whose values are the live Editable objects from the input
        // boxes.
        return mTextEditMap;
    }

    /**
     * 设置所有的输入框内容
     *
     * @param texts
     */
    public void setInputTexts(Map<String, CharSequence> texts) {
        // Merges into the existing entries instead of replacing them, then rebinds so visible
        // boxes show the new text.
        mTextEditMap.putAll(texts);
        notifyDataSetChanged();
    }

    /**
     * 设置Item点击监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(AGCheckListAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void applySkin() {
        // Only the stored icon is replaced; rows show it when they are next bound.
        mIcSelected = tintDrawable(R.mipmap.ic_selected_1);
    }

    private Drawable tintDrawable(@DrawableRes int drawable) {
        // The resource is wrapped with DrawableCompat before tinting so the tint can be applied to
        // it.
        Drawable tintDrawable = DrawableCompat.wrap(SkinCompatResources.getDrawable(mContext, drawable));
        DrawableCompat.setTint(tintDrawable, SkinCompatResources.getColor(mContext, R.color.agmobile_primary));
        return tintDrawable;
    }

    class CheckItemHolder extends RecyclerView.ViewHolder {
        View view_divider_top, view_divider_bottom;
        View view_divider_top_header, view_divider_bottom_header;
        View view_content;
        ImageView iv_selected;
        TextView tv_name;
        TextView tv_divider;
        View view_input;
        EditText et_input;

        /**
         * Disabled state computed in onBindViewHolder and read by the click handler to refuse new
         * selections.
         */
        boolean isUnUse;

        CheckItemHolder(View itemView) {
            super(itemView);
            view_divider_top = itemView.findViewById(R.id.view_divider_top);
            view_divider_bottom = itemView.findViewById(R.id.view_divider_bottom);
            view_divider_top_header = itemView.findViewById(R.id.view_divider_top_header);
            view_divider_bottom_header = itemView.findViewById(R.id.view_divider_bottom_header);
            view_content = itemView.findViewById(R.id.view_content);
            view_input = itemView.findViewById(R.id.view_input);
            et_input = (EditText) itemView.findViewById(R.id.et_input);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_divider = (TextView) itemView.findViewById(R.id.tv_divider);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);

        }
    }

    /**
     * A labeled row or selection. Equality compares both label and value, which the contains and
     * remove calls on the selection lists rely on.
     */
    class LabelItem {
        String label;
        String value;

        public LabelItem(String label, String value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof LabelItem){
                return this.label.equals(((LabelItem) o).label) && this.value.equals(((LabelItem) o).value);
            }else {
                return super.equals(o);
            }
        }
    }

    /**
     * Callback type with a selection-change method and a pre-click check whose default allows the
     * click.
     */
    public static abstract class OnItemClickListener {
        /**
         * 选中项目后回调通知Item项被选中或取消选中
         *
         * @param item       选中的Item文本内容
         * @param position   选中的Item的索引位置
         * @param isSelected Item是否被选中
         */
        public abstract void onItemClick(String item, int position, boolean isSelected);

        /**
         * 选中项目前回调是否可以选中
         * @param item
         * @param position
         * @return
         */
        public boolean onBeforeItemClick(String item, int position){
            return true;
        }
    }

}
