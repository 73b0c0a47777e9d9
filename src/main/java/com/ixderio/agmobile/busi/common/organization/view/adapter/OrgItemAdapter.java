/*
 * Lists organization entries of two kinds. Entries of type "o" or "p" are navigable rows with an
 * enter icon; tapping one forwards it to the listener with isSelected false and changes no
 * selection. Every other type is a selectable row with a tinted check icon, and its state lives in
 * selectedItems, matched by id rather than by instance. allowSelectCount picks the mode in
 * handleSelectionClick: 1 means a single choice that replaces the previous one, -1 means no limit,
 * and any other value caps new additions. The entry list is copied, while the selected list is
 * handed out as-is by getItemSelected.
 */
package com.ixderio.agmobile.busi.common.organization.view.adapter;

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

import com.ixderio.agmobile.busi.common.organization.model.OrgItem;
import com.ixderio.agmobile.common.view.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class OrgItemAdapter extends RecyclerView.Adapter<OrgItemAdapter.ItemViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<OrgItem> items;
    private ArrayList<OrgItem> selectedItems;
    private Drawable selectedIcon;
    private OnItemClickListener onItemClickListener;
    // 能选中的最大数量  -1 无限制
    private int allowSelectCount = -1;

    public OrgItemAdapter(Context context, List<OrgItem> items) {
        this.context = context;
        // Copied so later edits to the caller's list do not change what the adapter shows.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.inflater = LayoutInflater.from(this.context);
        selectedItems = new ArrayList<>();
        // Built once, and the same Drawable instance is set on every holder's check icon.
        selectedIcon = createTintedIcon(R.mipmap.ic_selected_1);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(com.ixderio.agmobile.busi.common.R.layout.org_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, int pos) {
        final OrgItem item = items.get(pos);
        // Reset on each bind because a recycled holder may have had it hidden by the header branch
        // below.
        viewHolder.bottomDivider.setVisibility(View.VISIBLE);
        viewHolder.nameView.setText(item.getName());

        if (item.getType().equals("o") || item.getType().equals("p")) {
            viewHolder.enterView.setVisibility(View.VISIBLE);
            viewHolder.selectedView.setVisibility(View.GONE);
            // 简单事件处理的写法
            viewHolder.contentView.setOnClickListener(v -> dispatchItemClick(pos, item, v));
            // 设置下分割线
            viewHolder.headerBottomDivider.setVisibility(View.GONE);
            // A header row directly followed by a "u" row swaps the full bottom divider for the
            // header divider. For items [o, u], position 0 shows headerBottomDivider. A header row
            // at the end of the list keeps bottomDivider visible.
            if (items.size() > pos + 1) {
                // 是组织内用户时候，顶部分割线 - 全分割线 + 底部分割线
                if (items.get(pos + 1).getType().equals("u")) {
                    viewHolder.bottomDivider.setVisibility(View.GONE);
                    viewHolder.headerBottomDivider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.headerBottomDivider.setVisibility(View.GONE);
                }
            }
        } else {
            viewHolder.enterView.setVisibility(View.GONE);
            viewHolder.headerBottomDivider.setVisibility(View.GONE);
            // 是否已经被选中过
            boolean isSelected = false;
            // Linear scan by id, so an item from a different list with the same id still shows as
            // checked.
            for (OrgItem selectedItem : selectedItems) {
                if (item.getId().equals(selectedItem.getId())) {
                    isSelected = true;
                    break;
                }
            }
            viewHolder.selectedView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            // The handler reads the row's current icon visibility, not selectedItems, to decide
            // whether this tap selects or deselects.
            viewHolder.contentView.setOnClickListener(v -> handleSelectionClick(viewHolder, item, pos, v));
        }
    }

    private void dispatchItemClick(int position, OrgItem item, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, item, false);
        }
    }

    private void handleSelectionClick(ItemViewHolder viewHolder, OrgItem item, int position, View v) {
        // Relies on the visibility set in onBindViewHolder staying in step with selectedItems.
        boolean isSelected = viewHolder.selectedView.getVisibility() == View.VISIBLE;
        // Single-choice mode. If A is selected and B is tapped, selectedItems becomes [B].
        if (allowSelectCount == 1) {
            if (isSelected) {
                // 如果已选中，取消勾选
                for (Iterator<OrgItem> iterator = selectedItems.iterator(); iterator.hasNext();) {
                    OrgItem selectedItem = iterator.next();
                    if (selectedItem.getId().equals(item.getId())) {
                        iterator.remove();
                        break;
                    }
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, item, false);
                }
            } else {
                // 如果未选中，勾选当前项并取消其他项
                boolean alreadySelected = false;
                for (OrgItem selectedItem : selectedItems) {
                    if (selectedItem.getId().equals(item.getId())) {
                        alreadySelected = true;
                        break;
                    }
                }
                // If the id is already in the list even though the icon was hidden, the list is
                // left as it is, but the listener is still told true.
                if (!alreadySelected) {
                    selectedItems.clear();
                    selectedItems.add(item);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, item, true);
                }
            }
            // A full refresh is needed here because the row that lost its check may be any other
            // position.
            notifyDataSetChanged();
        } else {
            // 默认处理逻辑
            if (isSelected) {
                for (Iterator<OrgItem> iterator = selectedItems.iterator(); iterator.hasNext();) {
                    OrgItem selectedItem = iterator.next();
                    if (selectedItem.getId().equals(item.getId())) {
                        iterator.remove();
                        break;
                    }
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, item, false);
                }
                // Only this row changes, so only it is rebound.
                notifyItemChanged(position);
            } else if (allowSelectCount == -1 || selectedItems.size() < allowSelectCount) {
                // 勾选
                boolean alreadySelected = false;
                for (OrgItem selectedItem : selectedItems) {
                    if (selectedItem.getId().equals(item.getId())) {
                        alreadySelected = true;
                        break;
                    }
                }
                if (!alreadySelected) {
                    selectedItems.add(item);
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, item, true);
                }
                notifyItemChanged(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private Drawable createTintedIcon(@DrawableRes int icon) {
        // The drawable is wrapped so that setTint applies to it; the tint is the skin's primary
        // color.
        Drawable drawable = DrawableCompat.wrap(SkinCompatResources.getDrawable(context, icon));
        DrawableCompat.setTint(drawable, SkinCompatResources.getColor(context, R.color.agmobile_primary));
        return drawable;
    }

    /**
     * Replaces the contents of the adapter's own list, so the caller's list is still not shared.
     */
    public void setItems(List<OrgItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Check marks are recomputed by id on the next bind, so the given items need only carry
     * matching ids.
     */
    public void setItemsSelected(List<OrgItem> items) {
        selectedItems.clear();
        selectedItems.addAll(items);
        notifyDataSetChanged();
    }

    public void setAllowSelectCount(int allowSelectCount) {
        this.allowSelectCount = allowSelectCount;
    }

    /**
     * Returns the adapter's own list. Changes made through it alter the check marks only when rows
     * are next rebound.
     */
    public ArrayList<OrgItem> getItemSelected() {
        return selectedItems;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, OrgItem item, boolean isSelected);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        View topDivider;
        View bottomDivider;
        View headerTopDivider;
        View headerBottomDivider;
        View contentView;
        TextView nameView;
        ImageView selectedView;
        ImageView enterView;

        ItemViewHolder(View itemView) {
            super(itemView);
            topDivider = itemView.findViewById(com.ixderio.agmobile.busi.common.R.id.view_divider_top);
            bottomDivider = itemView.findViewById(com.ixderio.agmobile.busi.common.R.id.view_divider_bottom);
            headerTopDivider = itemView.findViewById(com.ixderio.agmobile.busi.common.R.id.view_divider_top_header);
            headerBottomDivider = itemView.findViewById(com.ixderio.agmobile.busi.common.R.id.view_divider_bottom_header);
            contentView = itemView.findViewById(com.ixderio.agmobile.busi.common.R.id.view_content);
            nameView = itemView.findViewById(com.ixderio.agmobile.busi.common.R.id.tv_name);
            selectedView = itemView.findViewById(com.ixderio.agmobile.busi.common.R.id.iv_selected);
            // Uses the adapter's shared icon, which is reachable because this holder is an inner
            // class.
            selectedView.setImageDrawable(selectedIcon);
            enterView = itemView.findViewById(com.ixderio.agmobile.busi.common.R.id.iv_enter);

            // 初始化时隐藏顶部分割线
            topDivider.setVisibility(View.GONE);
            headerTopDivider.setVisibility(View.GONE);
        }
    }
}
