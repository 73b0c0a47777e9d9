/*
 * Shows base map layers as a RecyclerView list whose rows are styled from two pieces of state:
 * mLayerStatuses, which decides whether a layer id may be used, and mSelection, one boolean per
 * row position. A click on an available row flips its selection through setSelection, redraws the
 * whole list and then tells the OnItemClickListener. In single-select mode, selecting a row clears
 * every other row and reports each cleared row to the listener as deselected before the clicked
 * row is reported. setLayerStatuses and refreshLayerInfoAdapter replace the statuses or the layers
 * and redraw.
 */
package com.ixderio.common.map.busi.layer.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.common.R;
import com.ixderio.common.common.model.LayerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 基础地图适配器
 */

public class BaseMapAdapter extends RecyclerView.Adapter<BaseMapAdapter.LayerViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * The adapter's own list; the caller's entries are copied in, so later changes to the caller's
     * list only show after refreshLayerInfoAdapter.
     */
    protected ArrayList<LayerInfo> mLayerInfos;

    protected Drawable mBgSelected;
    protected Drawable mBgUnselected;

    /**
     * Read on every setSelection call, so changing it through setAllowMultiSelection affects later
     * clicks but leaves current selections as they are.
     */
    protected boolean mAllowMultiSelect = false;
    protected OnItemClickListener onItemClickListener;

    /**
     * 图层可用状态
     */
    protected HashMap<String, Boolean> mLayerStatuses;
    /**
     * 点击事件改变的图层状态
     */
    protected SparseBooleanArray mSelection;

    public BaseMapAdapter(Context context, List<LayerInfo> layerInfos, boolean isMultiSelect) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mLayerInfos = new ArrayList<>();
        mLayerInfos.addAll(layerInfos);
        mAllowMultiSelect = isMultiSelect;
        mLayerStatuses = new HashMap<>();
        mBgSelected = ResourcesCompat.getDrawable(context.getResources(), R.drawable.layer_base_map_selected, null);
        mBgUnselected = ResourcesCompat.getDrawable(context.getResources(), R.drawable.layer_base_map_unselected, null);
        // Must run after mLayerInfos is filled, because initSelection sizes mSelection from
        // getItemCount(); with an empty list no entries are created.
        initSelection();
    }

    @Override
    public LayerViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = mInflater.inflate(R.layout.layer_list_item_base_map, parent, false);
        LayerViewHolder viewHolder = new LayerViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final LayerViewHolder holder, final int position) {
        final LayerInfo li = mLayerInfos.get(position);
        holder.tv_name.setText(li.getLayerName());
        //设置图标
        if (li.getLayerName().contains("影像") || li.getLayerName().contains("卫星")) {
            holder.icon.setImageResource(R.mipmap.layer_base_map_sat);
        } else {
            holder.icon.setImageResource(R.mipmap.layer_base_map_2d);
        }
        // 设置是否可用
        if (isLayerAvailable(li.getLayerId())) {
            holder.icon.setAlpha(1f);
            // valueAt reads by index, which matches the row position because keys 0..n-1 are kept
            // in ascending order, so index i holds key i.
            if (mSelection.valueAt(position)) {
                holder.icon.setBackground(mBgSelected);
                holder.tv_name.setTextColor(SkinCompatResources.getColor(mContext, R.color.agmobile_primary));
            } else {
                holder.icon.setBackground(mBgUnselected);
                holder.tv_name.setTextColor(SkinCompatResources.getColor(mContext, R.color.agmobile_text_body));
            }
        } else {
            // Unavailable layers are dimmed to half alpha and drawn unselected, even when
            // mSelection marks them selected.
            holder.icon.setAlpha(0.5f);
            holder.icon.setBackground(mBgUnselected);
            holder.tv_name.setTextColor(SkinCompatResources.getColor(mContext, R.color.agmobile_grey_0));
        }
        // 设置listener
        holder.itemView.setOnClickListener(v -> onItemClicked(li, position, v));
    }

    @Override
    public int getItemCount() {
        return mLayerInfos.size();
    }

    private void onItemClicked(LayerInfo map, int position, View view) {
        // Clicks on unavailable layers are dropped, with no selection change and no callback.
        if (!isLayerAvailable(map.getLayerId())) return;
        // The new state is the inverse of the stored one, so in single-select mode clicking the
        // selected row leaves no row selected.
        boolean visiblity = !mSelection.valueAt(position);
        setSelection(position, visiblity);
        // The redraw happens before the callback, so the list already shows the new state when the
        // listener runs.
        notifyDataSetChanged();//刷新列表
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, map, visiblity);
        }
    }

    class LayerViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView tv_name;

        LayerViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_map);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    protected void initSelection() {
        mSelection = new SparseBooleanArray();
        // One false entry per current row, keyed by position.
        for (int i = 0; i < getItemCount(); i++) {
            mSelection.put(i, false);
        }
    }

    /**
     * 设置选中状态
     *
     * @param position
     * @param isVisibility
     */
    public void setSelection(int position, boolean isVisibility) {
        // Multi-select only touches the given position.
        if (mAllowMultiSelect) {//多选刷新当前item状态
            mSelection.put(position, isVisibility);
        } else {//单选
            if (isVisibility) {
                //只显示当前选中
                for (int i = 0; i < mSelection.size(); i++) {
                    if (i == position) {
                        mSelection.put(i, true);
                    } else {
                        mSelection.put(i, false);
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(i, mLayerInfos.get(i), false);
                        }
                    }
                }
            } else {
                //直接取消当前
                mSelection.put(position, false);
            }
        }
    }

    public void refreshLayerInfoAdapter(List<LayerInfo> layerInfos) {
        // A null list is ignored and the current rows stay.
        if (layerInfos == null) return;
        mLayerInfos.clear();
        mLayerInfos.addAll(layerInfos);
        // Only positions beyond the current mSelection size are added, as false, so existing
        // selections stay tied to their old positions; for example, growing from 2 to 4 layers
        // adds entries 2 and 3.
        for (int i = mSelection.size(); i < getItemCount(); i++) {
            mSelection.put(i, false);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置地图图层可用性
     *
     * @param layerStatuses
     */
    public void setLayerStatuses(HashMap<String, Boolean> layerStatuses) {
        // Replaces rather than merges, so a layer id missing from the new map becomes unavailable.
        mLayerStatuses.clear();
        mLayerStatuses.putAll(layerStatuses);
        notifyDataSetChanged();
    }

    /**
     * 图层是否可用
     *
     * @param layerId
     * @return
     */
    protected boolean isLayerAvailable(String layerId) {
        // A layer with no entry counts as unavailable; only an entry of true makes it usable.
        return mLayerStatuses.containsKey(layerId) && mLayerStatuses.get(layerId);
    }

    public void setAllowMultiSelection(boolean allowMultiSelection) {
        mAllowMultiSelect = allowMultiSelection;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, LayerInfo layerInfo, boolean isSelected);
    }

}
