/*
 * A dropdown PopupWindow tied to a TextView that lists DictItem labels. Tapping a row copies its
 * label into the TextView, then reports the label and value through OnCallBackListener and
 * dismisses, but only while the popup is showing. The width comes from the TextView's width at
 * construction, and the height is fixed at 200dp.
 */
package com.ixderio.agmobile.house.searchDialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.agmobile.house.R;

import java.util.ArrayList;
import java.util.List;

public final class MyPopupWindow extends PopupWindow {

    private static final String TAG = "MyPopupWindow";
    private final TextView mTextView;
    List<DictItem> iDictItemList = new ArrayList<>();
    OnCallBackListener onCallBackListener;

    /**
     * 构造函数
     *
     * @param context  Context
     * @param dataList 要显示的数据源
     * @param view     被点击的View
     */
    public MyPopupWindow(@NonNull Context context, @NonNull TextView view, List<DictItem> dataList, OnCallBackListener onCallBackListener) {
        super(context);
        mTextView = view;

        // The adapter reads iDictItemList from the outer instance only when binding and counting
        // rows, so assigning the list after this call still reaches the list.
        setContentView(context);
        //设置PopupWindow宽高
        setWidth(mTextView.getWidth() + 100);
        // 200dp becomes pixels through dip2px; at density 2.0 that is 400 px.
        setHeight(dip2px(context, 200));
        //设置事件焦点
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());
        this.iDictItemList = dataList;
        this.onCallBackListener = onCallBackListener;
    }


    /**
     * An overload that takes a Context and builds the RecyclerView used as the popup's content.
     */
    public void setContentView(@NonNull Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new PopupAdapter());
        recyclerView.setBackgroundColor(Color.WHITE);
        setContentView(recyclerView);
    }

    /**
     * 每个Item视图的ViewHolder
     */
    private static class PopupHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        private PopupHolder(@NonNull TextView itemView) {
            super(itemView);
            this.textView = itemView;
        }
    }


    private class PopupAdapter extends RecyclerView.Adapter<PopupHolder> {

        @Override
        @NonNull
        public PopupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final Context context = parent.getContext();
            final int padding = dip2px(context, 10);
            TextView textView = new TextView(context);
            // Each row is 50 px wider than the anchor, which is 50 px narrower than the popup
            // itself.
            textView.setWidth(mTextView.getWidth() + 50);
            textView.setTextSize(16);
            textView.setTextColor(context.getResources().getColor(R.color.agmobile_blue));

            ColorStateList colorStateList = context.getResources().getColorStateList(R.color.agmobile_black);
            // This state list replaces the color set just above.
            textView.setTextColor(colorStateList);
            textView.setPadding(padding, padding, padding, padding);
            textView.setBackgroundColor(Color.WHITE);
            return new PopupHolder(textView);
        }

        @Override
        public void onBindViewHolder(@NonNull PopupHolder holder, int position) {
            IDictItem iDictItem = iDictItemList.get(position);
            // The empty-string concatenation turns a null label into the text "null" instead of
            // failing.
            holder.textView.setText(iDictItem.getLabel() + "");
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTextView.setText(holder.textView.getText());
                    // The showing check stops a second tap after dismiss from firing the callback
                    // again.
                    if(MyPopupWindow.this.isShowing()){
                        // The value is turned into a string by concatenation, whatever type
                        // getValue returns.
                        onCallBackListener.selectedCallBack(iDictItem.getLabel(), iDictItem.getValue()+"");
                        dismiss();
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return iDictItemList.size();
        }
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return px
     */
    private int dip2px(Context context, double dpValue) {
        // Converts dp to px with half-up rounding for positive values. For example, 10dp at
        // density 3.0 gives 30.5, which truncates to 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The callback gets the chosen item's label and its value as a string.
     */
    interface OnCallBackListener {
        void selectedCallBack(String label, String value);
    }

}
