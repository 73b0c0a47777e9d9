/*
 * A generic list adapter over a list of T. Subclasses inflate their own rows, and this base class
 * adds the click and long-click handling and a single view type. setDatas replaces the list and
 * notifies the RecyclerView through newNotifyDataSetChanged. That method posts the notification
 * when the attached SwipeMenuRecyclerView is still laying out.
 */
package com.ixderio.common.common.viewlist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixderio.agmobile.common.view.swiperecyclerview.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of the list screens. Subclasses create and fill their own holders and call
 * super.onBindViewHolder, which makes the row clickable for the OnItemClickListener and the
 * OnItemLongClickListener.
 */
public abstract class BaseViewListAdapter<T> extends RecyclerView.Adapter<BaseViewListAdapter.BaseDataViewHolder> {

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(View view, int position, T item);
    }

    public static class BaseDataViewHolder extends RecyclerView.ViewHolder {
        public BaseDataViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Starts empty and is never null. setDatas stores the caller's list by reference, so getDatas
     * hands out the live list.
     */
    protected List<T> mDatas = new ArrayList<>();
    protected OnItemClickListener<T> mOnItemClickListener;
    protected OnItemLongClickListener<T> mOnItemLongClickListener;
    /**
     * Needed only for the deferred notification. When it is not set, newNotifyDataSetChanged
     * always notifies at once.
     */
    protected SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    /**
     * The view type every row reports unless a subclass overrides getItemViewType.
     */
    protected int mViewType;

    public BaseViewListAdapter(Context context) {
        this(context, 0);
    }

    public BaseViewListAdapter(Context context, int viewType) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mViewType = viewType;
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public void setDatas(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<>();
        newNotifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }

    public void setSwipeMenuRecyclerView(SwipeMenuRecyclerView recyclerView) {
        mSwipeMenuRecyclerView = recyclerView;
    }

    /**
     * notifyDataSetChanged that is safe while the list is laying itself out: the change is then
     * posted to run after the layout pass.
     */
    public void newNotifyDataSetChanged() {
        if (mSwipeMenuRecyclerView != null && mSwipeMenuRecyclerView.isComputingLayout()) {
            // RecyclerView throws IllegalStateException when told of a change in the middle of a
            // layout pass, so the call waits until that pass has finished.
            mSwipeMenuRecyclerView.post(this::notifyDataSetChanged);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(BaseDataViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, so it stays right after inserts or removals. It is
            // -1 for a row already removed, and the bounds check skips the listener then.
            int index = holder.getAdapterPosition();
            if (mOnItemClickListener != null && index >= 0 && index < mDatas.size()) {
                mOnItemClickListener.onItemClick(v, index, mDatas.get(index));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int index = holder.getAdapterPosition();
            // False when there is no listener or the row is out of range, so the long press is not
            // consumed. Otherwise the listener's own answer decides.
            return mOnItemLongClickListener != null && index >= 0 && index < mDatas.size()
                    && mOnItemLongClickListener.onItemLongClick(v, index, mDatas.get(index));
        });
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
