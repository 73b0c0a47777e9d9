/*
 * Hosts the login screens and decides what follows a login. Settings and the organisation picker
 * replace the content of fl_content and go on the back stack, so back() pops them and the
 * subclass's login view shows again. showPostLogin chooses between the picker and jumpToMain from
 * the current user's organisations. autoLogin calls jumpToMain once LoginManager's auto-login
 * emits a user.
 */
package com.ixderio.common.login;

import android.support.v7.app.AppCompatActivity;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.common.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the single-page login screens: the subclass sets its layout (which holds the fl_content
 * container) and the views; this class opens the login settings and the organisation picker over
 * it, runs the auto-login and hands on to jumpToMain.
 */
public abstract class NewBaseLoginActivity extends AppCompatActivity {

    protected LoginViewSettings viewSettings;
    private final CompositeDisposable autoLoginDisposable = new CompositeDisposable();

    /**
     * 显示首页
     */
    public abstract void showIndex();

    /**
     * 显示账号登录
     */
    public abstract void showAccountLogin();

    /**
     * 登录成功后跳转到主界面
     */
    public abstract void jumpToMain();

    /**
     * 初始化登录视图设置
     */
    protected LoginViewSettings initSettings() {
        return new LoginViewSettings();
    }

    /**
     * 系统设置：服务地址
     */
    public void showSettings() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.anim_view_right_in, R.anim.anim_view_left_out,
                        R.anim.anim_view_left_in, R.anim.anim_view_right_out)
                .replace(R.id.fl_content, new LoginSettingsFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * 登录之后：两个及以上机构先选择机构，否则进入主界面
     */
    public void showPostLogin() {
        User currentUser = LoginManager.getInstance().getCurrentUser();
        // Two or more organisations open the picker; with one, with none, with a null list or with
        // no current user it goes straight to jumpToMain.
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
     * 自动登录：上次登录的用户，失败时留在登录界面
     */
    public void autoLogin() {
        // Dropping any earlier subscription keeps a repeated autoLogin from calling jumpToMain
        // twice.
        autoLoginDisposable.clear();
        autoLoginDisposable.add(LoginManager.getInstance().autoLogin()
                .subscribe(user -> jumpToMain(), Throwable::printStackTrace));
    }

    /**
     * 关闭设置或机构选择，回到登录界面
     */
    public void back() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here stops a late auto-login result from calling jumpToMain on a finished
        // activity.
        autoLoginDisposable.clear();
    }

    /**
     * Plain public flags; subclasses change the defaults by overriding initSettings.
     */
    public static class LoginViewSettings {
        /**
         * 显示系统设置
         */
        public boolean showSettings = true;
        /**
         * 是否默认勾选自动登录
         */
        public boolean checkAutoLogin = false;
    }
}
