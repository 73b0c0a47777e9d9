/*
 * Shows DownloadBean items as item_download_view rows with a title and a size. Rows are inflated
 * in onCreateViewHolder and filled in onBindViewHolder from mDatas at the given position.
 */
package com.ixderio.agmobile.house.offline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListAdapter;
import com.ixderio.agmobile.house.R;

public class DownloadListAdapter extends BaseViewListAdapter<DownloadBean> {
    public DownloadListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_download_view, parent, false);
        return new DownloadViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final BaseDataViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The type check means a holder of any other class, which the base adapter may create,
        // gets only the base binding.
        if (holder instanceof DownloadViewHolder) {
            DownloadBean downloadBean = mDatas.get(position);
            DownloadViewHolder viewHolder = (DownloadViewHolder) holder;
            viewHolder.tv_title.setText(downloadBean.getTitle());
            viewHolder.tv_size.setText(downloadBean.getSize());

        }
    }



    /**
     * Holds the title, size and download-icon views found once when the row is created.
     */
    public static class DownloadViewHolder extends BaseDataViewHolder {
        public TextView tv_title;
        public TextView tv_size;
        public ImageView iv_download;
        public DownloadViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_file_title);
            tv_size = itemView.findViewById(R.id.tv_file_size);
            iv_download = itemView.findViewById(R.id.iv_download);
        }
    }
}
