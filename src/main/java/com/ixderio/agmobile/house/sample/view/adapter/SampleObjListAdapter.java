/*
 * Binds generic ListShowBean rows into the item_sample_object layout. Each bean's left, right and
 * mark texts go to fixed TextViews, and setTextOrHide hides any of them whose text
 * StringUtil.isNull rejects. A "new" icon is toggled from the bean. The holder looks views up once
 * per inflated row, so binding only sets text and visibility.
 */
package com.ixderio.agmobile.house.sample.view.adapter;

import android.content.Context;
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
import com.ixderio.common.common.viewlist.BaseViewListAdapter;

/**
 * 抽样对象任务列表项的适配器
 */

public class SampleObjListAdapter extends BaseViewListAdapter<ListShowBean> {

    private User currentUser = LoginManager.getInstance().getCurrentUser();

    public SampleObjListAdapter(Context context ) {
        super(context);
    }

    @Override
    public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sample_object, parent, false);
        return new SampleObjListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        // The base bind runs first, and the fields below are then set on top of whatever it does.
        super.onBindViewHolder(holder, position);
        // Holders of other types are left to the base bind alone.
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            ListShowBean bean = mDatas.get(position);
            // The icon field is null when the layout has no iv_new view, so the check keeps the
            // bind from failing there.
            if (itemViewHolder.newIcon != null) {
                itemViewHolder.newIcon.setVisibility(bean.isShowNew() ? View.VISIBLE : View.GONE);
            }
            //左侧第二行的文字
            setTextOrHide(bean.getLeftDownTv(), itemViewHolder.line2);


            //左侧第一行的文字
            setTextOrHide(bean.getLeftUpTv(), itemViewHolder.line1Left);


            // The mark text goes on the third line.
            setTextOrHide(bean.getMarkTv(),itemViewHolder.line3);

            //右侧第一行的文字
            setTextOrHide(bean.getRightUpTv(), itemViewHolder.line1Right);

            //右侧第五行的文字
            setTextOrHide(bean.getRightDownTv(), itemViewHolder.line5Right);
        }

    }

    /**
     * Both branches set visibility because rows are recycled. A view hidden for an earlier empty
     * value must be shown again when the next bound value has text.
     */
    private void setTextOrHide(String msg, TextView tv) {
        if(StringUtil.isNull(msg)){
            tv.setVisibility(View.GONE);
        }else{
            tv.setVisibility(View.VISIBLE);
            tv.setText(msg);
        }
    }

    /**
     * Caches the row's views by id when the row is inflated.
     */
    public static class ItemViewHolder extends BaseDataViewHolder {

        private TextView line1Left;
        private TextView line1Right;
        private TextView line2;
        private TextView line3;
        private TextView line4;
        private TextView line5;
        private TextView line5Right;
        private ImageView newIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            newIcon = (ImageView) itemView.findViewById(R.id.iv_new);
            line1Left = (TextView) itemView.findViewById(R.id.tv_line1_left);
            line1Right = (TextView) itemView.findViewById(R.id.tv_line1_right);
            line2 = (TextView) itemView.findViewById(R.id.tv_line2);
            line3 = (TextView) itemView.findViewById(R.id.tv_line3);
            line4 = (TextView) itemView.findViewById(R.id.tv_line4);
            line5 = (TextView) itemView.findViewById(R.id.tv_line5);
            line5Right = (TextView) itemView.findViewById(R.id.tv_line5_right);
        }
    }
}
