/*
 * Login entry screen. It routes its two buttons to the host's account login and settings screens.
 */
package com.ixderio.common.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixderio.common.R;

/**
 * 登录首页：账号登录与系统设置的入口。
 */
public class LoginIndexFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_index, container, false);
        // The host must be a BaseLoginActivity; any other host fails this cast when the view is
        // created.
        BaseLoginActivity activity = (BaseLoginActivity) getActivity();
        view.findViewById(R.id.btn_login).setOnClickListener(v -> activity.showLogin(BaseLoginActivity.LOGIN_METHOD_ACCOUNT));
        View settings = view.findViewById(R.id.btn_settings);
        // Hidden with GONE, so the button takes no space when the view settings turn settings off.
        settings.setVisibility(activity.getViewSettings().showSettings ? View.VISIBLE : View.GONE);
        settings.setOnClickListener(v -> activity.showSettings());
        return view;
    }
}
