/*
 * Runs the login flow in one activity whose content frame swaps fragments for the index, account
 * login, settings and organization screens. onCreate asks for external-storage read and write
 * access. Only when both are granted does it point the auth cache at its storage path, build the
 * view settings and show the index; otherwise it shows a toast and finishes. Rx subscriptions go
 * into one composite that is cleared on destroy. Subclasses supply jumpToMain and may override
 * initSettings.
 */
package com.ixderio.common.login;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixderio.agmobile.busi.common.auth.AuthFileManager;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.file.FilePathUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.common.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseLoginActivity extends AppCompatActivity {

    protected static final int LOGIN_METHOD_ACCOUNT = 1;
    protected static final int LOGIN_METHOD_FINGERPRINT = 2;

    /**
     * Built during field initialization with this activity, before onCreate runs.
     */
    protected RxPermissions rxPermissions = new RxPermissions(this);
    protected CompositeDisposable mCompositeDisposable;
    protected LoginViewSettings viewSettings;
    /**
     * Handle of the latest auto-login subscription, also held in mCompositeDisposable, so a later
     * autoLogin call can remove it.
     */
    private Disposable mAutoLoginDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_base);

        mCompositeDisposable = new CompositeDisposable();

        // The combined request emits one result for both permissions, and granted is true only
        // when both are granted. The rationale flag separates a plain denial from one where the
        // user chose not to be asked again and must grant access in system settings.
        Disposable disposable = rxPermissions.requestEachCombined(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // 传递文件保存根路径
                        AuthFileManager.init(new FilePathUtil(BaseLoginActivity.this).getAuthCachePath());

                        // viewSettings stays null until permission is granted, so getViewSettings
                        // returns null before that.
                        viewSettings = initSettings();
                        showIndex();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        ToastUtil.shortToast(getApplicationContext(), "拒绝权限功能不能正常使用");
                        finish();
                    } else {
                        ToastUtil.shortToast(getApplicationContext(), "请打开系统设置，并授予相关权限");
                        finish();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * 显示首页，在这里添加启动页
     */
    public void showIndex() {
        // Replaced without a back-stack entry, so the index is the root screen that back() returns
        // to.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new LoginIndexFragment()).commit();
    }

    /**
     * 跳转到登录
     *
     * @param loginMethod 登录方式
     */
    public void showLogin(int loginMethod) {
        // Any other value, including LOGIN_METHOD_FINGERPRINT, leaves the current screen
        // unchanged.
        if (loginMethod == LOGIN_METHOD_ACCOUNT) {
            showAccountLogin();
        }
    }

    /**
     * 跳转到账户登录页面，包括用户名、密码等登录信息
     */
    public void showAccountLogin() {
        // The back-stack entry lets back() return to the previous screen, using the last two
        // animations in reverse.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_view_right_in, R.anim.anim_view_left_out,
                        R.anim.anim_view_left_in, R.anim.anim_view_right_out)
                .replace(R.id.fl_content, new LoginAccountFragment())
                .addToBackStack(null)
                .commit();
    }

    public void showSettings() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_view_right_in, R.anim.anim_view_left_out,
                        R.anim.anim_view_left_in, R.anim.anim_view_right_out)
                .replace(R.id.fl_content, new LoginSettingsFragment())
                .addToBackStack(null)
                .commit();
    }

    public void showPostLogin() {
        User currentUser = LoginManager.getInstance().getCurrentUser();
        // The organization picker appears only for two or more organizations. A null user, a null
        // list, or one or zero organizations goes straight to jumpToMain.
        if (currentUser != null && currentUser.getOrganizations() != null && currentUser.getOrganizations().size() >= 2) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_view_right_in, R.anim.anim_view_left_out,
                            R.anim.anim_view_left_in, R.anim.anim_view_right_out)
                    .replace(R.id.fl_content, new LoginOrganizationFragment())
                    .addToBackStack(null)
                    .commit();
        } else {
            jumpToMain();
        }
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // Disposing any pending auto-login request first keeps only one auto-login subscription live. Errors
        // are only printed, so a failed auto-login leaves the current screen in place.
        if (mAutoLoginDisposable != null) mCompositeDisposable.remove(mAutoLoginDisposable);
        Disposable disposable = LoginManager.getInstance().autoLogin()
                .subscribe(loginResult -> {
                    jumpToMain();
                }, error -> {
                    error.printStackTrace();
                });
        mAutoLoginDisposable = disposable;
        mCompositeDisposable.add(disposable);
    }

    /**
     * 登录成功后跳转到主界面
     */
    public abstract void jumpToMain();

    public void back() {
        // With a null name and flags 0, only the topmost back-stack entry is popped.
        getSupportFragmentManager().popBackStack(null, 0);
    }

    /**
     * 初始化登录视图设置
     */
    protected LoginViewSettings initSettings() {
        // Returns the defaults declared in LoginViewSettings; subclasses override this to change
        // them.
        LoginViewSettings settings = new LoginViewSettings();

        return settings;
    }

    public LoginViewSettings getViewSettings() {
        return viewSettings;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the permission request and any auto-login still running, so their
        // callbacks cannot touch a destroyed activity.
        if (mCompositeDisposable != null) mCompositeDisposable.clear();
    }

    /**
     * Mutable holder of login-screen options. Its fields keep the defaults below unless
     * initSettings changes them.
     */
    public static class LoginViewSettings {
        public int logoResId = -1;
        /**
         * 显示系统设置
         */
        public boolean showSettings = true;
        /**
         * 账号最大长度
         */
        public int accountMaxLength = 16;
        /**
         * 密码最大长度
         */
        public int passwordMaxLength = 16;
        /**
         * App名称
         */
        public CharSequence logoName;
        /**
         * 是否默认勾选自动登录
         */
        public boolean checkAutoLogin = false;
        /**
         * 版权信息
         */
        public CharSequence copyRight;
        /**
         * “其他登录”文字
         */
        public CharSequence otherLoginText;
        /**
         * 是否显示更新项目
         */
        public boolean showUpdateProjects = false;

    }


}
