/*
 * Binds each FileBean to an item_photo_list_rv row: Glide loads the image from the file's path
 * into item_photo_iv, and the same path is shown in item_photo_path. getFile must not return null
 * for any item.
 */
package com.ixderio.agmobile.house.service;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

class PhotoAdapter extends BaseQuickAdapter<FileBean,BaseViewHolder> {

    public PhotoAdapter(List<FileBean> data) {
        super(R.layout.item_photo_list_rv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        Glide.with(mContext).load(item.getFile().getPath()).into((ImageView) helper.getView(R.id.item_photo_iv));
        ((TextView)helper.getView(R.id.item_photo_path)).setText(item.getFile().getPath());
    }
}
