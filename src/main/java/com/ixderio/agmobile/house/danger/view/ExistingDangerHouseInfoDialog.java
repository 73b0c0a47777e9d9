/*
 * Shows a dialog listing building records in a RecyclerView, with a title that includes how many
 * records the list holds. onCreate sets up the window as centered, undimmed, transparent, full
 * width and 1500 pixels tall, then initView binds the title, the cancel button and the adapter.
 * Only the two-argument constructor supplies the list; the other constructors keep the empty
 * default list.
 */
package com.ixderio.agmobile.house.danger.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.danger.bean.ExistingDangerHouseInfoBean;
import com.ixderio.agmobile.house.danger.view.adapter.ExistingHouseAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExistingDangerHouseInfoDialog extends Dialog {

    private Context mContext;
    private List<ExistingDangerHouseInfoBean> houseInfoList = new ArrayList<>();
    private TextView titleView,cancelView;
    private RecyclerView houseList;
    private ExistingHouseAdapter adapter;

    public ExistingDangerHouseInfoDialog(@NonNull  Context context, List<ExistingDangerHouseInfoBean> houseList) {
        super(context);
        mContext = context;
        houseInfoList = houseList;
    }

    protected ExistingDangerHouseInfoDialog(@NonNull  Context context, boolean cancelable, @Nullable  DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ExistingDangerHouseInfoDialog(@NonNull  Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_existinghouse_list_layout);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0f);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The height of 1500 is in raw pixels, so the on-screen size of the dialog varies with
        // screen density.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,1500);
        initView();
    }

    private void initView(){
        houseList = findViewById(R.id.house_rv);
        cancelView = findViewById(R.id.tv_cancel);
        titleView = findViewById(R.id.tv_title);
        // The count is read once when the view is created; for example, a three-item list shows
        // "(3栋)".
        titleView.setText("既有建筑排查中自建房情况(" + houseInfoList.size()+"栋)");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Replacing the field after dismissing does not affect the adapter, which keeps
                // the list it was created with.
                houseInfoList = new ArrayList<>();
            }
        });
        houseList.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new ExistingHouseAdapter(R.layout.item_existinghouse_list_layout,houseInfoList);
        houseList.setAdapter(adapter);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
