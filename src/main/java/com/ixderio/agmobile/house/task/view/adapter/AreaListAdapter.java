/*
 * Shows a list of CommonAreaBean entries, one row per area, where each row displays only the
 * bean's label in a single text view. Rows are inflated from item_area, and binding fills the
 * label from the shared data list.
 */
package com.ixderio.agmobile.house.task.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;

/**
 * @API 选择区域列表适配器
 */
public class AreaListAdapter extends BaseViewListAdapter<CommonAreaBean> {

    public AreaListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewListAdapter.BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params resolve against the
        // parent while leaving the attaching to the list itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_area, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseViewListAdapter.BaseDataViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The position is used directly as an index into mDatas, so it must be within the
            // list's current size.
            CommonAreaBean area = mDatas.get(position);
            itemHolder.areaNameText.setText(area.getLabel());
        }
    }

    public static class ItemViewHolder extends BaseViewListAdapter.BaseDataViewHolder {
        TextView areaNameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder, so later binds of a recycled row skip
            // the search.
            areaNameText = (TextView) itemView.findViewById(R.id.tv_area_name);
        }
    }


}
