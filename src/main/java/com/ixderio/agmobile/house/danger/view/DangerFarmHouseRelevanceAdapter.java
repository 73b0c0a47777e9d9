/*
 * Binds each searched house to a row that shows its address, owner name, ID number, house type and
 * whether it is run as a business. Every row also registers its associate button as a child click,
 * and the activity's item-child listener handles that click to return the chosen house.
 */
package com.ixderio.agmobile.house.danger.view;

import android.text.TextUtils;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.DangerFarmHouseRelevanceInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 涉险农房关联房屋--列表查询适配器
 */

public class DangerFarmHouseRelevanceAdapter extends BaseQuickAdapter<DangerFarmHouseRelevanceInfoBean.ContentBean.ListBean, BaseViewHolder> {

    public DangerFarmHouseRelevanceAdapter(List<DangerFarmHouseRelevanceInfoBean.ContentBean.ListBean> data) {
        super(R.layout.item_inspector_building, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DangerFarmHouseRelevanceInfoBean.ContentBean.ListBean item) {
        // Null address parts are replaced with empty strings on the bean itself, not on a copy, so
        // the bean the activity passes back carries these empty strings.
        if (item.getBuildName() == null){
            item.setBuildName("");
        }
        if (item.getAddressGroup() == null){
            item.setAddressGroup("");
        }
        if (item.getAddressNumber() == null){
            item.setAddressNumber("");
        }
        if (item.getAddressRoad() == null){
            item.setAddressRoad("");
        }
        ((TextView)helper.getView(R.id.item_xqmc_tv)).setText(
                item.getBuildName() == null && item.getAddressNumber() == null && item.getAddressGroup() == null && item.getAddressRoad() == null ? "无标题" :
                        "地址：" + (item.getBuildName() == null ? "" : item.getBuildName())
                                + ((TextUtils.isEmpty(item.getAddressGroup())?"":item.getAddressGroup()).contains("组")?item.getAddressGroup():(TextUtils.isEmpty(item.getAddressGroup())?"":item.getAddressGroup() + "组"))
                                + ((TextUtils.isEmpty(item.getAddressRoad())?"":item.getAddressRoad()).contains("路")?item.getAddressRoad():(TextUtils.isEmpty(item.getAddressRoad())?"":item.getAddressRoad() + "路"))
                                + ((TextUtils.isEmpty(item.getAddressNumber())?"":item.getAddressNumber()).contains("号")?item.getAddressNumber():(TextUtils.isEmpty(item.getAddressNumber())?"":item.getAddressNumber() + "号")));
        ((TextView)helper.getView(R.id.item_cqrmc_tv)).setText(item.getPropertyOwner() == null ? "户主姓名：无" :  "户主姓名：" + item.getPropertyOwner());
        ((TextView)helper.getView(R.id.item_lxrxm_tv)).setText(item.getCertNumber() == null ? "身份证号：无" : "身份证号：" + item.getCertNumber());
        ((TextView)helper.getView(R.id.item_type_tv)).setText(item.getHouseType() == 0 ? "房屋类型：自建房" : "房屋类型：非自建房");
        // A value of "1" shows yes, any other non-null value shows no, and null shows none.
        if (item.getManageHave() != null){
            ((TextView)helper.getView(R.id.item_purpose_tv)).setText(item.getManageHave().equals("1") ? "是否经营性：是" : "是否经营性：否");
        }else {
            ((TextView)helper.getView(R.id.item_purpose_tv)).setText("是否经营性：无");
        }
        // Without this registration the activity's onItemChildClick would not receive taps on the
        // associate button.
        helper.addOnClickListener(R.id.item_associated_rtv);
    }
}
