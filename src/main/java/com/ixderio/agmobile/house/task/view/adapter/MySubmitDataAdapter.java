/*
 * Binds ListShowBean items into rows inflated from item_my_submit_data. onCreateViewHolder builds
 * an ItemViewHolder, which looks up the row's views once and records the upper-right label's
 * default text colours and background. onBindViewHolder then fills those views from the item at
 * the given position. Holders are reused, so each bind resets every view it may change: photo
 * visibility and image, the upper-right label's style, and checkbox visibility. The selectMode
 * flag, set through setSelectMode, decides on each bind whether the checkbox is shown.
 */
package com.ixderio.agmobile.house.task.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MySubmitDataAdapter extends BaseViewListAdapter<ListShowBean> {

    private User currentUser = LoginManager.getInstance().getCurrentUser();

    /**
     * Defaults to false, so checkboxes stay hidden until setSelectMode(true) is called; it is read
     * only while binding.
     */
    private boolean selectMode;

    public MySubmitDataAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewListAdapter.BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the parent supply layout params while the list
        // attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_submit_data, parent, false);

        // viewType is ignored, so every row uses the same layout and holder type.
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // This adapter only ever creates ItemViewHolder, so any other holder type gets just the
        // base class binding.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ListShowBean item = mDatas.get(position);
            // 类型 2 的条目不显示照片
            if (item.getType() == 2) {
                itemViewHolder.photoView.setVisibility(View.GONE);
            } else {
                // VISIBLE must be set again here because a recycled holder may have been hidden by
                // an earlier type 2 item.
                itemViewHolder.photoView.setVisibility(View.VISIBLE);
                String imgUrl = item.getImg();
                if (TextUtils.isEmpty(imgUrl)) {
                    // Clearing cancels any load still pending from the holder's previous item,
                    // which could otherwise finish later and replace the no-picture image.
                    Glide.clear(itemViewHolder.photoView);
                    itemViewHolder.photoView.setImageResource(R.mipmap.common_ic_no_pic);
                } else {
                    // The URL goes through GlideTokenImageLoader. Disk caching is off, so every
                    // bind fetches again. The placeholder shows during loading and
                    // layer_ic_load_fail shows on failure, and dontAnimate keeps recycled rows
                    // from fading in.
                    Glide.with(mContext).load(GlideTokenImageLoader.getTokenGlideUrl(imgUrl))
                            .error(R.mipmap.layer_ic_load_fail)
                            .placeholder(R.mipmap.bpm_record_photo_default)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate().into(itemViewHolder.photoView);
                }
            }

            // Each text view is hidden when StringUtil.isNull reports its text as null and shown
            // otherwise, so missing fields leave no gap.
            bindText(item.getLeftDownTv(), itemViewHolder.leftDownTv);
            bindText(item.getLeftUpTv(), itemViewHolder.tv_left_up);
            bindText(item.getMarkTv(), itemViewHolder.markTv);
            bindText(item.getRightUpTv(), itemViewHolder.rightUpTv);
            // Restore the defaults captured in the holder before the sfsc check; otherwise the
            // deleted style set below would stay on a recycled row showing another item.
            itemViewHolder.rightUpTv.setTextColor(itemViewHolder.rightUpDefaultColors);
            itemViewHolder.rightUpTv.setBackground(itemViewHolder.rightUpDefaultBg);
            //是否删除显示
            if (item.getSfsc() != null && "0".equals(item.getSfsc())) {
                // When sfsc is "0", the upper-right text becomes 已删除 in white on the error
                // background; "2" shows 已恢复 in the default style; any other value keeps
                // getRightUpTv. Either label makes the view visible even when getRightUpTv was
                // empty.
                itemViewHolder.rightUpTv.setTextColor(Color.WHITE);
                itemViewHolder.rightUpTv.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.backgroud_tag_error_round, null));
                bindText("已删除", itemViewHolder.rightUpTv);
            } else if (item.getSfsc() != null && "2".equals(item.getSfsc())) {
                bindText("已恢复", itemViewHolder.rightUpTv);
            }
            bindText(item.getRightDownTv(), itemViewHolder.rightDownTv);
            bindText(item.getStrtype(), itemViewHolder.typeTv);
            // In select mode the box mirrors item.isSelected; outside it, the box is only hidden
            // and keeps whatever checked state it had.
            if (selectMode) {
                itemViewHolder.checkBox.setVisibility(View.VISIBLE);
                bindChecked(item.isSelected(), itemViewHolder.checkBox);
            } else {
                itemViewHolder.checkBox.setVisibility(View.GONE);
            }
        }
    }

    /**
     * GONE, not INVISIBLE, so the row collapses. A hidden view keeps its old text, but showing it
     * again always sets new text.
     */
    private void bindText(String text, TextView textView) {
        if (StringUtil.isNull(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    private void bindChecked(boolean isChecked, AppCompatCheckBox checkBox) {
        checkBox.setChecked(isChecked);
    }

    public static class ItemViewHolder extends BaseDataViewHolder {

        private ImageView photoView;//照片
        TextView tv_left_up;
        TextView leftDownTv;
        TextView rightUpTv;
        TextView rightDownTv;
        TextView markTv;
        TextView typeTv;
        AppCompatCheckBox checkBox;
        ColorStateList rightUpDefaultColors;
        Drawable rightUpDefaultBg;

        public ItemViewHolder(View itemView) {
            super(itemView);

            photoView = itemView.findViewById(R.id.iv_photo);
            tv_left_up = itemView.findViewById(R.id.tv_left_up);
            leftDownTv = itemView.findViewById(R.id.tv_left_down);
            rightUpTv = itemView.findViewById(R.id.tv_right_up);
            // Read right after lookup and before any bind changes them, so onBindViewHolder can
            // restore the layout's own colours and background.
            rightUpDefaultColors = rightUpTv.getTextColors();
            rightUpDefaultBg = rightUpTv.getBackground();
            rightDownTv = itemView.findViewById(R.id.tv_right_down);
            markTv = itemView.findViewById(R.id.tv_mark_id);
            typeTv = itemView.findViewById(R.id.tv_type);
            checkBox = itemView.findViewById(R.id.cb_check);
        }
    }

    /**
     * Only stores the flag; rows already bound keep their checkbox visibility until they are bound
     * again.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }
}
