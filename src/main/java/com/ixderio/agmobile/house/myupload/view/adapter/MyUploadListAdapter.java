/*
 * Binds ListShowBean items into item_my_house rows. Each row can show a token-authorised photo
 * loaded by Glide, up to six text fields that hide when they have no value, a two-button row for
 * one status string, and a checkbox in select mode. Button clicks go to the
 * IListShowItemClickListent given to setListShowListent, along with the row position and bean. The
 * selectMode flag is read on each bind, so a change shows only on rows that are bound again.
 */
package com.ixderio.agmobile.house.myupload.view.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyUploadListAdapter extends BaseViewListAdapter<ListShowBean> {
    private IListShowItemClickListent listener;
    private  User user;
    private  boolean selectMode;
    public MyUploadListAdapter(Context context) {
        super(context);
        user = LoginManager.getInstance().getCurrentUser();
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_my_house, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final ListShowBean bean = mDatas.get(position);
            // Items of type 2 hide the photo entirely, and every other type shows the image view.
            if (bean.getType() == 2){
                viewHolder.iv.setVisibility(View.GONE);
            }else {
                viewHolder.iv.setVisibility(View.VISIBLE);
                String img = bean.getImg();
                if (TextUtils.isEmpty(img)) {
                    // Loading null makes Glide drop any earlier request on this recycled view, so
                    // an old image cannot arrive later and replace the no-picture icon set next.
                    Glide.with(mContext).load((String) null).into(viewHolder.iv);
                    viewHolder.iv.setImageResource(R.mipmap.common_ic_no_pic);
                } else {
                    // The stored path becomes a full URL with a token for Glide. The disk cache is
                    // turned off, so each bind fetches again, showing the default photo while
                    // loading and the fail icon on error.
                    Glide.with(mContext).load(GlideTokenImageLoader.getTokenGlideUrl(GlideTokenImageLoader.getImgUrl(img)))
                            .error(R.mipmap.layer_ic_load_fail).placeholder(R.mipmap.bpm_record_photo_default)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate().into(viewHolder.iv);
                }
            }

            // Each field stays visible only when StringUtil.isNull does not report its value as
            // absent, so rows with fewer values collapse instead of showing blank views.
            setTextOrHide(bean.getLeftDownTv(), viewHolder.tvLeftDown);
            setTextOrHide(bean.getLeftUpTv(), viewHolder.tv_left_up);
            setTextOrHide(bean.getMarkTv(), viewHolder.tvMarkId);
            setTextOrHide(bean.getRightUpTv(), viewHolder.tvRightUp);
            setTextOrHide(bean.getRightDownTv(), viewHolder.tvRightDown);
            setTextOrHide(bean.getStrtype(), viewHolder.tvType);
            // The buttons appear only when the type string equals this literal exactly. Their
            // lambdas capture this bind's position and bean, so a click reports the item that was
            // last bound to the row.
            if (StringUtil.isTwoStringEqual("未调查房屋", bean.getStrtype())){
                viewHolder.btnLayout.setVisibility(View.VISIBLE);
                viewHolder.btnCity.setOnClickListener(view-> onLeftClick(position, bean, view));
                viewHolder.btnCountry.setOnClickListener(view-> onRightClick(position, bean, view));

            }else {
                viewHolder.btnLayout.setVisibility(View.GONE);
            }

            // The checkbox only mirrors bean.isSelected(); this adapter does not change the
            // selection itself.
            if(selectMode){
                viewHolder.cbCheck.setVisibility(View.VISIBLE);
                setItemChecked(bean.isSelected(), viewHolder.cbCheck);
            }else {
                viewHolder.cbCheck.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Forwards a left-button click with its position and bean; when no listener is set, the click
     * is dropped, and the View argument is not passed on.
     */
    private void onLeftClick(int position, ListShowBean point, View v){
        if (listener != null){
            listener.leftClick(position, point);
        }
    }
    private void onRightClick(int position, ListShowBean point, View v){
        if (listener != null){
            listener.rightClick(position, point);
        }
    }


    private void setItemChecked(boolean isSelected, AppCompatCheckBox checkBox) {
        checkBox.setChecked(isSelected);
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not repeat findViewById.
     */
    public static class ItemViewHolder extends BaseDataViewHolder {
        TextView tvLeftDown;
        TextView tv_left_up;
        TextView tvRightDown;
        TextView tvRightUp;
        TextView tvType;
        LinearLayout btnLayout;
        Button btnCity;
        Button btnCountry;
        TextView tvMarkId;
        private ImageView iv;
        AppCompatCheckBox cbCheck;
        public ItemViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_left_up = itemView.findViewById(R.id.tv_left_up);
            tvLeftDown = itemView.findViewById(R.id.tv_left_down);
            tvRightUp = itemView.findViewById(R.id.tv_right_up);
            tvRightDown = itemView.findViewById(R.id.tv_right_down);
            btnLayout = itemView.findViewById(R.id.ll_btn);
            btnCity = itemView.findViewById(R.id.btn_city);
            btnCountry = itemView.findViewById(R.id.btn_country);
            tvMarkId = itemView.findViewById(R.id.tv_mark_id);
            tvType = itemView.findViewById(R.id.tv_type);
            cbCheck = itemView.findViewById(R.id.cb_check);

        }
    }

    /**
     * Takes effect for rows bound after this call; rows already on screen keep their checkbox
     * state until they are rebound.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Hiding with GONE rather than clearing the text also removes the view's space from the
     * layout.
     */
    private void setTextOrHide(String value, TextView tv) {
        if (StringUtil.isNull(value)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(value);
        }
    }
    public void setListShowListent(IListShowItemClickListent listener){
        this.listener = listener;
    }
    /**
     * Callbacks for the row buttons: leftClick is wired to btn_city and rightClick to btn_country.
     */
    public interface IListShowItemClickListent {
        void leftClick(int position, ListShowBean point);
        void rightClick(int position, ListShowBean point);
    }

}
