/*
 * Shows a list of InformationListBean records as rows of house details. onCreateViewHolder
 * inflates the row layout, and ItemViewHolder looks up its views once per inflated row.
 * onBindViewHolder then fills those views from mDatas at the given position. Picked items get a
 * highlight background, and null text fields show as blank after their Chinese labels. The
 * building area is rounded to one decimal place.
 */
package com.ixderio.agmobile.house.uploadfacility.view.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.uploadfacility.moudle.InformationListBean;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;

import java.math.BigDecimal;
import java.util.List;

/**
 * 信息采集adapter
 *
 */
public class InformationAcquisitionAdapter extends BaseViewListAdapter<InformationListBean> {

    public InformationAcquisitionAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Returns the base adapter's own mDatas object rather than a copy, so any change to the
     * returned list is what onBindViewHolder reads on the next bind.
     */
    public List<InformationListBean> getData(){
        return mDatas;
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_information_acquistition, parent, false);
        return new ItemViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        // The base binding runs first; the row fields below are only filled for ItemViewHolder
        // rows, and other holder types keep whatever the base set.
        super.onBindViewHolder(holder, position);
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            InformationListBean bean = mDatas.get(position);
            // Both branches set a background because rows are recycled, so a reused row must not
            // keep the highlight of the item it showed before.
            itemViewHolder.container.setBackgroundResource(bean.isPick() ? R.color.item_selected_house : R.color.agmobile_surface);
            itemViewHolder.nameView.setText(bean.getPropertyOwner() + "  " + nullToEmpty(bean.getCertNumber()));
            itemViewHolder.storeysView.setText("建筑层数:" + nullToEmpty(bean.getBuildStorey()));
            itemViewHolder.yearView.setText("建筑年代:" + nullToEmpty(bean.getBuildYearName()));
            itemViewHolder.usageView.setText("建筑用途:" + nullToEmpty(bean.getManageTypeName()));
            Double buildArea = bean.getBuildArea();
            if(buildArea!=null){
                // Building the BigDecimal from the String form of the double rounds the printed
                // value, not its binary expansion; for example 12.34 becomes "12.3" and 12.96
                // becomes "13.0".
                String bigDecimal = new BigDecimal(String.valueOf(buildArea)).setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                // Removes every ".0", so a whole-number result such as "13.0" is shown as "13".
                bigDecimal = bigDecimal.replace(".0","");
                itemViewHolder.areaView.setText("建筑面积:" + bigDecimal + "㎡");
            }else {
                // With no area, only the label is shown, so the row layout stays the same.
                itemViewHolder.areaView.setText("建筑面积:");
            }

            itemViewHolder.structureView.setText("结构类型:"+ nullToEmpty(bean.getStructName()));
        }
    }

    /**
     * Values that StringUtil.isNull flags become an empty string so only the label is shown; any
     * other value passes through unchanged.
     */
    private String nullToEmpty(String data){
        if(StringUtil.isNull(data)){
            return "";
        }

        return data;
    }

    /**
     * Caches the row's views so binding does not call findViewById again on each scroll.
     */
    public static class ItemViewHolder extends BaseViewListAdapter.BaseDataViewHolder{


        private ConstraintLayout container;
        /**
         * 顶部分割线
         */
        private View dividerTop;
        private TextView nameView;
        private TextView storeysView;
        private TextView areaView;
        private TextView yearView;
        private TextView usageView;
        private TextView structureView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.cl);
            dividerTop = itemView.findViewById(R.id.view_divider_top);
            nameView = itemView.findViewById(R.id.tv_name);
            storeysView = itemView.findViewById(R.id.tv_cs);
            areaView = itemView.findViewById(R.id.tv_mj);
            yearView = itemView.findViewById(R.id.tv_nd);
            usageView = itemView.findViewById(R.id.tv_yt);
            structureView = itemView.findViewById(R.id.tv_jglx);
        }
    }
}
