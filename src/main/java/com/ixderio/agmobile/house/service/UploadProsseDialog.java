/*
 * Shows upload progress in a BarPercentView with a text label and closes itself once progress
 * reports current 0.
 */
package com.ixderio.agmobile.house.service;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.ixderio.agmobile.house.R;

/**
 * description:上传进度条dialog
 */

public class UploadProsseDialog extends Dialog {

    private TextView percentText;
    private BarPercentView progressView;

    public UploadProsseDialog(Context context, boolean cancelable,
                              DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_uploadprosse);

        // Overrides the cancelable flag passed to the constructor, so only dismiss closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        progressView = (BarPercentView) findViewById(R.id.bar_percent_progress);
        percentText = (TextView) findViewById(R.id.precent_tv);
    }

    /**
     * Call only after the dialog has been shown, since the views are found in onCreate. Example:
     * current 9 and total 25 give 36; current 0 updates the views and then dismisses.
     */
    public void setProgress(int current,int total,String percent) {

        progressView.setPercentage((((float) current) / total) * 100);
        percentText.setText("" + percent);

        if (current == 0){
            dismiss();
        }
    }
}
