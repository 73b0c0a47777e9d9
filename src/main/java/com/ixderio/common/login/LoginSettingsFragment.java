/*
 * Edits the server address. Saving normalizes the address, stores it in the login settings,
 * rebuilds the request URLs through HouseUrlManager and returns to the previous screen. Cancel
 * returns without saving.
 */
package com.ixderio.common.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.common.R;
import com.ixderio.common.common.manager.HouseUrlManager;

/**
 * 登录设置：服务地址。保存后所有请求的地址都由它重新生成。
 */
public class LoginSettingsFragment extends Fragment {

    private EditText et_server_url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_settings, container, false);
        et_server_url = view.findViewById(R.id.et_server_url);
        LoginSettings settings = LoginManager.getInstance().getSettings();
        if (settings != null) {
            et_server_url.setText(settings.getServerUrl());
        }
        view.findViewById(R.id.btn_save).setOnClickListener(v -> save());
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> back());
        return view;
    }

    private void save() {
        String serverUrl = et_server_url.getText().toString().trim().replaceAll("/+$", "");
        if (TextUtils.isEmpty(serverUrl)) {
            ToastUtil.shortToast(getContext(), getString(R.string.login_settings_server_url_empty));
            return;
        }
        // Passes a LoginSettings built from the entered address as the fallback for getSettings.
        LoginSettings settings = LoginManager.getInstance().getSettings(new LoginSettings(serverUrl, serverUrl, false));
        // Adds exactly one slash back, so the saved address always ends in a single "/".
        settings.setServerUrl(serverUrl + "/");
        LoginManager.getInstance().saveSettings(settings);
        // Must run after saveSettings so the URLs are rebuilt from the new address.
        HouseUrlManager.initUrl(HouseUrlManager.DEFAULT_ENVIRONMENT, getContext());
        ToastUtil.shortToast(getContext(), getString(R.string.login_settings_saved));
        back();
    }

    private void back() {
        // NewBaseLoginActivity is checked first. Any host that is neither type stays on this
        // screen.
        if (getActivity() instanceof NewBaseLoginActivity) {
            ((NewBaseLoginActivity) getActivity()).back();
        } else if (getActivity() instanceof BaseLoginActivity) {
            ((BaseLoginActivity) getActivity()).back();
        }
    }
}
