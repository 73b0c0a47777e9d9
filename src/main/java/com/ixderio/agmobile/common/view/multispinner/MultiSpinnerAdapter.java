/*
 * A RecyclerView adapter that lists key strings, keeps its own list of selected keys and applies
 * the selection rules when a row is tapped. allowSelectCount chooses between single-select (1),
 * unlimited (-1) and a fixed cap. allowCancelSelect decides whether tapping a selected row
 * deselects it. After each tap the adapter redraws and reports the row's key, its position and the
 * whole selection list to one IOnItemSelectListener. Callers replace the key list with refreshData
 * and must call notifyDataSetChanged themselves.
 */
package com.ixderio.agmobile.common.view.multispinner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.common.view.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MultiSpinnerAdapter extends RecyclerView.Adapter<MultiSpinnerAdapter.ViewHolder> {
    private List<String> items = new ArrayList<String>();
    private Context context;
    private LayoutInflater inflater;
    private IOnItemSelectListener itemSelectListener; // item点击事件
    private List<String> selectedItems = new ArrayList<String>(); // 所有已经选中的项
    /**
     * -1 keeps the text size from the item layout; any other value is applied in pixels.
     */
    private int itemTextSize = -1;
    private int allowSelectCount = -1; // 1为单选，-1为不限制数量
    private boolean allowCancelSelect = false; // 允许取消选中项
    private int itemLayoutId;

    public MultiSpinnerAdapter(Context context) {
        this(context,R.layout.spinner_item_layout);
    }

    public MultiSpinnerAdapter(Context context,int item_layout) {
        itemLayoutId = item_layout;
        init(context);
    }

    /**
     * 更新数据
     */
    public void refreshData(List<String> items) {
        // Stores the given list itself; nothing is redrawn until the caller notifies.
        this.items = items;
    }

    private void init(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the view non-null layout params, which
        // are then forced to full width.
        View view = inflater.inflate(itemLayoutId,parent,false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = RecyclerView.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String str = items.get(position);
        holder.textView.setText(str);
        // Selected rows use the primary colour and others the body colour, set on every bind
        // because holders are reused.
        if (selectedItems.contains(str)) {
            holder.textView.setTextColor(SkinCompatResources.getColor(context, R.color.agmobile_primary));
        } else {
            holder.textView.setTextColor(SkinCompatResources.getColor(context, R.color.agmobile_text_body));
        }
        if(itemTextSize != -1){
            holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,itemTextSize);
        }

        // The position is the one at bind time; the full redraw after each tap rebinds every row.
        holder.itemView.setOnClickListener(v->handleItemClick(str,position,v));
    }

    private void handleItemClick(String item,int position,View v){
        boolean isSelect = true;
        // 当前要选中/取消 还是添加/移除
        if (selectedItems.contains(item)) {
            if(allowCancelSelect){
                // 允许时取消选中
                selectedItems.remove(item);
                isSelect = false;
            }
        } else {
            // Single-select replaces the previous choice instead of adding to it.
            if ( allowSelectCount == 1) {
                selectedItems.clear();
                selectedItems.add(item);
            } else if (allowSelectCount == -1 || allowSelectCount > selectedItems.size()) {
                selectedItems.add(item);
            }
        }
        // 通知数据发生改变
        notifyDataSetChanged();
        if (itemSelectListener != null) {
            // Passes the live selection list, so listeners that keep it must copy it.
            itemSelectListener.onItemClick(position,item, selectedItems, isSelect);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public int getAllowSelectCount() {
        return allowSelectCount;
    }

    public void setAllowSelectCount(int позволитькол) {

        this.allowSelectCount = позволитькол;
    }

    public void setAllowCancelSelect(boolean allowCancel){
        this.allowCancelSelect = allowCancel;
    }

    public void setSelectedItems(List<String> selectedItems) {
        if(selectedItems == null){

            return;
        }
        // Copying first means passing this adapter's own list does not empty it when clear runs.
        List<String> copy = new ArrayList<String>(selectedItems);
        this.selectedItems.clear();
        this.selectedItems.addAll(copy);
    }

    public void clearSelection(){
        selectedItems.clear();
    }

    public void setItemTextSize(int size){
        itemTextSize = size;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        public ViewHolder(View view) {
            super(view); // 必须调用
            textView = (TextView) view.findViewById(R.id.textView);
        }
    }

    public interface IOnItemSelectListener {
        void onItemClick(int position,String current, List<String> allSelected, boolean isAdd);
    }

    public void setOnItemSelectListener(IOnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
}
