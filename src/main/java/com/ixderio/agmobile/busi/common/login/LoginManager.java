/*
 * Keeps the app-wide login state in a lazily created singleton: the current user, that user's
 * organizations, whether the login was offline, and a login flag. Login and organization requests
 * come from an ILoginMethod and are moved to the Android main thread. On success they update this
 * state and persist the user through the data source. After a login, auto-login or credential
 * refresh, initGlobalSettings points the shared EasyHttp client at the stored server URL and adds
 * the user's Authorization header and a token interceptor. Organizations fetched before login are
 * cached and attached to the user when login succeeds; organizations fetched after login are
 * attached and saved at once.
 */
package com.ixderio.agmobile.busi.common.login;

import com.ixderio.agmobile.busi.common.login.method.ILoginMethod;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.ILoginDataSource;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.busi.common.login.util.ITokenInterceptor;
import com.ixderio.agmobile.busi.common.login.util.TokenInterceptor;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.common.Callback1;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.model.HttpHeaders;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.RealmList;

import java.util.List;

/**
 * 登录管理
 */
public class LoginManager implements ILoginManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     * destroyInstance clears it, and the next getInstance then builds a new one.
     */
    private static volatile LoginManager sInstance;

    /**
     * Backing store for settings and users. It defaults to the LoginDataSource singleton, and
     * setDataSource replaces it for all later calls.
     */
    protected ILoginDataSource mDataSource;
    protected Callback1<Void> mExpiredCallback;
    protected User mCurrentUser;
    /**
     * Organizations from the last successful getOrganizations or autoLogin. They are copied onto
     * the user at login and cleared by logoff.
     */
    protected List<Organization> mCurrentOrganizations;
    /**
     * Created on first use in initGlobalSettings unless one is injected. The same instance is then
     * reused, so the interceptor check can find it.
     */
    protected ITokenInterceptor mTokenInterceptor;
    protected boolean mIsLoginOffline;
    /**
     * Set only by login, autoLogin and logoff, so getCurrentUser can return a user while this is
     * still false.
     */
    protected boolean isLogin = false;

    private LoginManager() {
        this.mDataSource = LoginDataSource.getInstance();
    }

    public static void destroyInstance() {
        sInstance = null;
    }

    public static boolean isDestroyed() {
        return sInstance == null;
    }

    public static LoginManager getInstance() {
        if (null == sInstance) {
            synchronized (LoginManager.class) {
                if (null == sInstance) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    public void setDataSource(ILoginDataSource dataSource) {
        this.mDataSource = dataSource;
    }

    @Override
    public LoginSettings getSettings() {
        return mDataSource.getLoginSettings();
    }


    @Override
    public LoginSettings getSettings(LoginSettings defaultSettings) {
        // A null stored value means no settings exist yet. The default is then persisted so later
        // plain getSettings calls return it; a null default is saved and returned as it is.
        boolean save = false;
        LoginSettings settings = getSettings();
        if (settings == null) {
            save = true;
            settings = defaultSettings;
        }
        if (save) {
            saveSettings(settings);
        }
        return settings;
    }

    @Override
    public void saveSettings(LoginSettings settings) {
        mDataSource.saveLoginSettings(settings);
    }

    @Override
    public List<User> getUsers(boolean filterHidden) {
        return mDataSource.getAllUsers(filterHidden);
    }

    @Override
    public User getLastUser(boolean filterHidden) {
        return mDataSource.getLastUser(filterHidden);
    }

    @Override
    public void saveUser(User user) {
        mDataSource.saveUser(user);
    }

    /**
     * Sets the history flag on the caller's object before saving, so that object matches what was
     * stored.
     */
    public void saveUser(User user, boolean showInHistory) {
        user.setShowInHistory(showInHistory);
        mDataSource.saveUser(user);
    }

    @Override
    public Observable<ApiResult<User>> login(ILoginMethod method, final boolean offline) {
        // The online or offline request is chosen here, so the method object must already hold its
        // parameters.
        Observable<ApiResult<User>> observable = offline ? method.loginOffline() : method.login();
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .map((ApiResult<User> result) -> {
                    if (result.isSuccess()) {
                        User user = result.getData();
                        // 更新本地信息
                        user.setLastLoginTime(System.currentTimeMillis());
                        // A successful login makes the user visible in history again, even if the
                        // user was saved as hidden.
                        user.setShowInHistory(true);
                        // Organizations fetched before login are copied into a new RealmList so
                        // that the user can store them.
                        if (null != mCurrentOrganizations) {
                            RealmList<Organization> organizations = new RealmList<>();
                            organizations.addAll(mCurrentOrganizations);
                            user.setOrganizations(organizations);
                        }
                        mDataSource.saveUser(user);
                        // 更新应用信息
                        mCurrentUser = user;
                        isLogin = true;
                        // Recorded only on success. A failed attempt clears isLogin but leaves the
                        // previous offline flag as it was.
                        mIsLoginOffline = offline;
                        initGlobalSettings();
                    } else {
                        isLogin = false;
                    }
                    return result;
                });
    }

    @Override
    public Observable<ApiResult<List<Organization>>> getOrganizations(ILoginMethod method, boolean offline) {
        Observable<ApiResult<List<Organization>>> observable = offline ? method.getOrganizationsOffline() : method.getOrganizations();
        return observable
                .observeOn(AndroidSchedulers.mainThread())
                .map((ApiResult<List<Organization>> result) -> {
                    if (result.isSuccess()) {
                        // The cache is replaced on any success, even with null data, and null data
                        // skips the copy below.
                        mCurrentOrganizations = result.getData();
                        // If there is no current user yet, the list waits in the cache until login
                        // attaches it.
                        if (mCurrentUser != null && mCurrentOrganizations != null) {
                            RealmList<Organization> organizations = new RealmList<>();
                            organizations.addAll(mCurrentOrganizations);
                            mCurrentUser.setOrganizations(organizations);
                            mDataSource.saveUser(mCurrentUser);
                        }
                    }
                    return result;
                });
    }

    @Override
    public Observable<User> autoLogin() {
        // Passes false so that a user hidden from history can still be restored.
        User lastUser = getLastUser(false);
        if (null == lastUser) {
            // When no user is saved, subscribers receive an error instead of a user.
            return Observable.create(LoginManager::emitNotLoggedIn);
        }
        // 更新本地
        lastUser.setLastLoginTime(System.currentTimeMillis());
        lastUser.setShowInHistory(true);
        mCurrentUser = lastUser;
        mCurrentOrganizations = lastUser.getOrganizations();
        mDataSource.saveUser(lastUser);
        // 更新应用状态
        isLogin = true;
        initGlobalSettings();
        return Observable.just(lastUser);
    }

    private static void emitNotLoggedIn(ObservableEmitter<User> emitter) throws Exception {
        emitter.onError(new Throwable("没有已登录的用户"));
        emitter.onComplete();
    }

    /**
     * Needs a current user and stored settings. For example, a server URL S becomes the base URL
     * S/ for all EasyHttp requests.
     */
    protected void initGlobalSettings() {
        LoginSettings settings = getSettings();
        EasyHttp.getInstance().setBaseUrl(settings.getServerUrl().concat("/"));
        if (mCurrentUser.getAuthentication() != null) {
            HttpHeaders headers = new HttpHeaders("Authorization", mCurrentUser.getAuthentication().generateHeader());
            // Each call adds an Authorization header built from the current authentication and
            // sets the retry count to 1.
            EasyHttp http = EasyHttp.getInstance().setRetryCount(1).addCommonHeaders(headers);
            if (null == mTokenInterceptor) {
                mTokenInterceptor = new TokenInterceptor();
            }
            // Checks the OkHttp builder so that repeated logins or refreshes add this interceptor
            // instance only once. A replacement set through setTokenInterceptor is a different
            // instance and passes the check.
            if (!EasyHttp.getOkHttpClientBuilder().interceptors().contains(mTokenInterceptor)) {
                http.addInterceptor(mTokenInterceptor);
            }
        }
    }

    public void setTokenInterceptor(ITokenInterceptor tokenInterceptor) {
        mTokenInterceptor = tokenInterceptor;
    }

    @Override
    public User getCurrentUser() {
        // Falls back to the last saved user, hidden ones included, and caches that user without
        // setting isLogin.
        if (mCurrentUser == null) {
            mCurrentUser = getLastUser(false);
        }
        return mCurrentUser;
    }

    public User getLoginUser() {
        // Unlike getCurrentUser, this returns only the in-memory user, so it is null before any
        // login and after logoff.
        return mCurrentUser;
    }

    public boolean isLogin() {
        return isLogin;
    }

    @Override
    public void refreshAuthentication(Authentication authentication) {
        // Without a current user there is nothing to update, and the authentication is dropped.
        if (mCurrentUser == null) {
            return;
        }
        // The update is posted to the main thread, where login state is otherwise changed; any
        // error is only printed.
        Observable
                .just(authentication)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Authentication newAuthentication) -> applyAuthentication(authentication, newAuthentication)
                        , Throwable::printStackTrace);
    }

    /**
     * Stores the authentication on the current user, persists the user and rebuilds the HTTP
     * headers from it.
     */
    private void applyAuthentication(Authentication oldAuthentication, Authentication newAuthentication) throws Exception {
        mCurrentUser.setAuthentication(oldAuthentication);
        mDataSource.saveUser(mCurrentUser);
        initGlobalSettings();
    }

    @Override
    public void setUserStatusListener(Callback1<Void> callback) {
        mExpiredCallback = callback;
    }

    public void notifyRelogin() {
        // Calls the listener registered by setUserStatusListener with a null argument, and does
        // nothing if no listener is set.
        if (null != mExpiredCallback) {
            mExpiredCallback.onCallback(null);
        }
    }

    @Override
    public boolean isLoginOffline() {
        return mIsLoginOffline;
    }

    @Override
    public void logoff() {
        LoginSettings settings = getSettings();
        // Turns off auto-login in the stored settings. Saved user records and the HTTP headers
        // already set stay as they are.
        settings.setAutoLogin(false);
        saveSettings(settings);
        mCurrentUser = null;
        mCurrentOrganizations = null;
        isLogin = false;
    }

}
