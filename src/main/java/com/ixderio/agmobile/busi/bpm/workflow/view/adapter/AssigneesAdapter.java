/*
 * Lists directory entries, tinting the selection icon once and sharing it across every row. A row
 * of type 0 shows an enter arrow and reports taps to the listener with isSelected false. A row of
 * type 1 toggles membership in selectedItems through toggleSelection. Selection is matched by id
 * equality, not by object identity. allowSelectCount sets the mode: -1 means no limit, 1 means
 * picking a row replaces any earlier pick, and any other value caps how many rows can be added.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.workflow.model.DirItem;
import com.ixderio.agmobile.common.view.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 选择项汇报对象adapter
 */

public class AssigneesAdapter extends RecyclerView.Adapter<AssigneesAdapter.AssigneeViewHolder> {

    /**
     * The adapter's own copy of the entries; setItems refills it in place.
     */
    private ArrayList<DirItem> items;
    /**
     * Holds the selected entries in the order they were picked, at most one per id. The list is
     * shared out as-is by getItemSelected.
     */
    private ArrayList<DirItem> selectedItems;
    private LayoutInflater inflater;
    private Context context;
    private OnItemClickListener itemClickListener;
    private Drawable selectedIcon;
    /**
     * -1 means no limit. With a value of 0, the check before adding always fails, so nothing can
     * be selected by tapping.
     */
    private int allowSelectCount = -1;

    public AssigneesAdapter(Context context, List<DirItem> items){
        this.context = context;
        this.items = new ArrayList<>();
        // The entries are copied, so later changes to the caller's list do not affect the adapter
        // until setItems is called.
        this.items.addAll(items);
        inflater = LayoutInflater.from(this.context);
        this.selectedItems = new ArrayList<>();

        // Tinted once with the primary colour and then shared by every view holder.
        selectedIcon = loadTintedIcon(R.mipmap.ic_selected_1);
    }

    @Override
    public AssigneeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(com.ixderio.agmobile.busi.bpm.R.layout.view_approval_next_info_item,parent,false);
        return new AssigneeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AssigneeViewHolder holder, int position) {
        DirItem item = items.get(position);
        // The divider is reset to visible first, because recycled holders may carry a hidden state
        // from an earlier row.
        holder.bottomDivider.setVisibility(View.VISIBLE);
        holder.nameText.setText(item.getName());
        if (item.getType() == 0) {
            holder.enterIconView.setVisibility(View.VISIBLE);
            holder.selectedIconView.setVisibility(View.GONE);
            holder.contentView.setOnClickListener((v) -> onItemClicked(position,item,v));
            // When the next row is type 1, this row swaps its plain bottom divider for the header
            // divider, which marks where the group of type 1 rows begins. For example, with items
            // of types [0, 0, 1], row 1 shows the header divider and row 0 shows the plain one.
            if (items.size() > position + 1) {
                if (items.get(position + 1).getType() == 1) {
                    holder.bottomDivider.setVisibility(View.GONE);
                    holder.bottomHeaderDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.bottomHeaderDivider.setVisibility(View.GONE);
                }
            }
            // For type 0 rows, a match in selectedItems replaces the enter arrow with the check
            // icon, but a tap still only reports the click and does not toggle selection.
            boolean isSelected = false;
            for (DirItem selectedItem : selectedItems) {
                if (item.getId().equals(selectedItem.getId())) {
                    isSelected = true;
                    break;
                }
            }
            holder.selectedIconView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.enterIconView.setVisibility(isSelected ? View.GONE : View.VISIBLE);
        } else {
            holder.enterIconView.setVisibility(View.GONE);
            holder.bottomHeaderDivider.setVisibility(View.GONE);
            // Type 1 rows show only the check icon, and only when their id is present in
            // selectedItems.
            boolean isSelected = false;
            for (DirItem selectedItem : selectedItems) {
                if (item.getId().equals(selectedItem.getId())) {
                    isSelected = true;
                    break;
                }
            }
            holder.selectedIconView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            // The lambda captures the holder and the position as they were at bind time, and
            // toggleSelection relies on both.
            holder.contentView.setOnClickListener(v -> toggleSelection(holder, item, position, v));
        }
    }

    private void onItemClicked(int adapterPosition,DirItem item ,View view){
        if (itemClickListener != null) {
            itemClickListener.onItemClick(adapterPosition, item, false);
        }
    }

    private void toggleSelection(AssigneeViewHolder holder,DirItem item,int adapterPosition,View view){
        // The current state is read from the icon's visibility as set by the last bind, not by
        // searching selectedItems.
        boolean isSelected = holder.selectedIconView.getVisibility() == View.VISIBLE;

        // In single-select mode, picking a row clears any earlier pick. The whole list is then
        // refreshed so that the row which lost its check is redrawn as well.
        if (allowSelectCount == 1) {
            if (isSelected) {
                for (Iterator<DirItem> iterator = selectedItems.iterator(); iterator.hasNext();) {
                    DirItem selectedItem = iterator.next();
                    if (selectedItem.getId().equals(item.getId())) {
                        iterator.remove();
                        break;
                    }
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapterPosition, item, false);
                }
            } else {
                boolean found = false;
                for (DirItem selectedItem : selectedItems) {
                    if (selectedItem.getId().equals(item.getId())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // The id check prevents the list from being cleared when the same entry is
                    // somehow already present.
                    selectedItems.clear();
                    selectedItems.add(item);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapterPosition, item, true);
                }
            }
            notifyDataSetChanged();
            return;
        }

        if (isSelected) {
            for (Iterator<DirItem> iterator = selectedItems.iterator(); iterator.hasNext();) {
                DirItem selectedItem = iterator.next();
                if (selectedItem.getId().equals(item.getId())) {
                    iterator.remove();
                    break;
                }
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(adapterPosition,item,false);
            }
            // In multi-select mode only the tapped row changes, so only that row is redrawn.
            notifyItemChanged(adapterPosition);
        } else {
            // If the cap is reached, the tap is ignored and the listener is not called. For
            // example, with a cap of 3 and 3 rows already selected, tapping a fourth does nothing.
            if (allowSelectCount != -1 && selectedItems.size() >= allowSelectCount) {
                return;
            }
            boolean found = false;
            for (DirItem selectedItem : selectedItems) {
                if (selectedItem.getId().equals(item.getId())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                selectedItems.add(item);
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(adapterPosition,item,true);
            }
            notifyItemChanged(adapterPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class AssigneeViewHolder extends RecyclerView.ViewHolder{
        TextView nameText;
        ImageView selectedIconView,enterIconView;
        View contentView;
        View topDivider,bottomDivider,topHeaderDivider,bottomHeaderDivider;

        AssigneeViewHolder(View itemView) {
            super(itemView);
            topDivider = itemView.findViewById(com.ixderio.agmobile.busi.bpm.R.id.view_divider_top);
            bottomDivider = itemView.findViewById(com.ixderio.agmobile.busi.bpm.R.id.view_divider_bottom);
            topHeaderDivider = itemView.findViewById(com.ixderio.agmobile.busi.bpm.R.id.view_divider_top_header);
            bottomHeaderDivider = itemView.findViewById(com.ixderio.agmobile.busi.bpm.R.id.view_divider_bottom_header);
            contentView = itemView.findViewById(com.ixderio.agmobile.busi.bpm.R.id.view_content);
            nameText = itemView.findViewById(com.ixderio.agmobile.busi.bpm.R.id.tv_name);
            selectedIconView = itemView.findViewById(com.ixderio.agmobile.busi.bpm.R.id.iv_selected);
            // Every holder receives the same tinted Drawable instance.
            selectedIconView.setImageDrawable(selectedIcon);
            enterIconView = itemView.findViewById(com.ixderio.agmobile.busi.bpm.R.id.iv_enter);

            // Top dividers are hidden once at creation, and onBindViewHolder never shows them
            // again.
            topDivider.setVisibility(View.GONE);
            topHeaderDivider.setVisibility(View.GONE);
        }
    }

    /**
     * wrap returns a drawable that can take a tint, so setTint applies the skin's primary colour.
     */
    private Drawable loadTintedIcon(@DrawableRes int resId) {
        Drawable icon = SkinCompatResources.getDrawable(context,resId);
        icon = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(icon,SkinCompatResources.getColor(context,R.color.agmobile_primary));
        return icon;
    }

    public void setItems(List<DirItem> items){
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole selection and redraws every row so their icons match. The cap is not
     * checked here.
     */
    public void setItemsSelected(List<DirItem> items) {
        this.selectedItems.clear();
        this.selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setAllowSelectCount(int count) {
        // Takes effect on the next tap and does not trim an existing selection.
        this.allowSelectCount = count;
    }

    /**
     * Returns the live list, so changes the caller makes to it change the adapter's selection
     * directly.
     */
    public ArrayList<DirItem> getItemSelected() {
        return selectedItems;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int index, DirItem item, boolean isSelected);
    }
}
