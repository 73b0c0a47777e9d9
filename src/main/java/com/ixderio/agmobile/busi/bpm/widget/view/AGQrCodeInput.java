/*
 * An edit field whose scan button opens a QR scanner tagged with a request code set by the host.
 * When a successful result returns, the scanned text replaces the field's content.
 */
package com.ixderio.agmobile.busi.bpm.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.ixderio.agmobile.busi.bpm.R;
import com.ixderio.agmobile.common.lib.ui.ClickUtil;
import com.ixderio.agmobile.common.view.combineview.AGEditText;
import com.ixderio.agmobile.common.view.combineview.IIntentView;
import com.ixderio.agmobile.lib.qrcode.QrCoder;

public class AGQrCodeInput extends AGEditText implements IIntentView {

    /**
     * Stays 0 until the host calls setRequestCode; it is passed to the scanner so the host can
     * route the result back here.
     */
    protected int mRequestCode;

    public AGQrCodeInput(Context context) {
        super(context);
        init();
    }

    public AGQrCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setMoreButtonIcon(R.drawable.widget_ic_scan);
        getMoreButton().setVisibility(View.VISIBLE);
        ClickUtil.bind(getMoreButton(), this::startQrScan);

    }

    private void startQrScan(View v) {
        QrCoder.openScan(getContext(), mRequestCode);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // Hiding the scan button while disabled means no scan can be started.
        getMoreButton().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        if (resCode == Activity.RESULT_OK && data != null) {
            String result = QrCoder.getScanResult(data);
            et_right.setText(result);
        }
    }
}
