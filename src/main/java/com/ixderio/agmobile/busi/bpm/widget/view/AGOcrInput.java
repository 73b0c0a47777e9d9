/*
 * An edit field whose camera button starts an ID-card OCR scan tagged with a request code set by
 * the host. When a successful result returns, the recognized text replaces the field's content.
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
import com.ixderio.agmobile.lib.ocridcard.OcrIdCardManager;

public class AGOcrInput extends AGEditText implements IIntentView {

    /**
     * Stays 0 until the host calls setRequestCode; it is passed to the OCR screen so the host can
     * route the result back here.
     */
    protected int mRequestCode;

    public AGOcrInput(Context context) {
        super(context);
        init();
    }

    public AGOcrInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setMoreButtonIcon(R.drawable.widget_ic_camera);
        getMoreButton().setVisibility(View.VISIBLE);
        ClickUtil.bind(getMoreButton(), this::startOcrScan);
    }

    @Override
    public void setEnable(boolean enable) {
        super.setEnable(enable);
        // Hiding the camera button while disabled means no scan can be started.
        getMoreButton().setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void startOcrScan(View v) {
        OcrIdCardManager.openOcr(getContext(), mRequestCode, 2);
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setRequestCode(int requestCode) {
        mRequestCode = requestCode;
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        if (resCode == Activity.RESULT_OK && data != null) {
            String result = OcrIdCardManager.getOcrResult(data);
            et_right.setText(result);
        }
    }
}
