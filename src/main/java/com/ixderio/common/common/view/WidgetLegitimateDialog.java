/*
 * Dialog fragment that lists widget validity tips, each with a title and a message, in a
 * RecyclerView above cancel and confirm buttons. Callers build it with newInstent and the chained
 * setters, which only store references, and then show it. onCreateView reads the stored context,
 * data and listener when the fragment creates its view. Both buttons report only the first tip to
 * the listener and then dismiss the dialog.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.common.R;
import com.ixderio.common.common.model.WidgetTipsBean;
import com.ixderio.common.common.viewlist.BaseViewListAdapter;

import java.util.ArrayList;

/**
 * @Description:展示widget的合法性提示
 */

public class WidgetLegitimateDialog extends DialogFragment {

    /**
     * May be left null by the caller; onCreateView then falls back to the host activity.
     */
    protected Context mContext;
    /**
     * Shared with the adapter, which renders one row per entry; only the entry at index zero is
     * passed to the button callbacks.
     */
    protected ArrayList<WidgetTipsBean> mData;
    protected IWidgetLegitimateDialogListent mListent;

    /**
     * Static factory that chains setContext and setData; the listener has to be added afterwards
     * with setListent.
     */
    public static WidgetLegitimateDialog newInstent(Context context, ArrayList<WidgetTipsBean> data) {
        return new WidgetLegitimateDialog()
                .setContext(context)
                .setData(data);
    }

    public WidgetLegitimateDialog setListent(IWidgetLegitimateDialogListent listent) {
        mListent = listent;
        return this;
    }

    public WidgetLegitimateDialog setContext(Context context) {
        mContext = context;
        return this;
    }

    public WidgetLegitimateDialog setData(ArrayList<WidgetTipsBean> data) {
        mData = data;
        return this;
    }

    /**
     * Callbacks for the two buttons; each receives the clicked view and the first tip.
     */
    public interface IWidgetLegitimateDialogListent {
        void sureClick(View v, WidgetTipsBean bean);

        void cancelClick(View v, WidgetTipsBean bean);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContext == null) {
            mContext = getActivity();
        }
        View rootView = View.inflate(mContext, R.layout.dialog_widgetlegitimate, null);

        RecyclerView rvContent = (RecyclerView) rootView.findViewById(R.id.rv_content);
        View tvCancel = rootView.findViewById(R.id.tv_cancel);
        View tvSure = rootView.findViewById(R.id.tv_sure);
        tvCancel.setOnClickListener((v) -> {
            // The callback is skipped when no listener is set or the list is null or empty, but
            // the dialog still closes.
            if (mListent != null && mData != null && mData.size() > 0) {
                mListent.cancelClick(v, mData.get(0));
            }
            dismiss();
        });


        tvSure.setOnClickListener((v) -> {
            // Same guard as cancel; only the first tip is confirmed, however many are listed.
            if (mListent != null && mData != null && mData.size() > 0) {
                mListent.sureClick(v, mData.get(0));
            }
            dismiss();
        });

        // Rows that come without their own layout params get full width and wrapped height instead
        // of the manager's default.
        rvContent.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        WidgetTipsAdapter adapter = new WidgetTipsAdapter(mContext);
        adapter.setDatas(mData);
        rvContent.setAdapter(adapter);

        return rootView;
    }

    /**
     * Looks up the title and message views once when the row is created, so binding only sets
     * text.
     */
    static class ItemViewHolder extends BaseViewListAdapter.BaseDataViewHolder {
        private final TextView tv_title;
        private final TextView tv_msg;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
        }
    }


    static class WidgetTipsAdapter extends BaseViewListAdapter<WidgetTipsBean> {


        public WidgetTipsAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseDataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the row layout's params apply and
            // RecyclerView adds the view itself.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_widgetlegitimate, parent, false);
            BaseDataViewHolder holder = new ItemViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseDataViewHolder holder, int position) {
            // Super runs first; the cast below holds because onCreateViewHolder here always
            // returns an ItemViewHolder.
            super.onBindViewHolder(holder, position);
            //获取实体
            WidgetTipsBean bean = mDatas.get(position);

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tv_title.setText(bean.getTitle());
            itemViewHolder.tv_msg.setText(bean.getMsg());

        }

    }
}
