/*
 * Single-page SSO login that skips the fragment screens of its base and uses its own layout with
 * account, password and auto-login views. onCreate builds the settings and login method, starts
 * auto-login if the stored settings ask for it, then wires the views. The login button is enabled
 * only while both fields are non-empty. login() chains the login request with an organization
 * fetch and keeps the form in a loading state until a result or an error arrives. This class
 * declares its own mCompositeDisposable, which hides the base field, so the base's permission and
 * auto-login subscriptions stay in a separate composite.
 */
package com.ixderio.common.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.method.ILoginMethod;
import com.ixderio.agmobile.busi.common.login.method.SsoAccountLoginMethod;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.net.NetConnectionUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.common.R;
import com.ixderio.common.login.adapter.UserNameAdapter;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * SSO 单页面登录
 */
public abstract class LoginSinglePageActivity extends BaseLoginActivity implements TextWatcher {

    protected ILoginMethod mLoginMethod;
    protected AutoCompleteTextView at_account;
    protected EditText et_password;
    protected CheckBox cb_auto_login;
    protected View ll_auto_login;

    protected WEUIButton btn_login;
    protected View btn_settings;
    /**
     * Hides the base field. Only login() subscriptions are stored here; base autoLogin and the
     * permission request use the base composite.
     */
    protected CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the layout set by the base onCreate.
        setContentView(R.layout.login_activity_single_page);
        mCompositeDisposable = new CompositeDisposable();
        // Set here so initView can read it. The base permission callback sets it again once access
        // is granted.
        viewSettings = initSettings();
        initArguments();

        // Runs before initView; on success the base autoLogin calls jumpToMain.
        if (LoginManager.getInstance().getSettings().isAutoLogin()) {
            autoLogin();
        }
        initView();
    }

    @Override
    public void showIndex() {
    }

    @Override
    public void showAccountLogin() {
    }

    /**
     * Subclasses override this to log in with a different ILoginMethod.
     */
    protected void initArguments() {
        mLoginMethod = new SsoAccountLoginMethod();
    }


    protected void initView() {
        btn_login = (WEUIButton) findViewById(R.id.btn_login);
        at_account = (AutoCompleteTextView) findViewById(R.id.at_account);
        et_password = (EditText) findViewById(R.id.et_password);
        cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
        ll_auto_login = findViewById(R.id.ll_auto_login);
        btn_settings = findViewById(R.id.btn_settings);

        et_password.setOnEditorActionListener((v, actionId, event) -> {
            // The IME Done action or a hardware Enter key-down submits, but only when the button
            // is enabled, so empty fields do nothing. Returning false leaves the event unconsumed.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (btn_login.isEnabled()) btn_login.performClick();
            }
            return false;
        });

        at_account.addTextChangedListener(this);
        et_password.addTextChangedListener(this);

        // Tapping anywhere on the row toggles the checkbox.
        ll_auto_login.setOnClickListener(v -> cb_auto_login.performClick());

        btn_login.setOnClickListener(v -> {
            login();
        });
        // Starts disabled; onTextChanged enables it once both fields have text.
        btn_login.setEnabled(false);

        // 设置用户名自动提示
        User lastUser = LoginManager.getInstance().getLastUser(true);
        if (lastUser != null) {
            // The watcher is already attached, so this triggers onTextChanged, but the empty
            // password keeps the button disabled.
            at_account.setText(lastUser.getLoginName());
        }
        List<User> users = LoginManager.getInstance().getUsers(true);
        UserNameAdapter adapter = new UserNameAdapter(this, users);
        at_account.setAdapter(adapter);
        // With a threshold of 1, suggestions drop down after the first typed character.
        at_account.setThreshold(1);
        at_account.setDropDownVerticalOffset(2);
        adapter.setOnItemClickListener(new UserNameAdapter.OnItemClickListener() {
            @Override
            public void onNameClick(View v, User user) {
                at_account.setText(user.getLoginName());
                at_account.setSelection(at_account.getText().length());
                at_account.dismissDropDown();
            }

            @Override
            public void onDeleteClick(View v, User user) {
                LoginManager.getInstance().saveUser(user, false);
            }
        });

        // 默认勾选自动登录
        if (viewSettings.checkAutoLogin) cb_auto_login.setChecked(true);

        btn_settings.setOnClickListener(v -> showSettings());

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (viewSettings.showSettings) btn_settings.setVisibility(View.VISIBLE);
        else btn_settings.setVisibility(View.INVISIBLE);

    }


    /**
     * 设置界面的状态
     */
    protected void setViewLoading(boolean loading) {
        // Inputs and the auto-login row are locked while a request runs, so the values sent cannot
        // change mid-request.
        btn_login.setLoading(loading);
        at_account.setEnabled(!loading);
        et_password.setEnabled(!loading);
        ll_auto_login.setClickable(!loading);
    }


    @Override
    protected void onDestroy() {
        // dispose makes this composite unusable; super.onDestroy then clears the base composite
        // separately.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The same watcher serves both fields, so both are read each time regardless of which one
        // changed. For example, "admin" with an empty password keeps the button disabled.
        String name = at_account.getText().toString();
        String pwd = et_password.getText().toString();
        if (name.isEmpty() || pwd.isEmpty()) {
            btn_login.setEnabled(false);
        } else {
            btn_login.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    protected void login() {
        String account = at_account.getText().toString();
        String password = et_password.getText().toString();

        mLoginMethod.setParams(account, password);

        setViewLoading(true);

        // Disposes any earlier login still in flight so its result cannot arrive after this one.
        mCompositeDisposable.clear();
        LoginSinglePageActivity activity = this;
        // The second argument is true when no network connection is detected; the same flag is
        // recomputed for the organization request.
        Disposable disposable = LoginManager.getInstance()
                .login(mLoginMethod, !NetConnectionUtil.isConnected(this))
                .flatMap(result -> {
                    if (result.isSuccess()) {
                        return LoginManager.getInstance().getOrganizations(mLoginMethod, !NetConnectionUtil.isConnected(activity));
                    } else {
                        // A failed login is copied into an ApiResult<User> so both flatMap
                        // branches emit the same type, and the organization fetch is skipped.
                        ApiResult<User> newResult = new ApiResult<>();
                        result.passResult(newResult);
                        return Observable.just(newResult);
                    }
                })
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        // The auto-login choice is saved only after a successful login, so a
                        // failed attempt never changes the stored setting.
                        showPostLogin();

                        // 保存自动登录设置
                        LoginSettings settings = LoginManager.getInstance().getSettings();
                        settings.setAutoLogin(cb_auto_login.isChecked());
                        LoginManager.getInstance().saveSettings(settings);
                    } else {
                        String errorMsg = result.getMessage();
                        // Falls back to the generic failure text when the result carries no
                        // message.
                        Toast.makeText(activity, TextUtils.isEmpty(errorMsg) ? getString(R.string.login_toast_login_failed) : errorMsg, Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both success and failure, so the form is always unlocked once a
                    // result arrives.
                    setViewLoading(false);
                }, error -> {
                    error.printStackTrace();
                    String errorMsg = error.getMessage();
                    // Connection and timeout errors get their own messages, and an empty message
                    // gets the generic one. Otherwise the server text is shown with each "登陆"
                    // replaced by "登录", so "登陆失败" is shown as "登录失败".
                    if (error instanceof ConnectException) {
                        errorMsg = getString(R.string.login_toast_login_failed_connect);
                    } else if (error instanceof SocketTimeoutException) {
                        errorMsg = getString(R.string.login_toast_login_failed_timeout);
                    } else if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.login_toast_login_failed);
                    } else if (errorMsg.contains("登陆")) {
                        errorMsg = errorMsg.replace("登陆", "登录");
                    }
                    Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
                    setViewLoading(false);
                });

        mCompositeDisposable.add(disposable);
    }


}
