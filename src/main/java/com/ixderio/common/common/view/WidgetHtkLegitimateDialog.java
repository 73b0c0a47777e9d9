/*
 * A confirmation dialog that splits tips into entries with a message, which are listed in a
 * RecyclerView, and title-only entries, whose distinct titles are joined into one header line.
 * Both buttons report the first message entry, or else the first title entry, to the listener and
 * then dismiss. The confirm button is relabelled to read continue anyway.
 */
package com.ixderio.common.common.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.common.R;
import com.ixderio.common.common.model.WidgetTipsBean;

import java.util.ArrayList;

public class WidgetHtkLegitimateDialog extends WidgetLegitimateDialog{

    /**
     * setData returns this instance, so the chain yields the configured new dialog.
     */
    public static WidgetLegitimateDialog newInstent(Context mContext, ArrayList<WidgetTipsBean> data){
        WidgetHtkLegitimateDialog widgetLegitimateDialog = new WidgetHtkLegitimateDialog();
        return widgetLegitimateDialog.setContext(mContext).setData(data);

    }

    @Override
    public WidgetHtkLegitimateDialog setData(ArrayList<WidgetTipsBean> data) {
        // A null list leaves both lists as they were; otherwise both lists are rebuilt from
        // scratch in input order.
        if (data != null) {
            mData = new ArrayList<>();
            mTitleData = new ArrayList<>();
            for (WidgetTipsBean t : data) {
                // An entry with an empty or null message counts as title-only.
                if (!TextUtils.isEmpty(t.getMsg())) {
                    mData.add(t);
                } else {
                    mTitleData.add(t);
                }
            }
        }
        return this;
    }

    private ArrayList<WidgetTipsBean> mTitleData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the host activity when no context was supplied.
        if (mContext == null) {
            mContext = getActivity();
        }
        View inflate = View.inflate(mContext, R.layout.dialog_widgetlegitimate, null);
        RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.rv_content);
        TextView TitleData = (TextView) inflate.findViewById(R.id.tv_content);
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // If neither list has an entry, the listener is skipped but the dialog still
            // dismisses.
            if (mListent != null && mData != null && mData.size() > 0) {
                mListent.cancelClick(v, mData.get(0));
            }else if (mListent != null && mTitleData != null && mTitleData.size() > 0) {
                mListent.cancelClick(v, mTitleData.get(0));
            }
            dismiss();
        });
        inflate.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (mListent != null && mData != null && mData.size() > 0) {
                mListent.sureClick(v, mData.get(0));
            }else if (mListent != null && mTitleData != null && mTitleData.size() > 0){
                mListent.sureClick(v, mTitleData.get(0));
            } 
            dismiss();
        });
        // The header keeps its layout's default visibility when there are no title-only entries.
        if (mTitleData != null && !mTitleData.isEmpty()) {
            StringBuffer temp = new StringBuffer();
            ArrayList<String> seenTitles = new ArrayList<>();
            for (WidgetTipsBean data : mTitleData) {
                // A title equal to one already added is skipped, so
                // titles A, B, A give "A、B".
                if (!TextUtils.isEmpty(data.getTitle()) && !seenTitles.contains(data.getTitle())) {
                    seenTitles.add(data.getTitle());
                    temp.append(data.getTitle());
                    temp.append("、");
                }
            }
            // Drops the trailing separator; if every title was empty, the header shows empty text
            // while visible.
            TitleData.setText(temp.length()>0?temp.substring(0, temp.length()-1):"");
            TitleData.setVisibility(View.VISIBLE);
        }
        // Overrides the default item params so rows fill the list's width and wrap their height.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
        WidgetTipsAdapter adapter = new WidgetTipsAdapter(mContext);
        // Only message entries reach the list; title-only entries appear solely in the header.
        adapter.setDatas(mData);
        recyclerView.setAdapter(adapter);
        ((TextView) inflate.findViewById(R.id.tv_sure)).setText("仍然继续");
        return inflate;
    }
}
