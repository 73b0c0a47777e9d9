/*
 * Binds each ListShowBean to a row with a photo and six text labels. The photo is loaded through
 * Glide from a token URL built from the bean's image value, or replaced by a fixed no-picture icon
 * when that value is empty. Each label is hidden when StringUtil.isNull reports its text, and
 * shown with that text otherwise. Rows use the local-data item layout, and LocalListHolder looks
 * up their views once.
 */
package com.ixderio.agmobile.house.mylocal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListAdapter;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class MyLocalListAdapter extends BaseViewListAdapter<ListShowBean> {


    public MyLocalListAdapter(Context context) {
        super(context);
    }


    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the parent list adds the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_local_data, parent, false);
        return new LocalListHolder(view);
    }


    @Override
    public void onBindViewHolder(final BaseDataViewHolder holder, int position) {
        // The base class binds first; the instanceof check leaves holders of any other type to it
        // alone.
        super.onBindViewHolder(holder, position);
        if (holder instanceof LocalListHolder) {
            LocalListHolder localListHolder = (LocalListHolder) holder;
            final ListShowBean bean = mDatas.get(position);
            // 图片
            String photoUrl = bean.getImg();
            if (TextUtils.isEmpty(photoUrl)) {
                // Clearing Glide's request on this view stops a load started for the row's
                // previous item from replacing the no-picture icon.
                Glide.clear(localListHolder.photoView);
                localListHolder.photoView.setImageResource(R.mipmap.common_ic_no_pic);
            } else {
                // 异步加载图片
                Glide.with(mContext)
                        .load(GlideTokenImageLoader.getTokenGlideUrl(GlideTokenImageLoader.getImgUrl(photoUrl)))
                        .error(R.mipmap.layer_ic_load_fail)
                        .placeholder(R.mipmap.bpm_record_photo_default)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .dontAnimate()
                        .into(localListHolder.photoView);
            }

            // Each label is set to visible or gone every time, because a reused row keeps the
            // visibility it had for the item it last showed.
            setLabelText(bean.getLeftDownTv(), localListHolder.leftDownText);
            setLabelText(bean.getLeftUpTv(), localListHolder.tv_left_up);
            setLabelText(bean.getMarkTv(), localListHolder.markText);
            setLabelText(bean.getRightUpTv(), localListHolder.rightUpText);
            setLabelText(bean.getRightDownTv(), localListHolder.rightDownText);
            setLabelText(bean.getStrtype(), localListHolder.typeText);
        }
    }

    private void setLabelText(String text, TextView textView) {
        if (StringUtil.isNull(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }


    /**
     * Finds the photo view and the six labels once per inflated row, so binding does no view
     * lookups.
     */
    public static class LocalListHolder extends BaseDataViewHolder {

        private ImageView photoView;
        TextView tv_left_up;
        TextView leftDownText;
        TextView rightUpText;
        TextView rightDownText;
        TextView markText;
        TextView typeText;

        LocalListHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_left_up = (TextView) itemView.findViewById(R.id.tv_left_up);
            leftDownText = (TextView) itemView.findViewById(R.id.tv_left_down);
            rightUpText = (TextView) itemView.findViewById(R.id.tv_right_up);
            rightDownText = (TextView) itemView.findViewById(R.id.tv_right_down);
            markText = (TextView) itemView.findViewById(R.id.tv_mark_id);
            typeText = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }

}
