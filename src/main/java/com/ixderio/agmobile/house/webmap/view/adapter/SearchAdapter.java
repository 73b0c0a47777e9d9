/*
 * Binds SearchAreaBean search results to rows showing a number and a name, with SearchViewHolder
 * inflating each row and holding its two text views. The bean's uid picks the row style: "null"
 * and "error" mark message rows, and any other uid marks a numbered result.
 */
package com.ixderio.agmobile.house.webmap.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.webmap.moudle.SearchAreaBean;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;

import java.util.List;

public class SearchAdapter extends BaseViewListAdapter<SearchAreaBean> {

    public SearchAdapter(Context context) {
        super(context);
    }

    /**
     * Returns the adapter's own list field, not a copy.
     */
    public List<SearchAreaBean> getData() {
        return mDatas;
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SearchViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Holders of any other type keep only what the base bind set.
        if (holder instanceof SearchViewHolder) {
            SearchViewHolder viewHolder = (SearchViewHolder) holder;
            SearchAreaBean data = mDatas.get(position);

            // A uid of "null" marks a no-results row, so the number is hidden and a fixed message
            // replaces the name.
            if (StringUtil.isTwoStringEqual("null",data.getUid())){

                viewHolder.tvNum.setVisibility(View.GONE);
                viewHolder.tvName.setText("没有搜索到相关的地名");

            }else if (StringUtil.isTwoStringEqual("error",data.getUid())){
                // An "error" uid shows the bean's own name as the message, with no number.
                viewHolder.tvNum.setVisibility(View.GONE);
                viewHolder.tvName.setText(data.getName());

            }else {
                viewHolder.tvNum.setVisibility(View.VISIBLE);
                // Numbers start at one, so the row at position 0 shows "1".
                viewHolder.tvNum.setText((position + 1) + "");
                viewHolder.tvName.setText(nullToEmpty(data.getName()));
            }


        }
    }

    /**
     * Anything StringUtil.isNull flags becomes an empty string, so the name view never gets a
     * null.
     */
    private String nullToEmpty(String s) {
        if (StringUtil.isNull(s)) {
            return "";
        } else {
            return s;
        }
    }

    static class SearchViewHolder extends BaseDataViewHolder {

        private TextView tvNum;
        private TextView tvName;

        public static SearchViewHolder newInstance(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search, parent, false);
            return new SearchViewHolder(view);
        }

        private SearchViewHolder(View itemView) {
            super(itemView);

            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
