/*
 * Shows a dialog that cannot be cancelled, with a radio group of four water facility types, and
 * reports the chosen type through a callback. showTipDialog inflates the layout, shows the dialog,
 * then wires the confirm and cancel views to the two private handlers. Confirm closes the dialog
 * and maps the checked button to a number from 1 to 4. Cancel only closes it.
 */
package com.ixderio.agmobile.house.waterfacility.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;

import com.ixderio.agmobile.house.R;

/**
 * 水厂/水源类型弹框
 */

public class AddWatFacDialog {

    public static void showTipDialog(final Context context, final AddCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setCancelable(false);

        View tipView = View.inflate(context, R.layout.dialog_add_wat_fac, null);
        final RadioGroup rg= tipView.findViewById(R.id.rg);
        builder.setView(tipView);
        // builder.show() creates and displays the dialog; its result is kept so both click
        // handlers can close it, since setCancelable(false) blocks closing by back press or
        // outside touch.
        final AlertDialog dialog = builder.show();

        View tvSure = tipView.findViewById(R.id.tv_sure);
        View tvCancel = tipView.findViewById(R.id.tv_cancel);


        tvSure.setOnClickListener(v -> onSureClick(dialog,rg, callback, v));
        tvCancel.setOnClickListener(v -> onCancelClick( dialog, v));

    }


    /**
     * The dialog is dismissed before the callback runs, whatever is checked.
     */
    private static void onSureClick(AlertDialog mDialog,RadioGroup mRg, AddCallback callback, View view) {
        mDialog.dismiss();

        // When no button is checked (-1) or the id matches none of the four, no case applies and
        // the callback is never called.
        switch (mRg.getCheckedRadioButtonId()){
            case R.id.rb1:
                callback.callback(1);
                break;
            case R.id.rb2:
                callback.callback(2);
                break;
            case R.id.rb3:
                callback.callback(3);
                break;
            case R.id.rb4:
                callback.callback(4);
                break;


        }

    }

    private static void onCancelClick(AlertDialog mDialog, View view) {
        mDialog.dismiss();
    }

    /**
     * Receives 1 for rb1 through 4 for rb4.
     */
    public interface AddCallback {
        void callback(int mType);
    }
}
