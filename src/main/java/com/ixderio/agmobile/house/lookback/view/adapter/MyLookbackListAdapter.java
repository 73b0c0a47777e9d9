/*
 * Binds ListShowBean rows into item_my_lookback cards. Each row may show a photo loaded through
 * Glide, up to seven text fields that are hidden when empty, and a line of dictionary labels
 * decoded from the bean's htklx codes. Rows whose type string is "未调查房屋" also get two buttons that
 * report back through IListShowItemClickListent. Two settings affect binding: setHtkItems supplies
 * the dictionary used for decoding, and setSelectMode shows or hides the per-row checkbox. Both
 * take effect only on the next bind.
 */
package com.ixderio.agmobile.house.lookback.view.adapter;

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

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.validate.ListUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.model.ListShowBean;
import com.ixderio.common.common.util.GlideTokenImageLoader;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import java.util.List;

public class MyLookbackListAdapter extends BaseViewListAdapter<ListShowBean> {

    /**
     * When true, each bound row shows a checkbox mirroring the bean's selected flag.
     */
    private boolean isSelectMode;

    public void setHtkItems(List<DictItem> htkItems) {
        this.htkItems = htkItems;
    }

    /**
     * Null until setHtkItems is called, in which case getHtklx yields an empty string and the
     * label line is hidden.
     */
    private List<DictItem> htkItems;

    public MyLookbackListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(mContext).inflate(R.layout.item_my_lookback,parent,false);
        return new ItemViewHolder(v);
    }

    private User mUser = LoginManager.getInstance().getCurrentUser();


    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ItemViewHolder){
            ItemViewHolder item = (ItemViewHolder) holder;
            final ListShowBean  bean = mDatas.get(position);
            // Type 2 rows have no photo slot at all; every other type shows the image view,
            // falling back to a no-picture icon when the bean has no URL.
            if (bean.getType() == 2){
                item.iv.setVisibility(View.GONE);
            }else {
                item.iv.setVisibility(View.VISIBLE);
                String url = bean.getImg();
                if (TextUtils.isEmpty(url)) {
                    Glide.with(mContext).load(R.mipmap.common_ic_no_pic).dontAnimate().into(item.iv);
                } else {
                    LazyHeaders headers = new LazyHeaders.Builder().build();
                    // The stored path is turned into a full URL by GlideTokenImageLoader and sent
                    // with an empty header set. DiskCacheStrategy.NONE keeps nothing on disk, so
                    // each bind fetches the image again.
                    GlideUrl glideUrl = new GlideUrl(GlideTokenImageLoader.getImgUrl(url), headers);
                    Glide.with(mContext).load(glideUrl).error(R.mipmap.layer_ic_load_fail)
                            .placeholder(R.mipmap.bpm_record_photo_default).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .dontAnimate().into(item.iv);
                }
            }
            // Every text field goes through noEmptySetText, so a recycled row never keeps a
            // previous bean's text in a field this bean leaves empty.
            noEmptySetText(getHtklx(bean.getHtklx()),item.tvHtkItems);
            noEmptySetText(bean.getLeftDownTv(),item.tv_left_down);
            noEmptySetText(bean.getLeftUpTv(),item.tv_left_up);
            noEmptySetText(bean.getMarkTv(),item.tv_mark_id);
            noEmptySetText(bean.getRightUpTv(),item.tv_right_up);
            noEmptySetText(bean.getRightDownTv(),item.tv_right_down);
            noEmptySetText(bean.getStrtype(),item.tv_type);
            // Listeners are reassigned on each bind because holders are recycled. The lambdas
            // capture this bind's position and bean, so a click always reports the row currently
            // shown.
            if (StringUtil.isTwoStringEqual("未调查房屋",bean.getStrtype())){
                item.ll_btn.setVisibility(View.VISIBLE);
                item.btn_city.setOnClickListener(v -> {if(mListShowListent != null){
                    mListShowListent.leftClick(position,bean);
                }});
                item.btn_country.setOnClickListener(v -> {if(mListShowListent != null){
                    mListShowListent.rightClick(position,bean);
                }});
            }else {
                item.ll_btn.setVisibility(View.GONE);
            }
            // In select mode the checkbox state is pushed from the bean. Nothing here writes a
            // checkbox change back into the bean.
            if (isSelectMode) {
                item.cb_check.setVisibility(View.VISIBLE);
                setSelected(bean.isSelected(), item.cb_check);
            } else {
                item.cb_check.setVisibility(View.GONE);
            }
        }
    }

    private void setSelected(boolean selected, final AppCompatCheckBox cb_check) {
        cb_check.setChecked(selected);
    }

    /**
     * Only stores the flag; rows already on screen change only when they are rebound.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    /**
     * Hides the view for anything StringUtil.isNull treats as empty, and otherwise shows and fills
     * it.
     */
    private void noEmptySetText(String text, TextView textView){
        if (StringUtil.isNull(text)){
            textView.setVisibility(View.GONE);
        }else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
    private IListShowItemClickListent mListShowListent;

    public void setListShowListent(IListShowItemClickListent listShowListent) {
        mListShowListent = listShowListent;
    }

    /**
     * Walks the dictionary in its own order and keeps each label whose value occurs anywhere
     * inside htklx as a substring, joining them with newlines. For example, values A→"X" and B→"Y"
     * with htklx "A,B" build "\nX\nY", and substring(1) drops the leading newline to give "X\nY".
     * With no match the result is "".
     */
    private String getHtklx(String htklx) {
        String s = "";
        if(ListUtil.isNotEmpty(htkItems) && StringUtil.isNotEmpty(htklx)){
            for(DictItem item:htkItems){
                if(htklx.contains(item.getValue())){
                    s += "\n" + item.getLabel();
                }
            }
        }
        return StringUtil.isNotEmpty(s) ? s.substring(1):s;
    }

    /**
     * Looks up every child view once per inflated row, so binding does no view lookups.
     */
    public static class ItemViewHolder extends BaseDataViewHolder{
        private ImageView iv;
        TextView tv_mark_id;
        TextView tv_left_up;
        TextView tv_left_down;
        TextView tv_right_up;
        TextView tv_right_down;
        TextView tv_type;
        LinearLayout ll_btn;
        Button btn_city;
        Button btn_country;
        AppCompatCheckBox cb_check;
        TextView tvHtkItems;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_photo);
            tv_left_up = (TextView) itemView.findViewById(R.id.tv_left_up);
            tv_left_down = (TextView) itemView.findViewById(R.id.tv_left_down);
            tv_right_up = (TextView) itemView.findViewById(R.id.tv_right_up);
            tv_right_down = (TextView) itemView.findViewById(R.id.tv_right_down);
            ll_btn = (LinearLayout) itemView.findViewById(R.id.ll_btn);
            btn_city = itemView.findViewById(R.id.btn_city);
            btn_country = itemView.findViewById(R.id.btn_country);
            tv_mark_id = itemView.findViewById(R.id.tv_mark_id);
            tv_type = itemView.findViewById(R.id.tv_type);
            cb_check = itemView.findViewById(R.id.cb_check);
            tvHtkItems = itemView.findViewById(R.id.tvHtkLx);
        }
    }

    /**
     * leftClick is fired by btn_city and rightClick by btn_country, and both receive the row
     * position and the bean.
     */
    public interface IListShowItemClickListent{
        void leftClick(int position,ListShowBean  listShowBean);
        void rightClick(int position,ListShowBean  listShowBean);
    }
}
