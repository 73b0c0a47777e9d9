/*
 * A horizontal single-choice strip built on RecyclerView. initSelectData installs an adapter over
 * dictionary items, selects the first item and reselects on every click. selectPosition stores the
 * chosen index in the adapter, rebinds every row and reports the index to the given listener. The
 * adapter highlights only the row whose position equals the stored index.
 */
package com.ixderio.agmobile.house.surveystatistic.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 自定义选择view
 */
public class CustomCheckView extends RecyclerView {

    protected Context mContext;

    protected LayoutInflater mInflater;

    protected CheckAdapter mAdapter;

    protected OnSelectedListener listener;

    public CustomCheckView(Context mContext) {
        this(mContext,null);
    }

    public CustomCheckView(Context mContext, @Nullable AttributeSet attrs) {
        this(mContext, attrs,0);
    }

    public CustomCheckView(Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }


    /**
     * Must run before selectPosition, which uses the adapter created here. Calling it again
     * replaces the adapter and resets the selection to 0.
     */
    public void initSelectData(List<IDictItem> datas,OnSelectedListener selectedListener){

        mAdapter = new CheckAdapter(R.layout.item_custom_check_layout);
        setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false));
        setHasFixedSize(true);
        setAdapter(mAdapter);
        mAdapter.setNewData(datas);
        // Selects and reports index 0 at once, so the listener fires during setup before any tap,
        // even when the list is empty.
        selectPosition(0,selectedListener);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectPosition(position,selectedListener);

            }
        });
    }

    public void selectPosition(int position,OnSelectedListener selectedListener){
        mAdapter.setSelectPosition(position);
        // A full refresh rebinds every row, so the row that was highlighted before also loses its
        // selected style.
        mAdapter.notifyDataSetChanged();
        if(selectedListener != null){
            selectedListener.onSelected(position);
        }
    }

    class CheckAdapter extends BaseQuickAdapter<IDictItem,BaseViewHolder>{

        /**
         * Starts at 0, matching the first selection made in initSelectData.
         */
        private int selectedPosition = 0;

        public CheckAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, IDictItem item) {
            helper.setText(R.id.tv_name,item.getLabel());

            // Compares the row's adapter position with the stored index, so only one row is drawn
            // as selected.
            if(helper.getAdapterPosition() == selectedPosition){
                //被选中的
                helper.setBackgroundRes(R.id.container, R.drawable.bg_custom_check_agmobile);
                helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.agmobile_primary));
            }else{
                helper.setBackgroundRes(R.id.container, R.drawable.bg_custom_uncheck_agmobile);
                helper.setTextColor(R.id.tv_name,mContext.getResources().getColor(R.color.agmobile_grey_1));
            }
        }

        public void setSelectPosition(int selectPosition){
            this.selectedPosition = selectPosition;
        }
    }

    public interface OnSelectedListener{
        void onSelected(int position);
    }

}
