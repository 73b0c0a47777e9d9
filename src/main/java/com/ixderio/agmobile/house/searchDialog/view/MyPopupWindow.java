/*
 * Shows a drop-down list of DictItem labels in a popup sized from a TextView. The constructor
 * builds a RecyclerView whose adapter reads the dictItems field when rows are counted and bound,
 * so the list is set after the content view. Tapping a row copies its label into the TextView,
 * sends the label and value to SelectionCallback, and closes the popup.
 */
package com.ixderio.agmobile.house.searchDialog.view;

import android.content.Context;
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
    private final TextView mTextView;
    List<DictItem>dictItems=new ArrayList<>();
    SelectionCallback callback;
/**
 * The value is passed as a String and is always built by concatenation, so a null value arrives as
 * "null".
 */
interface SelectionCallback{
    void selectedCallBack(String label,String value);
}
    public MyPopupWindow(@NonNull Context context, @NonNull TextView textView, List<DictItem>dictItems, SelectionCallback callback) {
        super(context);

        mTextView = textView;
        setContentView(context);

        // The width is read once, here. If the TextView has not been laid out yet, getWidth()
        // returns 0 and the popup is just 100 px wide.
        setWidth(textView.getWidth()+100);
        setHeight(dipToPx(context, 200));
        // Being focusable and having a background drawable lets a touch outside the popup or the
        // back key close it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());

        this.dictItems=dictItems;
        this.callback=callback;

    }
    /**
     * An overload taking a Context: it wraps the adapter in a white vertical RecyclerView and
     * hands it to PopupWindow.setContentView(View).
     */
    public void setContentView(@NonNull Context context) {
        RecyclerView recyclerView = new RecyclerView(context);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new DictItemAdapter());
        recyclerView.setBackgroundColor(Color.WHITE);
        setContentView(recyclerView);
    }

    /**
     * Converts dp to px, rounding to nearest by adding 0.5 before truncating. For example, 200 dp
     * at density 2.0 gives 400.5, which becomes 400. 10 dp at density 1.5 gives 15.5, which
     * becomes 15.
     */
    private int dipToPx(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    private class DictItemAdapter extends RecyclerView.Adapter<LabelViewHolder> {

        @NonNull
        @Override
        public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup group, int index) {
            Context context = group.getContext();
            int padding = dipToPx(context, 10);

            TextView labelView = new TextView(context);
            // Each row is 50 px wider than the TextView, which is 50 px narrower than the popup
            // itself.
            labelView.setWidth(mTextView.getWidth()+50);
            labelView.setTextSize(16);
            labelView.setTextColor(context.getResources().getColor(R.color.agmobile_blue));
            labelView.setTextColor(context.getResources().getColorStateList(R.color.agmobile_black));

            labelView.setPadding(padding, padding, padding, padding);
            labelView.setBackgroundColor(Color.WHITE);

            LabelViewHolder labelViewHolder = new LabelViewHolder(labelView);

            return labelViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull LabelViewHolder labelViewHolder, int position) {
            IDictItem dictItem = dictItems.get(position);
            // Concatenating with an empty string shows a null label as "null".
            labelViewHolder.labelView.setText(dictItem.getLabel()+"");
             labelViewHolder.labelView.setOnClickListener(v -> onItemClick(labelViewHolder,dictItem, v));


        }


        private void onItemClick(LabelViewHolder labelViewHolder,IDictItem dictItem, View view) {
            // The text is copied before the isShowing check. A tap after the popup has closed
            // still updates the TextView but sends no callback.
            mTextView.setText(labelViewHolder.labelView.getText());
            if (isShowing()) {
                callback.selectedCallBack(dictItem.getLabel(),""+dictItem.getValue());
                dismiss();
                }

        }

        @Override
        public int getItemCount() {
            return dictItems.size();
        }
    }

    /**
     * The row view is the TextView itself, so the holder keeps it directly and no lookup is
     * needed.
     */
    private static class LabelViewHolder extends RecyclerView.ViewHolder {

        private final TextView labelView;

        private LabelViewHolder(@NonNull TextView labelView) {
            super(labelView);

            this.labelView = labelView;
        }
    }
}
