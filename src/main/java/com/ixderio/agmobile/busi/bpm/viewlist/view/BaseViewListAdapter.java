package com.ixderio.agmobile.busi.bpm.viewlist.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixderio.agmobile.common.view.swiperecyclerview.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of the list pages (BaseViewListFragment, BaseFormRecordListFragment): holds the
 * rows and reports a click or long click on a row, with its position and data, to the listeners.
 * Subclasses create and fill the view holders; their onBindViewHolder calls super to get the
 * clicks.
 */
public abstract class BaseViewListAdapter<T> extends RecyclerView.Adapter<BaseViewListAdapter.BaseDataViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDatas = new ArrayList<>();
    /**
     * As a subclass passes it (RoadFacilitlyListAdapter); the base list does not read it.
     */
    protected int mIncrementPageNumber;
    protected SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    protected OnItemClickListener<T> mOnItemClickListener;
    protected OnItemLongClickListener<T> mOnItemLongClickListener;

    public BaseViewListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public BaseViewListAdapter(Context context, int incrementPageNumber) {
        this(context);
        mIncrementPageNumber = incrementPageNumber;
    }

    /**
     * The rows shown are the list passed in (not a copy).
     */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        mOnItemLongClickListener = onItemLongClickListener;
    }

    public void setSwipeMenuRecyclerView(SwipeMenuRecyclerView swipeMenuRecyclerView) {
        mSwipeMenuRecyclerView = swipeMenuRecyclerView;
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (mOnItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, adapterPosition, mDatas.get(adapterPosition));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            return mOnItemLongClickListener != null && adapterPosition != RecyclerView.NO_POSITION
                    && mOnItemLongClickListener.onItemLongClick(v, adapterPosition, mDatas.get(adapterPosition));
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class BaseDataViewHolder extends RecyclerView.ViewHolder {

        public BaseDataViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T data);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View view, int position, T data);
    }
}
