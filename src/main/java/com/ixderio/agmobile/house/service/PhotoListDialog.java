/*
 * Shows a list of FileBeans with their images and paths and asks the user to confirm. The confirm
 * button calls OnSureListener.onSure and then dismisses; the cancel button only dismisses. The
 * back key and outside taps are disabled, so these two buttons are the only ways to close it.
 */
package com.ixderio.agmobile.house.service;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixderio.agmobile.house.R;
import com.flyco.roundview.RoundTextView;

import java.util.ArrayList;
import java.util.List;

public class PhotoListDialog extends Dialog {

    List<FileBean> fileBeans = new ArrayList<>();
    PhotoAdapter adapter;
    Context context;
    OnSureListener sureListener;
    private RecyclerView photoList;
    private RoundTextView sureButton;
    private RoundTextView cancelButton;

    public PhotoListDialog(Context context, List<FileBean> fileBeans, OnSureListener sureListener) {
        super(context);
        this.sureListener = sureListener;
        // Replaces the empty default list; the adapter is built from whatever is passed here once
        // onCreate runs.
        this.fileBeans = fileBeans;
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_list);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // Must follow setContentView, since initView looks up views from that layout.
        initView();
    }

    private void initView() {
        adapter = new PhotoAdapter(fileBeans);

        photoList = (RecyclerView) findViewById(R.id.photoList_rv);
        photoList.setAdapter(adapter);

        sureButton = (RoundTextView) findViewById(R.id.sure_rtv);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sureListener must be non-null; it runs before dismiss.
                sureListener.onSure();
                dismiss();
            }
        });

        cancelButton = (RoundTextView) findViewById(R.id.cancle_rtv);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    public interface OnSureListener {
        void onSure();
    }
}
