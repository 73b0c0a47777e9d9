/*
 * Shows a list of organizations in which the single selected one is marked with a check icon
 * tinted in the skin's primary color. The adapter keeps the selected id itself: a click on an
 * unmarked row stores that row's id, rebinds every row so the check moves, and then notifies the
 * registered listener. When the list holds exactly one organization, no check is ever shown and
 * clicks never change the selection.
 */
package com.ixderio.common.login.adapter;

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

import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.common.R;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 机构列表适配器
 */
public class OrganizationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<Organization> mDatas;
    /**
     * Id of the marked organization, compared with each row's id through equals. It must be
     * non-null whenever more than one item is bound, because a null value here throws
     * NullPointerException during binding.
     */
    private String selectedOrgId;
    private Drawable mIcSelected;

    public OrganizationListAdapter(Context context, List<Organization> list, String selectedOrgId) {
        this.mContext = context;
        this.mDatas = list;
        this.selectedOrgId = selectedOrgId;

        // Tinted once here and shared by every row. This relies on mContext being assigned first,
        // since tintDrawable resolves resources through it.
        this.mIcSelected = tintDrawable(R.mipmap.ic_selected_1); // 图标染色
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.login_list_item_organization, parent, false);
        OrganizationViewHolder holder = new OrganizationViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrganizationViewHolder) {
            final Organization organization = mDatas.get(position);
            final OrganizationViewHolder viewHolder = (OrganizationViewHolder) holder;
            viewHolder.tv_name.setText(organization.getOrgName());

            // With a single organization there is nothing to choose between, so the check stays
            // hidden even if that row's id matches selectedOrgId.
            if (getItemCount() == 1) {
                viewHolder.iv_selected.setVisibility(View.GONE);
            } else {
                if (selectedOrgId.equals(organization.getOrgId())) {
                    viewHolder.iv_selected.setImageDrawable(mIcSelected);
                    viewHolder.iv_selected.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_selected.setVisibility(View.GONE);
                }
            }

            // The handler receives the position and organization captured when this row was bound.
            viewHolder.itemView.setOnClickListener(view -> handleItemClick(viewHolder, organization, position, view));
        }
    }

    private void handleItemClick(OrganizationViewHolder viewHolder, Organization organization, int position, View view) {
        // The selection changes only when there are several rows and the clicked row is not
        // already checked. notifyDataSetChanged then rebinds all rows, which hides the old check
        // and shows the new one. The listener below still runs on every click, including clicks on
        // the already-selected row.
        if (getItemCount() != 1 && viewHolder.iv_selected.getVisibility() != View.VISIBLE) {
            selectedOrgId = organization.getOrgId();
            notifyDataSetChanged();
        }

        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, organization);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, Organization organization);
    }

    /**
     * Returns the id passed to the constructor until a click on another row replaces it.
     */
    public String getSelectedOrgId() {
        return selectedOrgId;
    }

    private class OrganizationViewHolder extends RecyclerView.ViewHolder {

        TextView tv_name;
        ImageView iv_icon;
        ImageView iv_selected;

        public OrganizationViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            iv_selected = (ImageView) itemView.findViewById(R.id.iv_selected);
        }
    }

    /**
     * 染色
     */
    private Drawable tintDrawable(@DrawableRes int drawableId) {
        // Wraps the skin-resolved drawable so that tinting affects the wrapper, then applies the
        // skin's primary color.
        Drawable drawable = DrawableCompat.wrap(SkinCompatResources.getDrawable(mContext, drawableId));
        DrawableCompat.setTint(drawable, SkinCompatResources.getColor(mContext, R.color.agmobile_primary));
        return drawable;
    }
}
