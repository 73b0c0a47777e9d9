/*
 * Shows a list of DangerAreaHistoryBean entries, one row per bean, with each row showing the
 * bean's label in a single text view; the context and data list come from BaseViewListAdapter.
 */
package com.ixderio.agmobile.house.danger.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.ixderio.common.offline.model.DangerAreaHistoryBean;

/**
 * 历史记录区域列表适配器
 */
public class DangerAreaHistoryAdapter extends BaseViewListAdapter<DangerAreaHistoryBean> {
    public DangerAreaHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached to parent, leaving the attaching to the list.
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_danger_history_area,parent,false);
        return new AreaHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The base binding runs for every holder, but only holders made by onCreateViewHolder get
        // the label.
        if(holder instanceof AreaHistoryViewHolder){
            DangerAreaHistoryBean bean=mDatas.get(position);
            ((AreaHistoryViewHolder)holder).contentView.setText(bean.getLabel());
        }
    }

    private static class AreaHistoryViewHolder extends BaseDataViewHolder{
        private TextView contentView;
        public AreaHistoryViewHolder(View itemView) {
            super(itemView);
            // The text view is looked up once per holder and reused on every bind.
            contentView=(TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
