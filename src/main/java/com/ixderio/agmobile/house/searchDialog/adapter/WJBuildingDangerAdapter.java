/*
 * Renders WJ_BuildingDangerBean.ListBean rows into item_inspector_building2. It builds the address
 * from up to four parts and hides the contact and usage lines. As in the other danger adapter,
 * every row is shown as not associated, and only associate taps can reach the child-click
 * listener.
 */
package com.ixderio.agmobile.house.searchDialog.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.searchDialog.bean.WJ_BuildingDangerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class WJBuildingDangerAdapter extends BaseQuickAdapter<WJ_BuildingDangerBean.ListBean,BaseViewHolder> {

    public WJBuildingDangerAdapter(List<WJ_BuildingDangerBean.ListBean> listBeans) {
        super(R.layout.item_inspector_building2, listBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, WJ_BuildingDangerBean.ListBean item) {
        ((TextView)helper.getView(R.id.item_xqmc_tv)).setText((item.getCommunityName()!=null?item.getCommunityName():"")+(item.getMc()!=null?item.getMc():""));
         // Parts are appended in the order jzmc, jzzm, jzlm, jzhm, skipping any that is null or
         // empty, with no separator. For example "A", null, "", "3" gives "A3", and four missing
         // parts give an empty address.
         String jzdz="";
         if (item.getJzmc()!=null&&!item.getJzmc().equals("")){
             jzdz+=""+item.getJzmc();
         }
        if (item.getJzzm()!=null&&!item.getJzzm().equals("")){
            jzdz+=""+item.getJzzm();
        }
        if (item.getJzlm()!=null&&!item.getJzlm().equals("")){
            jzdz+=""+item.getJzlm();
        }
        if (item.getJzhm()!=null&&!item.getJzhm().equals("")){
            jzdz+=""+item.getJzhm();
        }

        ((TextView)helper.getView(R.id.item_address_tv)).setText(jzdz);
        ((TextView)helper.getView(R.id.item_cqrmc_tv)).setText("产权人："+(item.getCqrxm()!=null?item.getCqrxm():""));
        ((TextView)helper.getView(R.id.item_lxrxm_tv)).setText("建筑名称："+(item.getJzmc()!=null?""+item.getJzmc():""));
        ((TextView)helper.getView(R.id.item_lxrxm_tv)).setVisibility(View.GONE);
        ((TextView)helper.getView(R.id.item_type_tv)).setText("建筑用途："+(item.getJzyt()!=null?item.getJzyt():""));
        ((TextView)helper.getView(R.id.item_type_tv)).setVisibility(View.GONE);
            //未关联
            ((TextView)helper.getView(R.id.item_associated_rtv)).setVisibility(View.VISIBLE);//关联
            ((TextView)helper.getView(R.id.item_hasAssociated_rtv)).setVisibility(View.GONE);//已关联
            ((TextView)helper.getView(R.id.item_cancle_rtv)).setVisibility(View.GONE);//取消关联

        helper.addOnClickListener(R.id.item_associated_rtv);//关联
        helper.addOnClickListener(R.id.item_cancle_rtv);// 取消关联
    }
}
