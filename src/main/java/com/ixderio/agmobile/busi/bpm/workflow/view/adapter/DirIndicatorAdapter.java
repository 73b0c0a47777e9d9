/*
 * Shows a row of directory path entries. The last entry is drawn in the caption colour with no
 * arrow after it, and every earlier entry is drawn in the primary colour followed by an arrow.
 * Tapping any entry reports its position and the entry to the listener. Both colours are read once
 * from the skin when the adapter is built.
 */
package com.ixderio.agmobile.busi.bpm.workflow.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.busi.bpm.workflow.model.DirItem;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

public class DirIndicatorAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<DirItem> items;
    private OnItemClickListener itemClickListener;
    private int captionColor;
    private int primaryColor;

    public DirIndicatorAdapter(Context context,ArrayList<DirItem> items){
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so the caller can add or remove entries and then
        // call a notify method to update the view.
        this.items = items;

        captionColor = SkinCompatResources.getColor(context,R.color.agmobile_text_caption);
        primaryColor = SkinCompatResources.getColor(context,R.color.agmobile_primary);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.view_approval_nex_info_indicator_item,parent,false);
        return new DirIndicatorViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The adapter is declared with the raw ViewHolder type, so the holder is checked and cast
        // before use.
        if (holder instanceof DirIndicatorViewHolder) {
            DirIndicatorViewHolder viewHolder = (DirIndicatorViewHolder) holder;
            DirItem item = items.get(position);
            viewHolder.nameText.setText(item.getName());
            // For example, with the entries [A, B, C], only C gets the caption colour and no
            // arrow. After the list changes, earlier rows must be redrawn so that the old last
            // entry regains its arrow.
            if (position == getItemCount() - 1) {
                viewHolder.nameText.setTextColor(captionColor);
                viewHolder.arrowView.setVisibility(View.GONE);
            } else {
                viewHolder.nameText.setTextColor(primaryColor);
                viewHolder.arrowView.setVisibility(View.VISIBLE);
            }
            // Each row gets a new listener on every bind that captures the position and entry from
            // that bind.
            viewHolder.itemView.setOnClickListener(v -> onItemClicked(position,item,v));
        }
    }

    private void onItemClicked(int position,DirItem item, View view){
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int index,DirItem item);
    }


    private class DirIndicatorViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        View arrowView;

        DirIndicatorViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            arrowView = itemView.findViewById(R.id.rightArrow);
        }
    }
}
