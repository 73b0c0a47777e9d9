/*
 * Binds each ExistingDangerHouseInfoBean to a list row of six labelled text views: address,
 * building name, owner or contact, building type, hidden-danger flag and distance.
 * BaseQuickAdapter calls convert for every row it binds, passing the row's holder and bean. Each
 * field falls back to the "无" placeholder when its value is empty or is not a known code, so every
 * text view gets a value on each bind.
 */
package com.ixderio.agmobile.house.danger.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.ExistingDangerHouseInfoBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExistingHouseAdapter extends BaseQuickAdapter<ExistingDangerHouseInfoBean, BaseViewHolder> {
    public ExistingHouseAdapter(int layoutResId, @Nullable List<ExistingDangerHouseInfoBean> data) {
        super(layoutResId, data);
    }

    public ExistingHouseAdapter(@Nullable List<ExistingDangerHouseInfoBean> data) {
        super(data);
    }

    public ExistingHouseAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Each branch below sets its text view, so a recycled row never keeps text left over from the
     * item it showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, ExistingDangerHouseInfoBean item) {


        // TextUtils.isEmpty treats null and "" alike, so a missing field takes the placeholder
        // branch.
        if (TextUtils.isEmpty(item.getAddres())){
            ((TextView) helper.getView(R.id.item_address_tv)).setText("房屋地址：无");
        }else {
            ((TextView) helper.getView(R.id.item_address_tv)).setText("房屋地址："+item.getAddres());
        }
        if (TextUtils.isEmpty(item.getMc())){
            ((TextView) helper.getView(R.id.item_jzmc_tv)).setText("建筑名称：无");
        }else {
            ((TextView) helper.getView(R.id.item_jzmc_tv)).setText("建筑名称："+item.getMc());
        }

        // The owner name takes precedence. The contact name is used only when the owner name is
        // empty, and the placeholder only when both are empty.
        if (!TextUtils.isEmpty(item.getCqrmc())){
            ((TextView) helper.getView(R.id.item_cqrmc_tv)).setText("产权人（联系人）："+item.getCqrmc());
        }else if(!TextUtils.isEmpty(item.getLxrxm())){
            ((TextView) helper.getView(R.id.item_cqrmc_tv)).setText("产权人（联系人）："+item.getLxrxm());
        }else{
            ((TextView) helper.getView(R.id.item_cqrmc_tv)).setText("产权人（联系人）："+"无");
        }
        // Codes "1" to "3" each map to a type label. Any other code shows "无".
        if (!TextUtils.isEmpty(item.getBdjzlx())){
            // An empty code and an unknown code produce the same placeholder text, through the
            // outer else and the inner else.
            if (StringUtil.isTwoStringEqual("1",item.getBdjzlx())) {
                ((TextView) helper.getView(R.id.item_type_tv)).setText("建筑类型：住宅");
            }else if (StringUtil.isTwoStringEqual("2",item.getBdjzlx())){
                ((TextView) helper.getView(R.id.item_type_tv)).setText("建筑类型：住宅+底商");
            }else if (StringUtil.isTwoStringEqual("3",item.getBdjzlx())){
                ((TextView) helper.getView(R.id.item_type_tv)).setText("建筑类型：非住宅");
            }else {
                ((TextView) helper.getView(R.id.item_type_tv)).setText("建筑类型：无");
            }
        }else{
            ((TextView) helper.getView(R.id.item_type_tv)).setText("建筑类型：无");
        }

        // Only "1" and "0" map to a label. Any other value shows "无".
        if (!TextUtils.isEmpty(item.getSfjylrysyhqd())) {
            if (StringUtil.isTwoStringEqual("1", item.getSfjylrysyhqd())) {
                ((TextView) helper.getView(R.id.item_danger_tv)).setText("隐患建筑：是");
            } else if (StringUtil.isTwoStringEqual("0", item.getSfjylrysyhqd())) {
                ((TextView) helper.getView(R.id.item_danger_tv)).setText("隐患建筑：否");
            } else {
                ((TextView) helper.getView(R.id.item_danger_tv)).setText("隐患建筑：无");
            }
        } else{
            ((TextView) helper.getView(R.id.item_danger_tv)).setText("隐患建筑：无");
        }

        // The distance is shown exactly as received, with a metre suffix appended and no
        // formatting or rounding; for example "120" is shown as "距离:120米".
        if (!TextUtils.isEmpty(item.getDistance())){
            ((TextView) helper.getView(R.id.item_distance_tv)).setText("距离:"+item.getDistance()+"米");
        }else{
            ((TextView) helper.getView(R.id.item_distance_tv)).setText("距离:"+"无");
        }
    }
}
