/*
 * Backs a RecyclerView of text items, each optionally with an icon, that the user taps to select
 * or deselect. The selection is a list of item strings, and every bind compares the row's text
 * against it to choose the selected or normal background, text color and marker. A tap goes
 * through handleItemClick, which applies the selectable flag, the selection limit and the cancel
 * rule, and may let the before-click listener veto it. It then updates the list, reports the
 * change to the item listener and rebinds every row. The notifyDataSetChanged overloads supply
 * data and clear the selection, while setSelectedList and setSelection set the selection directly.
 */
package com.ixderio.agmobile.common.view.combineview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.view.R;
import com.ixderio.agmobile.common.view.skin.SkinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * 功能：支持多选、单选，对于多选有可选择的数量，点击选择前的回调
 */
public class AGMultiCheckAdapter extends RecyclerView.Adapter<AGMultiCheckAdapter.ItemViewHolder> {

    private final int singleMode = 1;
    private final int multiMode = 2;
    private Map<String, List<String>> groups;
    private List<String> items;
    private List<Integer> iconResIds;
    /**
     * -1 means no limit. A value of 1 switches handleItemClick to single-select replacement. Any
     * other value caps how many items may be selected at once, so 0 blocks every new selection.
     */
    private int allowSelectCount = -1;
    private boolean allowCancelSelect = true;
    private boolean selectable = true;
    /**
     * Selection is kept by item text, not by position, so two rows with the same label are
     * highlighted together and toggling one toggles both.
     */
    private List<String> selectedItems;
    private int displayMode = singleMode;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> initialList;

    public AGMultiCheckAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        selectedItems = new ArrayList<>();
    }

    public AGMultiCheckAdapter(Context context, ArrayList<String> initialList) {
        this.context = context;
        this.initialList = initialList;
        inflater = LayoutInflater.from(context);
        selectedItems = new ArrayList<>();
    }

    /**
     * Leaves iconResIds as it was, so icons from an earlier two-argument call keep showing and
     * must still cover every position.
     */
    public void notifyDataSetChanged(List<String> items) {
        this.displayMode = singleMode;
        this.items = items;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * onBindViewHolder reads iconResIds by position, so it needs at least as many entries as
     * items.
     */
    public void notifyDataSetChanged(List<String> items, List<Integer> iconResIds) {
        this.displayMode = multiMode;
        this.iconResIds = iconResIds;
        this.items = items;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Only groups changes here; items, and with it getItemCount and the bound rows, stay as they
     * were while the selection is cleared.
     */
    public void notifyDataSetChanged(Map<String, List<String>> groups) {
        this.displayMode = multiMode;
        this.groups = groups;
        selectedItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = SkinManager.getInstance().inflate(context,R.layout.view_checkbox_item,null);
        ItemViewHolder viewHolder = new ItemViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int pos) {
        final String item = items.get(pos);
        holder.nameText.setText(item);
        if (selectedItems.contains(item)) {
            // SkinCompatResources resolves the drawable and colors under the active skin, so the
            // styling follows skin changes on the next bind.
            holder.container.setBackground(SkinCompatResources.getDrawable(context,R.drawable.checkbox_item_bg_selected));
            holder.nameText.setTextColor(SkinCompatResources.getColor(context,R.color.agmobile_primary));
            holder.selectedView.setVisibility(View.VISIBLE);
        } else {
            holder.container.setBackground(SkinCompatResources.getDrawable(context,R.drawable.checkbox_item_bg_normal));
            holder.nameText.setTextColor(SkinCompatResources.getColor(context,R.color.agmobile_text_body));
            holder.selectedView.setVisibility(View.GONE);
        }

        if (iconResIds != null) {
            Integer iconResId = iconResIds.get(pos);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(iconResId);
        } else {
            holder.icon.setVisibility(View.GONE);
        }

        // The listener captures the item and position at bind time; every selection change rebinds
        // all rows, so these stay in step with the data.
        holder.itemView.setOnClickListener($ -> handleItemClick(item, pos, $));
    }

    private void handleItemClick(String item, int pos, View v) {
        if (!selectable) {
            return;
        }

        // 单选
        if (this.allowSelectCount == 1) {
            // With a limit of 1 a tap replaces the selection. Tapping the selected item clears it
            // only when cancelling is allowed; otherwise it is cleared, re-added and reported as
            // selected again. This path skips the before-click listener.
            if (selectedItems.contains(item) && allowCancelSelect) {
                selectedItems.clear();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, pos, false);
                }
            } else {
                selectedItems.clear();
                selectedItems.add(item);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, pos, true);
                }
            }
            notifyDataSetChanged();
            return;
        }

        //多选
        //是否达到最大选择数
        if (this.allowSelectCount != -1) {
            // Worked case: limit 3 with A, B and C selected. Tapping D is ignored. Tapping B gets
            // past this check only if cancelling is allowed, and is then removed below.
            if (this.selectedItems.size() >= this.allowSelectCount
                    && (!this.selectedItems.contains(item) || !this.allowCancelSelect)) {
                return;
            }
        }

        // Below the limit, a tap on an already selected item is still dropped when cancelling is
        // off.
        if (!this.allowCancelSelect && this.selectedItems.contains(item)) {
            return;
        }

        //是否允许选择
        if (beforeClickListener != null) {
            // A false return vetoes the tap before the selection or the item listener is touched;
            // the veto covers deselecting as well as selecting.
            boolean bool = beforeClickListener.onBeforeClick(item, pos);
            if (!bool) {
                return;
            }
        }

        if (selectedItems.contains(item)) {
            // Because item is a String, this calls remove(Object), which drops the first matching
            // entry.
            selectedItems.remove(item);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, pos, false);
            }
        } else {
            selectedItems.add(item);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, pos, true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (ListUtil.isEmpty(items)) {
            return 0;
        }
        return items.size();
    }

    public void setAllowSelectCount(int count) {
        allowSelectCount = count;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setAllowCancelSelect(boolean allow) {
        allowCancelSelect = allow;
    }

    /**
     * Replaces the selection without checking entries against items or the limit, and without
     * calling either listener; a null list makes addAll throw.
     */
    public void setSelectedList(List<String> list) {
        selectedItems.clear();
        selectedItems.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy, so changing it alters the selection without a
     * rebind.
     */
    public List<String> getSelectedList() {
        return selectedItems;
    }

    public void setSelection(int index) {
        // Only a null or empty list, or an index past the end, is ignored; a negative index
        // reaches items.get and throws. Unlike a tap, this ignores selectable, the limit and the
        // before-click listener, and always reports the item as selected.
        if (items == null || items.isEmpty() || items.size() <= index) {
            return;
        }
        selectedItems.clear();
        selectedItems.add(items.get(index));
        notifyDataSetChanged();
        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedItems.get(0), index, true);
        }
    }

    private OnItemClickListener itemClickListener;
    private BeforeClickListener beforeClickListener;

    public void setOnBeforeItemClickListener(BeforeClickListener listener) {
        this.beforeClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Consulted only on taps when the limit is not 1, after the limit and cancel checks have
     * passed.
     */
    interface BeforeClickListener {
        boolean onBeforeClick(String item, int pos);
    }

    public interface OnItemClickListener {
        void onItemClick(String item, int pos, boolean isSelected);
    }

    /**
     * Holds the views found once in view_checkbox_item, so binding does not search the layout
     * again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView icon;
        ViewGroup container;
        View selectedView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.container = (ViewGroup) itemView.findViewById(R.id.container);
            this.icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            this.nameText = (TextView) itemView.findViewById(R.id.tv_name);
            this.selectedView = itemView.findViewById(R.id.view_selected);
        }
    }
}
