/*
 * Shows a single-button, non-cancelable prompt dialog on an otherwise empty activity, using the
 * message text and state code from the launching intent. When confirm is tapped, any of the four
 * error states posts the LOGOUT string on the default EventBus, while NORMAL only closes. Either
 * way the dialog is dismissed and the activity finishes. Back presses are ignored, so confirm is
 * the only way out.
 */
package com.ixderio.agmobile.busi.common.auth;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 证书失效提示Dialog
 *
 */

public class AuthDialogActivity extends AppCompatActivity {
    /**
     * These key values equal CommonConstants.EXTRA_CONTENT and EXTRA_STATE, which AuthTaskService
     * uses when it launches this activity, so both sets must stay equal.
     */
    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_STATE = "extra_state";

    public static final int NO_ACCESS = 1;//无法读取授权文件
    public static final int TIME_WRONG = 2;//系统时间错误
    public static final int LOSE_EFFICACY = 3;//证书失效
    public static final int MISS_MATCHING = 4;//证书不匹配
    public static final int NORMAL = 5;//正常进入应用，给出提示

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_dialog_layout);

        Intent intent = getIntent();
        String content = intent.getStringExtra(EXTRA_CONTENT);
        // A missing state defaults to 0, which matches no case, so confirm then just closes
        // without logging out.
        int state = intent.getIntExtra(EXTRA_STATE, 0);

        View customView = LayoutInflater.from(this).inflate(R.layout.view_form_confirm_save, null);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(customView)
                .setCancelable(false)
                .create();
        TextView tv_title = customView.findViewById(R.id.tv_title);
        TextView tv_content = customView.findViewById(R.id.tv_dialog_content);
        Button btn_cancel = customView.findViewById(R.id.btn_cancel);
        View line = customView.findViewById(R.id.v_line);
        // Hiding the cancel button and its divider leaves confirm as the single action.
        btn_cancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        Button btn_confirm = customView.findViewById(R.id.btn_confirm);
        tv_title.setText("提示");
        tv_content.setText(content);
        tv_content.setGravity(Gravity.CENTER);
        // The lambda captures state and dialog, so the click handler needs no fields.
        btn_confirm.setOnClickListener(v -> {
            handleConfirm(state, dialog, v);
        });
        dialog.show();
    }

    private void handleConfirm(int state, AlertDialog dialog, View view) {
        switch (state) {
            case NO_ACCESS:
                postLogoutEvent();
                break;
            case TIME_WRONG:
                postLogoutEvent();
                break;
            case LOSE_EFFICACY://证书失效尝试返回登录界面
                postLogoutEvent();
                break;
            case MISS_MATCHING:
                postLogoutEvent();
                break;
            case NORMAL:
                break;
        }
        // Runs for every state, including unknown ones, so the dialog and activity always close
        // together.
        dialog.dismiss();
        finish();
    }

    private void postLogoutEvent() {
        EventBus.getDefault().post(CommonConstants.LOGOUT);
    }

    /**
     * The empty body swallows back presses, so the activity cannot be left without confirming.
     */
    @Override
    public void onBackPressed() {

    }
}
