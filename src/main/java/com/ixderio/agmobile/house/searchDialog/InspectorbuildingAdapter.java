/*
 * Binds InspectorbuildingBean rows into item_inspector_building, showing name, distance, address,
 * owner and contact. For each row it picks one action by comparing the row's bh with oldbh:
 * associate for unbound rows, cancel for the row bound to oldbh, and an already-associated marker
 * for rows bound elsewhere. Clicks on associate and cancel go to the owner's
 * OnItemChildClickListener.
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

public class InspectorbuildingAdapter extends BaseQuickAdapter<InspectorbuildingBean.ListBean, BaseViewHolder> {
    int type;
    /**
     * The bh being associated; a row whose bh equals it gets the cancel button.
     */
    String oldbh;
    public InspectorbuildingAdapter(int type, List<InspectorbuildingBean.ListBean> dataList,String oldbh) {
        super(R.layout.item_inspector_building, dataList);
        this.type = type;
        this.oldbh = oldbh;
    }

    @Override
    protected void convert(BaseViewHolder holder, InspectorbuildingBean.ListBean s) {
        ((TextView) holder.getView(R.id.item_xqmc_tv)).setText(s.getXqmc() + s.getMc());
        ((TextView) holder.getView(R.id.item_distance_tv)).setText(s.getDistance() + "米");
        ((TextView) holder.getView(R.id.item_address_tv)).setText("" + s.getAddress());
        ((TextView) holder.getView(R.id.item_cqrmc_tv)).setText("产权人：" + s.getCqrmc());
        ((TextView) holder.getView(R.id.item_lxrxm_tv)).setText("联系人：" + s.getLxrxm());
        ((TextView) holder.getView(R.id.item_type_tv)).setText("数据来源：房屋安全");

        // A bh that is null, empty or the text "null" counts as unbound.
        if (s.getBh() != null && !s.getBh().equals("") && !s.getBh().equals("null")){
            ((TextView) holder.getView(R.id.item_associated_rtv)).setVisibility(View.GONE);
            // Example: with oldbh "A1", a row with bh "A1" shows cancel, and a row with bh "B2"
            // shows the already-associated marker. A null oldbh never matches.
            if (oldbh != null && oldbh.equals(s.getBh()+"") ){
                ((TextView) holder.getView(R.id.item_cancle_rtv)).setVisibility(View.VISIBLE);
                ((TextView) holder.getView(R.id.item_hasAssociated_rtv)).setVisibility(View.GONE);
            }else {
                ((TextView) holder.getView(R.id.item_cancle_rtv)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.item_hasAssociated_rtv)).setVisibility(View.VISIBLE);
            }

        }else {
            ((TextView) holder.getView(R.id.item_associated_rtv)).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.item_hasAssociated_rtv)).setVisibility(View.GONE);
            ((TextView) holder.getView(R.id.item_cancle_rtv)).setVisibility(View.GONE);
        }

        // Both ids are registered for every row; only the visible one can be tapped.
        holder.addOnClickListener(R.id.item_associated_rtv);
        holder.addOnClickListener(R.id.item_cancle_rtv);
    }
}
