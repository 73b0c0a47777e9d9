/*
 * Shows the signed-in user's name, login name and organisation path, and links to the profile and
 * settings screens and to a confirmed logout. onCreateView inflates the layout and wires the
 * clicks. onResume then fills the text views from shared preferences, so it relies on the view
 * that onCreateView returned. logout ends the server session in the background, signs the user off
 * locally and restarts the app from its launch activity in a fresh task.
 */
package com.ixderio.common.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.common.R;
import com.ixderio.common.common.manager.AgcloudLoginUrlConstant;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.SharedPreferencesConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.zhouyou.http.EasyHttp;

import io.reactivex.schedulers.Schedulers;

/**
 * 我的：当前用户，个人信息和密码（SelfProActivity），设置（SettingsActivity），退出登录。
 */
public class MineFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment, container, false);
        // The user info entry and the password entry both open the same SelfProActivity.
        view.findViewById(R.id.tv_user_info).setOnClickListener(v -> startActivity(new Intent(getContext(), SelfProActivity.class)));
        view.findViewById(R.id.tv_password).setOnClickListener(v -> startActivity(new Intent(getContext(), SelfProActivity.class)));
        view.findViewById(R.id.tv_settings).setOnClickListener(v -> startActivity(new Intent(getContext(), SettingsActivity.class)));
        // logout runs only from the dialog's confirm button; cancel just closes the dialog.
        view.findViewById(R.id.btn_logout).setOnClickListener(v -> DialogUtil.MessageBox(getContext(), "提示", "确定退出登录？",
                (dialog, which) -> logout(), (dialog, which) -> dialog.dismiss()));
        return view;
    }

    /**
     * A missing preference shows as an empty string rather than leaving the old text.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 个人信息修改后回到这里时显示新的内容
        SharedPreferencesUtil sp = new SharedPreferencesUtil(getContext());
        ((TextView) getView().findViewById(R.id.tv_nick_name)).setText(sp.getString(SharedPreferencesConstant.USER_NAME, ""));
        ((TextView) getView().findViewById(R.id.tv_login_name)).setText(sp.getString(SharedPreferencesConstant.LOGIN_NAME, ""));
        ((TextView) getView().findViewById(R.id.tv_org_path)).setText(sp.getString(SharedPreferencesConstant.ORG_ALL_PATH, ""));
    }

    /**
     * 结束服务端的会话，注销本地用户（不再自动登录），从启动页重新开始
     */
    private void logout() {
        // The exit request is fire-and-forget on an io thread. Its reply is ignored and an error
        // is only printed, so the local logout below goes ahead whether or not the server call
        // succeeds or has finished.
        EasyHttp.post(AgcloudLoginUrlConstant.AC_SSO_GET_EXIT)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .execute(String.class)
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                }, Throwable::printStackTrace);
        LoginManager.getInstance().logoff();
        // The launch intent of this package restarts the app at its entry activity. NEW_TASK with
        // CLEAR_TASK drops every activity of the current task, and finishing the host activity
        // ends it as well.
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }
}
