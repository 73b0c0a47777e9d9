/*
 * Renders one row per InspectorbuildingBean.ListBean from item_inspector_building and picks which
 * of three link controls it shows. A row with no usable bh offers the associate control. A row
 * whose bh matches the boundBh given to the constructor offers cancel. Any other bound row shows
 * only the already-associated label. Taps on associate and cancel reach the adapter's child-click
 * listener, and the caller decides what to do with them.
 */
package com.ixderio.agmobile.house.searchDialog.adapter;

import android.view.View;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.searchDialog.bean.InspectorbuildingBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class InspectorbuildingAdapter extends BaseQuickAdapter<InspectorbuildingBean.ListBean,BaseViewHolder> {
    int type;
    String boundBh;
    public InspectorbuildingAdapter(int type, List<InspectorbuildingBean.ListBean> listBeans, String boundBh) {
        super(R.layout.item_inspector_building, listBeans);
        this.type=type;
        this.boundBh=boundBh;
    }

    @Override
    protected void convert(BaseViewHolder helper, InspectorbuildingBean.ListBean item) {
        ((TextView)helper.getView(R.id.item_xqmc_tv)).setText(item.getXqmc()+item.getMc());
        ((TextView)helper.getView(R.id.item_distance_tv)).setText(item.getDistance()+"米");
        ((TextView)helper.getView(R.id.item_address_tv)).setText(""+item.getAddress());
        ((TextView)helper.getView(R.id.item_lxrxm_tv)).setText("联系人："+item.getLxrxm());
        ((TextView)helper.getView(R.id.item_type_tv)).setText("数据来源：房屋安全");
        // Null, an empty string and the literal text "null" are all treated as not bound, so each
        // of the three gives the associate control.
        if (item.getBh()==null||item.getBh().equals("")||item.getBh().equals("null")){
            //未关联
            ((TextView)helper.getView(R.id.item_associated_rtv)).setVisibility(View.VISIBLE);//关联
            ((TextView)helper.getView(R.id.item_hasAssociated_rtv)).setVisibility(View.GONE);//已关联
            ((TextView)helper.getView(R.id.item_cancle_rtv)).setVisibility(View.GONE);//取消关联
        }else {
            //已关联
            ((TextView)helper.getView(R.id.item_associated_rtv)).setVisibility(View.GONE);//关联
            // Example: with boundBh "A1", a row with bh "A1" shows cancel and a row with bh "B2"
            // shows the label. A null boundBh always falls to the label branch.
            if (boundBh!=null &&boundBh.equals(""+item.getBh())){//判断当前关联的是否为点击查询的
                ((TextView)helper.getView(R.id.item_cancle_rtv)).setVisibility(View.VISIBLE);//取消关联
                ((TextView)helper.getView(R.id.item_hasAssociated_rtv)).setVisibility(View.GONE);//已关联
            }else {
                ((TextView)helper.getView(R.id.item_cancle_rtv)).setVisibility(View.GONE);//取消关联
                ((TextView)helper.getView(R.id.item_hasAssociated_rtv)).setVisibility(View.VISIBLE);//已关联
            }
        }
        // Only these two ids are registered, so tapping the already-associated label raises no
        // child click.
        helper.addOnClickListener(R.id.item_associated_rtv);//关联
        helper.addOnClickListener(R.id.item_cancle_rtv);// 取消关联
    }
}
