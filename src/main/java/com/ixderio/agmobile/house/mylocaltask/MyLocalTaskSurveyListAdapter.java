/*
 * Shows a list of survey entries held as ListShowBean items, each drawn as a row with an optional
 * photo and up to six text labels. onCreateViewHolder inflates the row layout into a
 * LocalListHolder, which looks up its views once and records the upper-right label's original text
 * colors and background. onBindViewHolder then fills these views from the bean at the given
 * position in mDatas, and setTextOrHide hides any label that has no text. Rows are recycled, so
 * each bind first restores that label's saved look before applying the deleted or submitted
 * styling.
 */
package com.ixderio.agmobile.house.mylocaltask;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 已经填报的调查信息列表
 */
public class MyLocalTaskSurveyListAdapter extends BaseViewListAdapter<ListShowBean> {


    public MyLocalTaskSurveyListAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public BaseViewListAdapter.BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_local_data, parent,false);
        return new LocalListHolder (view);
    }

    @Override
    public void onBindViewHolder(BaseViewListAdapter.BaseDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof LocalListHolder) {
            LocalListHolder listHolder = (LocalListHolder) holder;
            ListShowBean bean = mDatas.get(position);
            //设置图片
            if (bean.getType() == 2) {//无图片情况
                listHolder.photoView.setVisibility(View.GONE);
            } else {
                listHolder.photoView.setVisibility(View.VISIBLE);
                String img = bean.getImg();
                if (TextUtils.isEmpty(img)) {
                    // Cancels any load still running for a recycled view, so an earlier row's
                    // image cannot arrive after the no-picture icon is set.
                    Glide.clear(listHolder.photoView);
                    listHolder.photoView.setImageResource(R.mipmap.common_ic_no_pic);
                } else {
                     // The path is wrapped by GlideTokenImageLoader before loading. Nothing is
                     // written to the disk cache, a placeholder shows while loading, and a failure
                     // icon shows on error.
                     Glide.with(mContext).load(GlideTokenImageLoader.getTokenGlideUrl(img))
                            .error(R.mipmap.layer_ic_load_fail)
                            .placeholder(R.mipmap.bpm_record_photo_default)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate()
                            .into(listHolder.photoView);
                }
            }

            setTextOrHide(bean.getLeftDownTv(), listHolder.leftDownTv);
            setTextOrHide(bean.getLeftUpTv(), listHolder.tv_left_up);
            setTextOrHide(bean.getMarkTv(), listHolder.markTv);

            setTextOrHide(bean.getRightUpTv(), listHolder.rightUpTv);
            // Restores the colors and background saved in the holder, since a recycled row may
            // still carry the white text or tag background of an earlier deleted or submitted
            // entry.
            listHolder.rightUpTv.setTextColor(listHolder.rightUpDefaultColors);
            listHolder.rightUpTv.setBackground(listHolder.rightUpDefaultBg);
            // An sfsc of "0" marks the entry deleted, giving it white text on the error tag, with
            // its text replaced by the deleted label.
            if (bean.getSfsc() != null && "0".equals(bean.getSfsc())) {//删除
                listHolder.rightUpTv.setTextColor(Color.WHITE);
                listHolder.rightUpTv.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.backgroud_tag_error_round, null));
                setTextOrHide("已删除", listHolder.rightUpTv);
                ClickUtil.bind(holder.itemView, (view -> handleTagClick(view)));
            }
            // Checked after the deleted case, so an entry that is both deleted and submitted ends
            // with the submitted background and text but keeps the white text color.
            if (TextUtils.equals("1", bean.getIsSubmit())){//已提交
                listHolder.rightUpTv.setBackground(ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.backgroud_tag_round, null));
                setTextOrHide("已提交", listHolder.rightUpTv);
            }
            setTextOrHide(bean.getRightDownTv(), listHolder.rightDownTv);

            setTextOrHide(bean.getStrtype(),listHolder.typeTv);

        }
    }

    private void handleTagClick(View view) {
        OnItemClickListener listener = mOnItemClickListener;
    }

    /**
     * Sets visibility in both branches, so a view hidden for one row shows again when it is reused
     * for a row that has text.
     */
    private void setTextOrHide (String text, TextView textView) {
        if (StringUtil.isNull(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Holds a row's views. The upper-right label's default text colors and background are captured
     * at creation, before any binding changes them, so onBindViewHolder can reset them on every
     * bind.
     */
    public static class LocalListHolder extends BaseViewListAdapter.BaseDataViewHolder {
        TextView tv_left_up;
        TextView leftDownTv;
        TextView rightUpTv;
        TextView rightDownTv;
        TextView markTv;//标, 类似标识id
        TextView typeTv;//类型
        private ImageView photoView;
        ColorStateList rightUpDefaultColors;
        Drawable rightUpDefaultBg;

        LocalListHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.iv_photo);
            tv_left_up = view.findViewById(R.id.tv_left_up);
            leftDownTv = view.findViewById(R.id.tv_left_down);
            rightUpTv = view.findViewById(R.id.tv_right_up);
            rightUpDefaultColors = rightUpTv.getTextColors();
            rightUpDefaultBg = rightUpTv.getBackground();
            rightDownTv = view.findViewById(R.id.tv_right_down);
            markTv = view.findViewById(R.id.tv_mark_id);
            typeTv = view.findViewById(R.id.tv_type);
        }
    }

}
