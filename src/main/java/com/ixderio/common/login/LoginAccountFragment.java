/*
 * Account login screen. A click reads the account and password and picks offline mode when there
 * is no connection. It then logs in and, only after a successful result, fetches the user's
 * organizations before calling showPostLogin. The button stays disabled for the whole chain and is
 * re-enabled on success, on refusal and on error.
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
import com.ixderio.agmobile.busi.common.login.method.ILoginMethod;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.net.NetConnectionUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.common.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 账号登录：用户名和密码，在线或（无网络时）离线登录，成功后交给登录界面的 showPostLogin。
 */
public class LoginAccountFragment extends Fragment {

    /**
     * Holds both the login subscription and the nested organization subscription, so onDestroyView
     * cancels whichever is still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private EditText at_account;
    private EditText et_password;
    private View btn_login;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment_account, container, false);
        at_account = view.findViewById(R.id.at_account);
        et_password = view.findViewById(R.id.et_password);
        btn_login = view.findViewById(R.id.btn_login);
        // Prefills only the login name of the last user; the password field stays empty.
        User user = LoginManager.getInstance().getLastUser(true);
        if (user != null) {
            at_account.setText(user.getLoginName());
        }
        btn_login.setOnClickListener(v -> login());
        return view;
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces inside a password are sent as
        // typed.
        String account = at_account.getText().toString().trim();
        String password = et_password.getText().toString();
        btn_login.setEnabled(false);
        // The offline choice is made once per click and reused for the organization request below.
        boolean offline = !NetConnectionUtil.isConnected(getContext());
        ILoginMethod method = new SsoAccountLoginMethod().setParams(account, password);
        disposables.add(LoginManager.getInstance().login(method, offline).subscribe(result -> {
            if (!result.isSuccess()) {
                fail(result.getMessage());
                return;
            }
            // Runs only after a successful login, with the same method object and offline flag.
            disposables.add(LoginManager.getInstance().getOrganizations(method, offline).subscribe(
                    organizations -> {
                        // Casts the host to BaseLoginActivity; any other host throws here.
                        btn_login.setEnabled(true);
                        ((BaseLoginActivity) getActivity()).showPostLogin();
                    }, e -> fail(e.getMessage())));
        }, e -> fail(e.getMessage())));
    }

    /**
     * A null or empty message falls back to the generic login-failed text.
     */
    private void fail(String message) {
        btn_login.setEnabled(true);
        ToastUtil.shortToast(getContext(), TextUtils.isEmpty(message) ? getString(R.string.login_toast_login_failed) : message);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the pending calls but keeps the container usable, so a recreated view can
        // add new ones.
        disposables.clear();
    }
}
