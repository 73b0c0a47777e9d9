/*
 * Binds each BuildingDangerBean.ListBean row into item_inspector_building2, filling the area,
 * address, owner, property-nature and building-use texts. Every row shows the associate view and
 * hides the already-associated and cancel views. Clicks on associate and cancel are passed on to
 * the adapter owner's OnItemChildClickListener, with the view id and row position.
 */
package com.ixderio.agmobile.house.searchDialog;

import android.view.View;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * RecyclerView 适配器
 */

public class BuildingDangerAdapter extends BaseQuickAdapter<BuildingDangerBean.ListBean, BaseViewHolder> {

    /**
     * The list passed in becomes the adapter's data list. Rows use the item_inspector_building2
     * layout.
     */
    public BuildingDangerAdapter(List<BuildingDangerBean.ListBean> dataList) {
        super(R.layout.item_inspector_building2, dataList);
    }

    /**
     * The three area names are joined with no separator, and a missing part prints "". The other
     * fields print "" when null.
     */
    @Override
    protected void convert(BaseViewHolder holder, BuildingDangerBean.ListBean s) {
        ((TextView) holder.getView(R.id.item_xqmc_tv)).setText((s.getXzqName() == null ? "" : s.getXzqName()) + (s.getTownName() == null ? "" : s.getTownName()) + (s.getCommunityName() == null ? "" : s.getCommunityName()));
        ((TextView) holder.getView(R.id.item_address_tv)).setText("" + (s.getJzdz() == null ? "" : s.getJzdz()));
        ((TextView) holder.getView(R.id.item_cqrmc_tv)).setText("产权人：" + (s.getCqrxm() == null ? "" : s.getCqrxm()));
        ((TextView) holder.getView(R.id.item_lxrxm_tv)).setText("产权性质：" + (s.getCqxz() == null ? "" : s.getCqxz()));
        ((TextView) holder.getView(R.id.item_type_tv)).setText("建筑用途：" + (s.getJzyt() == null ? "" : s.getJzyt()));
        ((TextView) holder.getView(R.id.item_associated_rtv)).setVisibility(View.VISIBLE);
        ((TextView) holder.getView(R.id.item_hasAssociated_rtv)).setVisibility(View.GONE);
        ((TextView) holder.getView(R.id.item_cancle_rtv)).setVisibility(View.GONE);
        // Registering the ids makes BaseQuickAdapter deliver these clicks to the item-child
        // listener rather than the item-click listener.
        holder.addOnClickListener(R.id.item_associated_rtv);
        holder.addOnClickListener(R.id.item_cancle_rtv);

    }
}
