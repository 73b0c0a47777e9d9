/*
 * Shows a list of OrgItem entries as a chain of name labels. Each label is followed by an arrow,
 * except the last, which has no arrow and uses the caption color instead of the primary color. The
 * adapter keeps the caller's list by reference rather than copying it, so later edits to that list
 * show once the RecyclerView is notified. Taps are forwarded with position and item to an optional
 * listener.
 */
package com.ixderio.agmobile.busi.common.organization.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.R;
import com.ixderio.agmobile.busi.common.organization.model.OrgItem;

import java.util.ArrayList;

import skin.support.content.res.SkinCompatResources;

public class OrgIndicatorAdapter extends RecyclerView.Adapter{

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<OrgItem> items;
    private OnItemClickListener onItemClickListener;
    private int primaryColor;
    private int captionColor;

    public OrgIndicatorAdapter(Context context, ArrayList<OrgItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        // Both colors are resolved once here and the stored ints are reused on every bind.
        captionColor = SkinCompatResources.getColor(context,R.color.agmobile_text_caption);
        primaryColor = SkinCompatResources.getColor(context,R.color.agmobile_primary);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.org_indicator_item, parent, false);
        return new IndicatorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof IndicatorViewHolder) {
            IndicatorViewHolder indicatorViewHolder = (IndicatorViewHolder) holder;

            OrgItem indicatorItem = items.get(position);

            indicatorViewHolder.nameView.setText(indicatorItem.getName());
             // 设置结尾颜色变化
             if (position == getItemCount() - 1) {
                 indicatorViewHolder.nameView.setTextColor(captionColor);
                 indicatorViewHolder.arrowView.setVisibility(View.GONE);
             } else {
                 indicatorViewHolder.nameView.setTextColor(primaryColor);
                 indicatorViewHolder.arrowView.setVisibility(View.VISIBLE);
             }

            // The bound position is captured in the lambda. The null check runs at tap time, so a
            // listener set after binding still receives clicks.
            indicatorViewHolder.itemView.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, indicatorItem);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, OrgItem item);
    }

    private class IndicatorViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        View arrowView;

        IndicatorViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            arrowView = itemView.findViewById(R.id.rightArrow);
        }
    }
}
