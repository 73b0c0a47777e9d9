/*
 * Binds ListShowBean items to photo rows, each showing up to six optional text labels and a check
 * box. Items of type 2 hide the thumbnail. Other items load their image through Glide with a
 * token-bearing URL built by GlideTokenImageLoader, or show a no-picture icon when no URL is
 * given. On every bind the check state is recomputed from BeanCheckManager, using the set of ids
 * stored under the item's task id. Check box clicks are only forwarded to the listener given to
 * setOnItemCheckClickListener; the adapter never writes to BeanCheckManager itself.
 */
package com.ixderio.agmobile.house.task.view.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.task.util.BeanCheckManager;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * @API 通用的带有勾选框的照片下载列表
 */

public class DownloadPhotoCheckAdapter extends BaseViewListAdapter<ListShowBean> {


    public DownloadPhotoCheckAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_download_photo_check, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // The lambda captures the position of this bind, so the listener receives the index
            // the row had when it was last bound.
            ClickUtil.bind(itemHolder.checkBox, view -> notifyItemCheckClick(position, view));

            final ListShowBean data = mDatas.get(position);
            // Type 2 rows have no thumbnail at all, so the image view is removed from the layout
            // rather than left empty.
            if (data.getType() == 2) {
                itemHolder.iv.setVisibility(View.GONE);
            } else {
                itemHolder.iv.setVisibility(View.VISIBLE);
                String imgUrl = data.getImg();
                if (TextUtils.isEmpty(imgUrl)) {
                    // Clearing first cancels any Glide request still pending on this recycled
                    // view, so an older load cannot later overwrite the no-picture icon.
                    Glide.clear(itemHolder.iv);
                    itemHolder.iv.setImageResource(R.mipmap.common_ic_no_pic);
                } else {
                    String urlStr = GlideTokenImageLoader.getImgUrl(imgUrl);
                    // Disk caching is turned off, so an image is downloaded again whenever it is
                    // not already in memory. dontAnimate stops recycled rows from crossfading
                    // between photos.
                    Glide.with(mContext)
                            .load(GlideTokenImageLoader.getTokenGlideUrl(urlStr))
                            .error(R.mipmap.layer_ic_load_fail)
                            .placeholder(R.mipmap.bpm_record_photo_default)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .into(itemHolder.iv);
                }
            }
            // Each label is shown only when it has text, so a row collapses to whichever corners
            // its bean fills.
            setTextOrHide(data.getLeftDownTv(), itemHolder.leftDownText);
            setTextOrHide(data.getLeftUpTv(), itemHolder.tv_left_up);
            setTextOrHide(data.getMarkTv(), itemHolder.markText);
            setTextOrHide(data.getRightUpTv(), itemHolder.rightUpText);
            setTextOrHide(data.getRightDownTv(), itemHolder.rightDownText);
            setTextOrHide(data.getStrtype(), itemHolder.typeText);

            //设置选中情况
            boolean checked = BeanCheckManager.getInstance().getAllBeansByType(data.getTaskid()).contains(data.getId());
            // The check state is set on every bind, whether checked or not, so a recycled holder
            // never keeps the previous row's tick.
            setCheckedState(checked, itemHolder.checkBox);


        }

    }


    /**
     * This does nothing when no listener is set. Otherwise it passes the clicked view, the row
     * index and the bean currently at that index.
     */
    private void notifyItemCheckClick(int position, View view) {
        if (mOnItemCheckClickListener != null) {
            mOnItemCheckClickListener.onItemCheckClick(view, position, mDatas.get(position));
        }
    }


    /**
     * Hides the view when StringUtil.isNull reports no text; otherwise it makes the view visible
     * and sets the text.
     */
    private void setTextOrHide(String text, TextView view) {
        if (StringUtil.isNull(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }

    private void setCheckedState(boolean isChecked, AppCompatCheckBox view) {
        view.setChecked(isChecked);

    }


    /**
     * Caches every row view once, so binding only sets values and never has to search the layout.
     */
    public static class ItemViewHolder extends BaseDataViewHolder {
        public ImageView iv;
        public TextView tv_left_up;
        TextView leftDownText;
        TextView rightUpText;
        TextView rightDownText;
        TextView markText;
        TextView typeText;
        AppCompatCheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_left_up = (TextView) itemView.findViewById(R.id.tv_left_up);
            leftDownText = (TextView) itemView.findViewById(R.id.tv_left_down);
            rightUpText = (TextView) itemView.findViewById(R.id.tv_right_up);
            rightDownText = (TextView) itemView.findViewById(R.id.tv_right_down);
            markText = (TextView) itemView.findViewById(R.id.tv_mark_id);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cb_check);
        }
    }


    //接口

    protected OnItemCheckClickListener mOnItemCheckClickListener;

    /**
     * A callback for check box taps; the receiver decides what selection change, if any, follows
     * from the tap.
     */
    public interface OnItemCheckClickListener {

        // 点击回调
        void onItemCheckClick(View view, int position, ListShowBean bean);
    }

    /**
     * Setting a new listener replaces the old one, and passing null turns the callback off.
     */
    public void setOnItemCheckClickListener(OnItemCheckClickListener onItemCheckClickListener) {
        mOnItemCheckClickListener = onItemCheckClickListener;
    }


}
