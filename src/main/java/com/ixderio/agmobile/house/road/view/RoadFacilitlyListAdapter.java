/*
 * Binds RoadFacilitlyBean items into list rows inflated from item_facilitielist. Each row shows
 * the first photo, the facility type and the end address, and carries a status label.
 * BaseViewListAdapter supplies the data list (mDatas), the inflater and the context.
 * onCreateViewHolder always builds a RoadFacilitlyViewHolder, which looks up its four views once
 * so that binding only sets their content.
 */
package com.ixderio.agmobile.house.road.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.viewlist.view.BaseViewListAdapter;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.road.moudle.RoadFacilitlyBean;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RoadFacilitlyListAdapter extends BaseViewListAdapter<RoadFacilitlyBean> {
    public RoadFacilitlyListAdapter(Context context) {
        super(context);
    }

    /**
     * incrementPageNumber is passed straight to BaseViewListAdapter.
     */
    public RoadFacilitlyListAdapter(Context context, int incrementPageNumber) {
        super(context, incrementPageNumber);
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_facilitielist, parent, false);
        return new RoadFacilitlyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only RoadFacilitlyViewHolder rows are filled here; any other holder gets just the base
        // class binding above.
        if(holder instanceof RoadFacilitlyViewHolder) {
            String url = null;
            RoadFacilitlyBean bean = mDatas.get(position);
            RoadFacilitlyViewHolder viewHolder = (RoadFacilitlyViewHolder) holder;
            // Only the first photo is used: its thumbnail path if non-empty, else its full path.
            // With neither path, or with no photos at all, the row shows the light placeholder
            // icon.
            if (!ListUtil.isEmpty(bean.getPhotoList())) {
                FileBean fileBean = (FileBean) bean.getPhotoList().get(0);
                if (!TextUtils.isEmpty(fileBean.getThumbPath())) {
                    url = fileBean.getThumbPath();
                } else if (!TextUtils.isEmpty(fileBean.getPath())) {
                    url = fileBean.getPath();
                }else {
                    url = null;
                }
                if (url != null) {
                    // The URL goes through GlideTokenImageLoader.getTokenGlideUrl, with the disk
                    // cache off and animation disabled. The default photo shows while loading and
                    // the fail icon shows on error.
                    Glide.with(mContext).load(GlideTokenImageLoader.getTokenGlideUrl(url)).error(R.mipmap.layer_ic_load_fail).placeholder(R.mipmap.bpm_record_photo_default).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(viewHolder.photoView);
                }else
                    viewHolder.photoView.setImageResource(R.mipmap.bga_pp_ic_holder_light);

            }else
                viewHolder.photoView.setImageResource(R.mipmap.bga_pp_ic_holder_light);
            // A missing type or end address sets empty text, so a recycled row never keeps the
            // previous item's values.
            if (bean.getFacilitieInfo().get("facilityType") != null) {
                viewHolder.typeView.setText((CharSequence) bean.getFacilitieInfo().get("facilityType"));
            }else
                viewHolder.typeView.setText("");
            if (bean.getEndParam() != null) {
                viewHolder.nameView.setText(bean.getEndParam().getAddr());
            }else
                viewHolder.nameView.setText("");
            // Status "1" reads 调查中 and any other value reads 已调查. The label is then hidden, so the
            // text is set but not shown.
            viewHolder.statusView.setText(StringUtil.isTwoStringEqual(bean.getFacilitieInfo().get("status"), "1") ? "调查中" : "已调查");
            viewHolder.statusView.setVisibility(View.GONE);
        }
    }

    class RoadFacilitlyViewHolder extends BaseDataViewHolder {

        ImageView photoView;
        TextView typeView;
        TextView statusView;
        TextView nameView;
        public RoadFacilitlyViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
            statusView = (TextView) itemView.findViewById(R.id.tv_right_up);
        }
    }
}
