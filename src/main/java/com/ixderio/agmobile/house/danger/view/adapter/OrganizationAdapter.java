/*
 * Lists organizations through a BaseViewListAdapter, showing each one's name and social code in a
 * row inflated from item_organization. Rows whose getIsDelete() equals 1 use the body text colour,
 * and all other rows are greyed.
 */
package com.ixderio.agmobile.house.danger.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.OrganizationBean;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;

import java.util.List;

/**
 * 机构列表适配器
 */
public class OrganizationAdapter extends BaseViewListAdapter<OrganizationBean> {
    public OrganizationAdapter(Context context) {
        super(context);
    }




    /**
     * Returns the adapter's own mDatas list rather than a copy, so changes made through it are
     * seen by later binds.
     */
    public List<OrganizationBean> getData(){
        return mDatas;
    }

    /**
     * Looks up a row's two text views once, when the holder is created, so binding does not search
     * the view tree again.
     */
    public static class ItemViewHolder extends BaseDataViewHolder{

        private TextView tv_name;
        private TextView tvCode;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tvCode = (TextView) itemView.findViewById(R.id.tv_dm);
        }

    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The parent is passed only for layout parameters; with attachToRoot false, attaching the
        // row is left to the list.
        View itemView = inflater.inflate(R.layout.item_organization, parent , false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        // The base binding runs first. The type check skips any holder that was not created by
        // onCreateViewHolder above.
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder newHolder = (ItemViewHolder) holder;
            OrganizationBean bean = mDatas.get(position);
            newHolder.tv_name.setText("机构名称 : "+ textOrEmpty(bean.getName()));
            newHolder.tvCode.setText("机构代码 : " + textOrEmpty(bean.getSocialCode()));
            // Only the value 1 selects the body colour; 0 or any other value shows both lines in
            // grey.
            if (bean.getIsDelete() ==1){
                newHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.agmobile_text_body));
                newHolder.tvCode.setTextColor(mContext.getResources().getColor(R.color.agmobile_text_body));
            }else {
                newHolder.tv_name.setTextColor(mContext.getResources().getColor(R.color.agmobile_grey_1));
                newHolder.tvCode.setTextColor(mContext.getResources().getColor(R.color.agmobile_grey_1));
            }

        }
    }

    /**
     * Values that StringUtil.isNull reports print as nothing after their label, instead of the
     * text "null".
     */
    private String textOrEmpty(String str) {
        if (StringUtil.isNull(str)) {
            return "";
        } else {
            return str;
        }
    }

}
