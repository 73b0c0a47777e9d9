/*
 * Renders JN_BuildingDangerBean.ListBean rows into item_inspector_building2 and turns each null
 * text field into an empty string, so the word "null" never appears on screen. No bound state is
 * checked here, so every row shows only the associate control.
 */
package com.ixderio.agmobile.house.searchDialog.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.searchDialog.bean.JN_BuildingDangerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class JNBuildingDangerAdapter extends BaseQuickAdapter<JN_BuildingDangerBean.ListBean,BaseViewHolder> {

    public JNBuildingDangerAdapter(List<JN_BuildingDangerBean.ListBean> listBeans) {
        super(R.layout.item_inspector_building2, listBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, JN_BuildingDangerBean.ListBean item) {
        ((TextView)helper.getView(R.id.item_xqmc_tv)).setText((item.getXzqName()!=null?item.getXzqName():"")+(item.getTownName()!=null?item.getTownName():"")+(item.getCommunityName()!=null?item.getCommunityName():""));
        ((TextView)helper.getView(R.id.item_address_tv)).setText(item.getJzdz()!=null?""+item.getJzdz():"");
        ((TextView)helper.getView(R.id.item_cqrmc_tv)).setText("产权人："+(item.getCqrxm()!=null?item.getCqrxm():""));
        ((TextView)helper.getView(R.id.item_lxrxm_tv)).setText("产权性质："+(item.getCqxz()!=null?item.getCqxz():""));
        ((TextView)helper.getView(R.id.item_type_tv)).setText("建筑用途："+(item.getJzyt()!=null?item.getJzyt():""));
            //未关联
            ((TextView)helper.getView(R.id.item_associated_rtv)).setVisibility(View.VISIBLE);//关联
            ((TextView)helper.getView(R.id.item_hasAssociated_rtv)).setVisibility(View.GONE);//已关联
            ((TextView)helper.getView(R.id.item_cancle_rtv)).setVisibility(View.GONE);//取消关联

        // Cancel is registered as well, but its view stays hidden, so in practice only associate
        // taps arrive.
        helper.addOnClickListener(R.id.item_associated_rtv);//关联
        helper.addOnClickListener(R.id.item_cancle_rtv);// 取消关联
    }
}
