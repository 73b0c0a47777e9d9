/*
 * A base RecyclerView adapter for form records. It owns the record list and a ViewInfo, and for
 * each bound row it builds an ordered map of the record's visible element values. It passes that
 * map and the record to the subclass's onBindViewHolderValue. Item clicks and long clicks go to
 * optional listeners together with the row position and record. setViewInfo must be called before
 * any row is bound, because getValuesToShow reads its element list. Subclasses create the holders
 * and can read mLayoutStyle and mState.
 */
package com.ixderio.agmobile.busi.bpm.view.view.adapter;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class BaseRecordsAdapter extends RecyclerView.Adapter<BaseRecordsAdapter.BaseRecordViewHolder> {

    /**
     * Source-only IntDef so lint can check style arguments. At runtime the style is a plain int,
     * and the constructors and setLayoutStyle accept any value.
     */
    @IntDef({LAYOUT_LIST, LAYOUT_GRID})
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayoutStyle {
    }

    public static final int LAYOUT_LIST = 1;
    public static final int LAYOUT_GRID = 2;

    protected ViewInfo mViewInfo;
    protected Context mContext;
    protected List<FormRecord> mRecords;
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Only stored here, for subclasses to read.
     */
    protected int mState = 1;
    protected int mLayoutStyle = LAYOUT_LIST;

    public BaseRecordsAdapter(Context context) {
        this(context, LAYOUT_LIST);
    }

    public BaseRecordsAdapter(Context context, int layoutStyle) {
        this.mContext = context;
        // The adapter keeps its own list. setDatas and addDatas copy into it, so later edits to a
        // list the caller passed in do not show up.
        this.mRecords = new ArrayList<>();
        this.mLayoutStyle = layoutStyle;
    }

    @Override
    public void onBindViewHolder(BaseRecordViewHolder holder, int position) {
        LinkedHashMap<String, String> valuesToShow = getValuesToShow(position);
        FormRecord data = mRecords.get(position);
        onBindViewHolderValue(holder, position, valuesToShow, data);

        // The position is captured at bind time and looked up in mRecords when the click happens.
        ClickUtil.bind(holder.itemView, v -> handleItemClick(position, v));
        holder.itemView.setOnLongClickListener(v -> handleItemLongClick(position, v));
    }

    private void handleItemClick(int position, View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, position, mRecords.get(position));
        }
    }

    private boolean handleItemLongClick(int position, View v) {
        if (mOnItemLongClickListener != null) {
            return mOnItemLongClickListener.onItemLongClick(v, position, mRecords.get(position));
        }
        // Returning false when no listener is set leaves the long press unconsumed.
        return false;
    }

    /**
     * Order follows the ViewInfo elements, and LinkedHashMap keeps that order. An element is
     * included only when its widget's isVisible property is true (a missing property counts as
     * hidden) and the record has a value for its code. For example, elements A (visible), B
     * (hidden) and C (visible) with record values for A and B give {A}.
     */
    protected LinkedHashMap<String, String> getValuesToShow(int position) {
        FormRecord mRecord = mRecords.get(position);
        LinkedHashMap<String, String> valuesToShow = new LinkedHashMap<>();
        List<Element> elements = mViewInfo.getElements();
        for (Element element : elements) {
            boolean isVisible = element.getWidget().getBooleanProperty("isVisible", false);
            if (isVisible) {
                String elementCode = element.getElementCode();
                if (mRecord.getValuesWithDictLabel().containsKey(elementCode)) {
                    valuesToShow.put(elementCode, mRecord.getValuesWithDictLabel().get(elementCode));
                }
            }

        }
        return valuesToShow;
    }

    protected abstract void onBindViewHolderValue(BaseRecordViewHolder holder, int position, LinkedHashMap<String, String> valuesToShow, FormRecord record);

    @Override
    public int getItemCount() {
        return mRecords.size();
    }

    public void setViewInfo(ViewInfo viewInfo) {
        this.mViewInfo = viewInfo;
    }

    public void setState(int state) {
        this.mState = state;
    }

    public void setDatas(List<FormRecord> datas) {
        mRecords.clear();
        mRecords.addAll(datas);
        // A full refresh; no item-level change events are sent.
        notifyDataSetChanged();
    }

    public void addDatas(List<FormRecord> datas) {
        mRecords.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearDatas() {
        mRecords.clear();
        notifyDataSetChanged();
    }

    public List<FormRecord> getDatas() {
        // Returns the live internal list; changes made through it need a notify call before rows
        // update.
        return mRecords;
    }

    public void setLayoutStyle(int layoutStyle) {
        this.mLayoutStyle = layoutStyle;
        // Rebinds every row so subclasses can apply the new style.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, int position, FormRecord data);
    }

    public interface OnItemLongClickListener {

        boolean onItemLongClick(View v, int position, FormRecord data);
    }

    protected static abstract class BaseRecordViewHolder extends RecyclerView.ViewHolder {

        public BaseRecordViewHolder(View itemView) {
            super(itemView);
        }
    }
}
