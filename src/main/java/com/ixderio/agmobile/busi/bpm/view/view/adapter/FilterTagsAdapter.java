/*
 * Shows each string in the given list as one tag row by inflating view_listitem_filter_tag and
 * writing the string into its tv_tag text. The list is held by reference, so the caller's later
 * changes appear once the adapter is notified.
 */
package com.ixderio.agmobile.busi.bpm.view.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.R;

import java.util.ArrayList;

public class FilterTagsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;

    protected ArrayList<String> mDatas;

    public FilterTagsAdapter(Context context, ArrayList<String> dataList) {
        super();
        mContext = context;
        mDatas = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies the layout params, while attachToRoot false lets RecyclerView add
        // the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_listitem_filter_tag, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // TagViewHolder is the only type created here, so the check always passes for holders from
        // this adapter.
        if (holder instanceof TagViewHolder) {
            TagViewHolder tagViewHolder = (TagViewHolder) holder;

            String title = mDatas.get(position);
            tagViewHolder.tagText.setText(title);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagText;

        TagViewHolder(View itemView) {
            super(itemView);

            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

}
