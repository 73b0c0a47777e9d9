/*
 * Runs a single-page login screen that collects an account and password, enables the login button
 * only when both are non-empty, and starts the login chain through LoginManager with mLoginMethod.
 * onCreate creates the disposable container and viewSettings, then calls initArguments to choose
 * the login method. If the saved settings ask for it, onCreate calls autoLogin, and it then wires
 * the views in initView. Pressing login locks the inputs, logs in online or offline depending on
 * connectivity, and then fetches organizations. onLoginResult or onLoginError then reports to the
 * user, saves the auto-login choice on success and unlocks the inputs.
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
import android.widget.TextView;
import android.widget.Toast;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.method.ILoginMethod;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.net.NetConnectionUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.view.widget.WEUIButton;
import com.ixderio.common.R;
import com.ixderio.common.login.adapter.UserNameAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * 带输入用户名密码、保存密码和自动登录的单页登录界面，使用 {@link com.ixderio.agmobile.busi.common.login.method.SsoAccountLoginMethod} 作为默认登录方式
 */

public abstract class NewLoginSinglePageActivity extends NewBaseLoginActivity implements TextWatcher {

    /**
     * These views are looked up in initView and stay null until it has run.
     */
    protected EditText et_password;
    protected AutoCompleteTextView at_account;
    protected CheckBox cb_auto_login;
    protected View ll_auto_login;
    protected WEUIButton btn_login;
    protected View btn_settings;

    /**
     * Set in initArguments before initView runs; login passes it the typed credentials and hands
     * it to LoginManager for both the login and the organization fetch.
     */
    protected ILoginMethod mLoginMethod; // 登录方式
    /**
     * Holds the current login chain; it is cleared before each new login and disposed in
     * onDestroy.
     */
    protected CompositeDisposable mCompositeDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_single_page);

        // 初始化
        mCompositeDisposable = new CompositeDisposable();
        // initView reads checkAutoLogin and showSettings from this object, so it must be assigned
        // before initView is called.
        viewSettings = initSettings();

        initArguments();
        if(LoginManager.getInstance().getSettings().isAutoLogin()){
            autoLogin();
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // Disposing drops any pending login or organization request, so onLoginResult and
        // onLoginError cannot run against a destroyed activity.
        mCompositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void showAccountLogin() {
        // do nothing!
    }

    @Override
    public void showIndex() {
        // do nothing!
    }

    /**
     * Subclasses can override this to use another ILoginMethod; it must assign mLoginMethod before
     * login can be called.
     */
    protected void initArguments(){
        mLoginMethod = new com.ixderio.agmobile.busi.common.login.method.SsoAccountLoginMethod();
    }

    protected void initView() {
        // find views
        btn_login = (WEUIButton) findViewById(R.id.btn_login);
        at_account = (AutoCompleteTextView) findViewById(R.id.at_account);
        et_password = (EditText) findViewById(R.id.et_password);
        cb_auto_login = (CheckBox) findViewById(R.id.cb_auto_login);
        ll_auto_login = findViewById(R.id.ll_auto_login);
        btn_settings = findViewById(R.id.btn_settings);

        // set listeners
        et_password.setOnEditorActionListener((v, actionId, event) -> {
            // 输入完成或按下回车时模拟点击登录
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                // Enter or Done does nothing while either field is empty, because onTextChanged
                // keeps the button disabled then.
                if (btn_login.isEnabled()) {
                    btn_login.performClick();
                }
            }
            // Returning false leaves the editor's default action handling in place.
            return false;
        });
        // Both fields report to this activity, so onTextChanged re-checks both of them whenever
        // either one changes.
        at_account.addTextChangedListener(this);
        et_password.addTextChangedListener(this);
        // Tapping the whole row toggles the checkbox; setViewLoading makes the row unclickable
        // while a login is running.
        ll_auto_login.setOnClickListener(v -> cb_auto_login.performClick());
        btn_login.setOnClickListener(view -> login());

        // 自定义 views
        btn_login.setEnabled(false); // 禁用按钮
        User user = LoginManager.getInstance().getLastUser(true);
        if (user != null) {
            // 显示最近登录的用户
            at_account.setText(user.getLoginName());
        }

        List<User> userList = LoginManager.getInstance().getUsers(true);
        UserNameAdapter adapter = new UserNameAdapter(this, userList);
        at_account.setAdapter(adapter);
        // With a threshold of 1, suggestions from the adapter appear after the first typed
        // character.
        at_account.setThreshold(1);  //输入一个字母就会提示我们设置的adapter
        at_account.setDropDownVerticalOffset(2);
        adapter.setOnItemClickListener(new UserNameAdapter.OnItemClickListener() {
            @Override
            public void onNameClick(View view, User user) {
                at_account.setText(user.getLoginName());
                at_account.setSelection(at_account.getText().length());
                at_account.dismissDropDown();
            }

            @Override
            public void onDeleteClick(View view, User user) {
                LoginManager.getInstance().saveUser(user, false);
            }
        });

        if (viewSettings.checkAutoLogin) {
            cb_auto_login.setChecked(true);
        }

        btn_settings.setOnClickListener(this::onSettingsClick);
        if (viewSettings.showSettings) {
            btn_settings.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the button but keeps its space in the layout.
            btn_settings.setVisibility(View.INVISIBLE);
        }
    }

    @SuppressWarnings("unused")
    private void onSettingsClick(View view){
        showSettings();
    }

    /**
     * Passing true shows loading on the button and locks both fields and the auto-login row; each
     * result path of login ends by calling this with false.
     */
    protected void setViewLoading(boolean isLoading) {
        btn_login.setLoading(isLoading);
        at_account.setEnabled(!isLoading);
        et_password.setEnabled(!isLoading);
        ll_auto_login.setClickable(!isLoading);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read because s holds only the one that changed.
        String username = at_account.getText().toString();
        String password = et_password.getText().toString();
        if (!username.isEmpty() && !password.isEmpty()) {
            btn_login.setEnabled(true);
        } else {
            btn_login.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    protected void login(){
        String userName = at_account.getText().toString();
        String password = et_password.getText().toString();
        mLoginMethod.setParams(userName, password);
        setViewLoading(true);
        // clear disposes any earlier chain, so a repeated login cannot deliver two results.
        mCompositeDisposable.clear();
        // The offline flag is the negation of isConnected, so with no network LoginManager
        // receives true and uses the offline path.
        Disposable disposable = LoginManager.getInstance().login(mLoginMethod, !NetConnectionUtil.isConnected(this)) // 登录或离线登录
                .flatMap(this::fetchOrganizations) // 登录获取到用户信息后获取组织
                .subscribe(this::onLoginResult, this::onLoginError);
        mCompositeDisposable.add(disposable);
    }

    // 登录获取到用户信息后获取组织
    private ObservableSource<? extends ApiResult> fetchOrganizations(ApiResult result) throws Exception {
        if (result.isSuccess()) {
            return LoginManager.getInstance().getOrganizations(mLoginMethod, !NetConnectionUtil.isConnected(this));
        } else {
            // 登录失败，透传结果
            ApiResult r = new ApiResult();
            result.passResult(r);
            return Observable.just(r);
        }
    }

    /**
     * A success here means both login and the organization fetch succeeded; only then is the
     * auto-login checkbox state saved to settings. A failure with an empty message falls back to
     * the generic failure text.
     */
    private void onLoginResult(ApiResult result) throws Exception {
        // 登录成功
        if (result.isSuccess()) {
            showPostLogin();

            // 保存登录信息
            LoginSettings settings = LoginManager.getInstance().getSettings();
            settings.setAutoLogin(cb_auto_login.isChecked());
            LoginManager.getInstance().saveSettings(settings);
        } else {
            String message = result.getMessage();
            Toast.makeText(NewLoginSinglePageActivity.this,
                    TextUtils.isEmpty(message) ? getString(R.string.login_toast_login_failed) : message,
                    Toast.LENGTH_SHORT)
                    .show();
        }
        setViewLoading(false);
    }

    /**
     * Handles thrown errors, not failed results. The checks run in order: a ConnectException shows
     * the connect text and a SocketTimeoutException the timeout text, whatever their messages are.
     * If neither applies, an empty message falls back to the generic text. Otherwise one fixed
     * substring is replaced by another before the toast is shown.
     */
    private void onLoginError(Throwable e) throws Exception {
        // 登录失败，包括网络错误、服务器内部错误等
        e.printStackTrace();
        String message = e.getMessage();
        if (e instanceof ConnectException) {
            message = getString(R.string.login_toast_login_failed_connect);
        } else if (e instanceof SocketTimeoutException) {
            message = getString(R.string.login_toast_login_failed_timeout);
        } else if (TextUtils.isEmpty(message)) {
            message = getString(R.string.login_toast_login_failed);
        } else if (message.contains("\u767b\u9646")) {
            message = message.replace("\u767b\u9646", "\u767b\u5f55");
        }
        Toast.makeText(NewLoginSinglePageActivity.this, message, Toast.LENGTH_SHORT).show();
        setViewLoading(false);
    }
}
