/*
 * Runs the app's login screen on top of NewLoginSinglePageActivity and carries a user from entered
 * credentials to HouseMainActivity or to the SelfProActivity profile screen. login() chooses an
 * offline, SSO or plain path and feeds every result into processLoginChain. That chain enriches
 * the user through a series of server lookups, then sets role flags and checks for an app update
 * before onLoginSuccess. jumpToMain fetches the area environment, then runs loadDictsAndArea and
 * loadCurrentUserInfo, which routes the user by password and profile state. The steps share static
 * flags on UserConstant and HouseUrlManager, SharedPreferences keys, and mCompositeDisposable,
 * which login() clears before each new attempt.
 */
package com.ixderio.agmobile.house;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.Role;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.busi.common.update.ApkUpdateManager;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.net.NetConnectionUtil;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.permission.PermissionUtil;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.time.TimeCompare;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.common.lib.ui.DisplayUtils;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.imagepicker.view.SystemBarTintManager;
import com.ixderio.agmobile.house.h5offline.H5FileCopy;
import com.ixderio.agmobile.house.utils.AgApkUpdateManager;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.MD5Util;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.login.AgTokenInterceptor;
import com.ixderio.common.login.NewAgSsoAccountLoginMethod;
import com.ixderio.common.login.NewBaseLoginActivity;
import com.ixderio.common.login.NewLoginSinglePageActivity;
import com.ixderio.common.logsave.LogSaveManager;
import com.ixderio.common.mine.SelfProActivity;
import com.ixderio.common.mine.model.UserInfo;
import com.ixderio.common.mine.source.UserInfoRepository;
import com.ixderio.common.mine.source.UserinfoLocalDataSource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taobao.sophix.SophixManager;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.realm.RealmList;

import java.io.File;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Overrides the base activity's hooks initArguments, initSettings, initView, login and jumpToMain,
 * and keeps the base fields at_account, et_password, cb_auto_login and mLoginMethod.
 */
public class JSLoginActivity extends NewLoginSinglePageActivity {

    /**
     * Created in setStatusBarColor, which initView calls, so it is null until the view is set up.
     */
    protected SystemBarTintManager tintManager;
    private TextView changeSmsView;
    /**
     * Button that requests an SMS code; the countdown timer drives its enabled state and label.
     */
    private Button sendSmsButton;
    /**
     * Replaced on each checkVersionUpdate call; onActivityResult forwards results to whichever
     * instance was created last.
     */
    private ApkUpdateManager apkUpdateManager;


    protected CheckBox cb_remember_password;
    private int loginFailCount = 0;
    protected View ll_remember_password;

    private int maxLoginFailCount = 7;
    /**
     * Mirrors the "isRemenber" preference; initRememberPassword loads it, and a click on the
     * remember-password row flips it.
     */
    private boolean rememberPassword = false;


    private boolean reservedFlag = false;
    private boolean spareFlag = false;
    private boolean extraFlag = false;
    private boolean auxiliaryFlag = false;
    private int delayMillis = 1500;

    /**
     * Read from the IS_FORM_LAUNCHACTIVITY extra in initArguments, with false when the extra is
     * absent.
     */
    private boolean isFormLaunch = false;

    /**
     * Set to true once the area dictionary load finishes, whether it succeeded or failed.
     */
    private boolean areaDictLoaded = false;
    /**
     * Held so onDestroy can cancel a running countdown before the activity goes away.
     */
    private CountDownTimer smsCountDownTimer;


    /**
     * Same as the three-argument overload with isFormLaunch false.
     */
    public static Intent getIntent(Context context, Class targetActivity) {
        return getIntent(context, targetActivity, false);
    }

    /**
     * The IS_FORM_LAUNCHACTIVITY key must match the key initArguments reads; the target activity
     * class travels as a Serializable extra.
     */
    public static Intent getIntent(Context context, Class targetActivity, boolean isFormLaunch) {
        Intent intent = new Intent(context, JSLoginActivity.class);
        intent.putExtra("EXTRA_NEXT_ACTIVITY", targetActivity);
        intent.putExtra("IS_FORM_LAUNCHACTIVITY", isFormLaunch);
        return intent;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate runs first, before H5FileCopy.checkVersion is called with the
        // application context.
        super.onCreate(savedInstanceState);
        H5FileCopy.checkVersion(HouseApplication.getHouseApplicationContext());

    }

    /**
     * Limits SophixManager patch queries. Each of the first ten calls queries and increments
     * "checkNum". After that, a call queries only when "lastCheckTime" is empty or compareDate
     * reports a difference of at least 1; it then stores today's date and resets the counter to 0,
     * which allows another ten queries. Example: with checkNum at 3 the call queries and stores 4;
     * with checkNum at 10 and the stored date equal to today, the else branch only logs.
     */
    protected void checkPatchUpdate() {
        try {
            String currentTime = TimeUtil.getStringTimeYMD(new Date());
            String newTime = new SharedPreferencesUtil(this).getString("lastCheckTime", "");
            int checkNum = new SharedPreferencesUtil(this).getInt("checkNum", 0);
            Log.d("Sophix", "当前时间：" + currentTime);
            Log.d("Sophix", "上次更新时间：" + newTime);

            // When no date is stored yet, today is compared with itself, so compareDate always
            // gets two parseable dates; the empty case is handled again by the isEmpty test below.
            TimeCompare timeCompare = TimeUtil.compareDate(TextUtils.isEmpty(newTime) ? currentTime : newTime, currentTime, 0);

            //检查次数小于10次时，或者2次检查间隔超过1天，就检查更新
            if (checkNum < 10) {
                new SharedPreferencesUtil(this).setInt("checkNum", checkNum + 1);
                Log.d("Sophix", "checkPatchUpdate: 开始检查更新" + checkNum);
                SophixManager.getInstance().queryAndLoadNewPatch();

            } else if (TextUtils.isEmpty(newTime) || timeCompare.getDifference() >= 1) {
                Log.d("Sophix", "checkPatchUpdate: 超过一天了，开始检查更新");
                new SharedPreferencesUtil(this).setString("lastCheckTime", currentTime);
                new SharedPreferencesUtil(this).setInt("checkNum", 0);
                SophixManager.getInstance().queryAndLoadNewPatch();
            } else {
                Log.d("Sophix", "没有更新，上一次更新时间：" + newTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        // The base initView must run first, because at_account, et_password and the other views it
        // sets up are used below.
        super.initView();
        sendSmsButton = findViewById(R.id.bt_sendsms);
        SharedPreferencesUtil s = new SharedPreferencesUtil(this);
        String fdAuthentication = s.getString("fdAuthentication", "");
        // A stored "fdAuthentication" value carrying the "tokenExpire" marker shows the text after
        // the marker, or a default expiry message. The value is then cleared so the toast appears
        // only once. Example: "xtokenExpireSession ended" splits into ["x", "Session ended"] and
        // shows "Session ended"; "xtokenExpire" splits into just ["x"] because split drops
        // trailing empty strings, so the default message appears.
        if (StringUtil.isNotNull(fdAuthentication) && fdAuthentication.contains("tokenExpire")) {
            String[] split = fdAuthentication.split("tokenExpire");
            if (split.length > 1) {
                ToastUtil.shortToast(this, split[1]);
            } else {
                ToastUtil.shortToast(this, "当前会话已过期请重新登录!");
            }
            s.setString("fdAuthentication", "");
        }
        initRememberPassword();

        // URLs must be set up before DEFAULT_ENVIRONMENT and the login URL are used here and in
        // later steps.
        if (!HouseUrlManager.ISINIT) {
            HouseUrlManager.initUrl(HouseUrlManager.DEFAULT_ENVIRONMENT, HouseApplication.getHouseApplicationContext());
        }

        // The SMS-code button is wired only when the environment is not REAL and the device is
        // online; otherwise its click does nothing from here.
        if (HouseUrlManager.DEFAULT_ENVIRONMENT != HouseUrlManager.Environment.REAL && NetConnectionUtil.isConnected(this)) {
            findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
            changeSmsView = findViewById(R.id.tv_changesms);

            sendSmsButton.setOnClickListener(v -> {
                // initArguments always installs NewAgSsoAccountLoginMethod, so this check passes
                // unless the base class swaps the method.
                if (mLoginMethod instanceof NewAgSsoAccountLoginMethod) {
                    String account = at_account.getText().toString().trim();
                    Disposable d = ((NewAgSsoAccountLoginMethod) mLoginMethod).getSmsVerifcode(account)
                            .subscribe(
                                    result -> {
                                        if (result.isSuccess()) {
                                            // Stores the send time in "SEND_SMS_TIME" in
                                            // application-wide preferences.
                                            new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext()).setLong("SEND_SMS_TIME", System.currentTimeMillis());
                                            // The countdown runs 5 * 60 * 1000 = 300000 ms with a
                                            // tick every 1000 ms, so the label counts down from
                                            // about 299 seconds while the button stays disabled;
                                            // onFinish restores the label and enables the button
                                            // again.
                                            smsCountDownTimer = new CountDownTimer(5 * 60 * 1000, 1000) {
                                                public void onTick(long millisUntilFinished) {
                                                    sendSmsButton.setEnabled(false);
                                                    sendSmsButton.setText("已发送(" + millisUntilFinished / 1000 + ")");
                                                }

                                                public void onFinish() {
                                                    sendSmsButton.setEnabled(true);
                                                    sendSmsButton.setText("发送验证码");
                                                }
                                            }.start();
                                        } else {
                                            ToastUtil.shortToast(JSLoginActivity.this, "发送失败，错误信息为：" + result.getMessage());
                                        }
                                    },
                                    throwable -> {
                                        throwable.printStackTrace();
                                        ToastUtil.shortToast(JSLoginActivity.this, "发送失败，错误信息为：" + throwable.getMessage());
                                        setViewLoading(false);
                                    });
                    // The SMS request shares mCompositeDisposable with the login chain, so a
                    // login() call, which clears it, also disposes a pending SMS request.
                    mCompositeDisposable.add(d);
                }
            });
        }

        if (isFormLaunch) {
            if (HouseUrlManager.DEFAULT_ENVIRONMENT == HouseUrlManager.Environment.REAL) {
            }
        }
        // Makes the status bar transparent over the login layout.
        setStatusBarColor(Color.TRANSPARENT);
    }


    @Override
    protected void login() {
        // A new AgTokenInterceptor is installed on every attempt, before any login request is
        // built.
        LoginManager.getInstance().setTokenInterceptor(new AgTokenInterceptor());
        String userName = at_account.getText().toString();
        String pwd = et_password.getText().toString();

        mLoginMethod.setParams(userName, pwd);
        setViewLoading(true);
        // Clearing disposes any subscription still running from an earlier attempt or SMS request,
        // so late results cannot overwrite the new attempt's UI state.
        mCompositeDisposable.clear();

        // Offline, the login result goes straight into processLoginChain; every network stage
        // there checks connectivity and passes the result through unchanged.
        if (!NetConnectionUtil.isConnected(this)) {
            Observable<ApiResult<User>> resultObservable = LoginManager.getInstance().login(mLoginMethod, true);
            processLoginChain(resultObservable);
            return;
        }

        if (mLoginMethod instanceof NewAgSsoAccountLoginMethod) {
            // The first online SSO attempt is sent with setIsKicking(true); its result is
            // inspected here before the common chain runs.
            Disposable d = LoginManager.getInstance().login(((NewAgSsoAccountLoginMethod) mLoginMethod).setIsKicking(true), false).subscribe(result -> {
                // A successful result is wrapped with Observable.just, so it goes through the same
                // chain as the other paths.
                if (result.isSuccess() && result.getData() != null) {
                    processLoginChain(Observable.just(result));
                } else if (result.getCode() == 3011) {
                    Gson gson = new Gson();
                    Type t = new TypeToken<Pair<String, String>>() {
                    }.getType();
                    Pair<String, String> pair = gson.fromJson(result.getMessage(), t);
                    String msg = pair.first;
                    String usersTokenPswId = pair.second;
                    DialogUtil.MessageBoxCannotCancel(this, "提示", msg
                            , (dialog, which) -> {
                                dialog.dismiss();
                                Observable<ApiResult<User>> resultObservable = LoginManager.getInstance().login(((NewAgSsoAccountLoginMethod) mLoginMethod).setRandomCode(usersTokenPswId), false);
                                processLoginChain(resultObservable);
                            }, (dialog, which) -> {
                                dialog.dismiss();
                                setViewLoading(false);
                            });

                } else {
                    processLoginChain(Observable.just(result));
                }
            }, throwable -> {
                throwable.printStackTrace();
                String msg = throwable.getMessage();
                if (throwable instanceof ConnectException) {
                    msg = getString(R.string.login_toast_login_failed_connect);
                } else if (throwable instanceof SocketTimeoutException) {
                    msg = getString(R.string.login_toast_login_failed_timeout);
                } else if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.login_toast_login_failed);
                } else if (msg.contains("登陆")){
                    msg = msg.replace("登陆","登录");
                }
                ToastUtil.shortToast(JSLoginActivity.this, "登录失败，错误信息为：" + msg);
                setViewLoading(false);
            });
            mCompositeDisposable.add(d);
            return;
        }
        // Online logins with any method other than NewAgSsoAccountLoginMethod skip the 3011
        // handling and enter the chain directly.
        Observable<ApiResult<User>> resultObservable = LoginManager.getInstance().login(mLoginMethod, true);
        processLoginChain(resultObservable);
    }


    @SuppressLint("CheckResult")
    private void processLoginChain(Observable<ApiResult<User>> resultObservable) {
        // One repository instance serves all the stages that use it.
        UserInfoRepository userInfoRepository = new UserInfoRepository();
        Disposable d = resultObservable.flatMap(new Function<ApiResult<User>, ObservableSource<ApiResult<User>>>() {
            @SuppressLint("CheckResult")
            @Override
            public ObservableSource<ApiResult<User>> apply(@NonNull ApiResult<User> userApiResult) throws Exception {
                if (userApiResult.isSuccess() && userApiResult.getData() != null && NetConnectionUtil.isConnected(getApplicationContext())) {
                    return userInfoRepository.getAllowTaskDownload(userApiResult);
                }
                return Observable.just(userApiResult);
            }
        }).flatMap(userApiResult -> {
            if (userApiResult.isSuccess() && userApiResult.getData() != null && NetConnectionUtil.isConnected(getApplicationContext())) {
                return userInfoRepository.getPublishKey(userApiResult);
            }
            return Observable.just(userApiResult);
        })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> userApiResult) throws Exception {
                        if (userApiResult.isSuccess() && userApiResult.getData() != null && NetConnectionUtil.isConnected(getApplicationContext())) {
                            // A fresh NewAgSsoAccountLoginMethod is used for user info and roles
                            // whatever mLoginMethod is, with this activity passed as the context.
                            NewAgSsoAccountLoginMethod loginMethod = new NewAgSsoAccountLoginMethod();
                            return loginMethod.getUserInfo(userApiResult, JSLoginActivity.this);
                        }
                        return Observable.just(userApiResult);
                    }
                })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> user) throws Exception {
                        if (user.isSuccess() && user.getData() != null && NetConnectionUtil.isConnected(getApplicationContext())) {
                            NewAgSsoAccountLoginMethod loginMethod = new NewAgSsoAccountLoginMethod();
                            return loginMethod.getUserRole(user);
                        }
                        return Observable.just(user);
                    }
                })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> userApiResult) throws Exception {
                        if (userApiResult.isSuccess() && userApiResult.getData() != null && NetConnectionUtil.isConnected(getApplicationContext())) {
                            return userInfoRepository.getDataVerifyStatus(userApiResult);
                        }
                        return Observable.just(userApiResult);
                    }
                })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> userApiResult) throws Exception {
                        if (userApiResult.isSuccess() && userApiResult.getData() != null && NetConnectionUtil.isConnected(getApplicationContext())) {
                            return userInfoRepository.getOrgRankAreaCode(userApiResult);
                        }
                        return Observable.just(userApiResult);
                    }
                })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> userApiResult) throws Exception {
                        if (userApiResult.getData() != null && userApiResult.isSuccess() && NetConnectionUtil.isConnected(getApplicationContext())) {
                            return userInfoRepository.getOrgRankAreaRang(userApiResult);
                        }
                        return Observable.just(userApiResult);
                    }
                })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> userApiResult) throws Exception {
                        if (userApiResult.getData() != null && userApiResult.isSuccess() && NetConnectionUtil.isConnected(getApplicationContext())) {
                            return userInfoRepository.getQualityInspectOnetouchAllowed(userApiResult);
                        }
                        return Observable.just(userApiResult);
                    }
                })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> userApiResult) throws Exception {
                        if (userApiResult.getData() != null && userApiResult.isSuccess() && NetConnectionUtil.isConnected(getApplicationContext())) {
                            // The "shidianquxian" dictionary is downloaded only when the local
                            // copy is null or empty, and the download returns the user result so
                            // the chain continues. updateCountryFormFlag later reads this
                            // dictionary.
                            List<DictItem> city = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext()).getDictItemByParentTypeCode("shidianquxian");
                            if (city == null || city.size() == 0) {
                                return AgInjection.provideDictRepository(JSLoginActivity.this).getDictItemsAndSaveReturnUser("shidianquxian", userApiResult);
                            }
                        }
                        return Observable.just(userApiResult);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (ApiResult<User> userApiResult) -> {
                            if (userApiResult.isSuccess() && userApiResult.getData() != null) {

                                User user = userApiResult.getData();
                                // A user with no organizations is rejected, because onLoginSuccess
                                // and jumpToMain both read organization 0. Offline logins with
                                // stale local data end here too.
                                if (user.getOrganizations().size() == 0) {
                                    ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "用户组织信息为空，请连接网络后重试登录");
                                    setViewLoading(false);
                                    return;
                                }

                                // initRole reads roles from LoginManager.getCurrentUser(), not
                                // from the user in this result.
                                initRole();


                                // Roles flagged isDanger or isDanger_QC are refused offline; this
                                // check runs after initRole has set those flags.
                                if (UserConstant.isDanger || UserConstant.isDanger_QC) {
                                    if (!NetConnectionUtil.isConnected(getApplicationContext())) {
                                        ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), "当前登录角色不支持离线登录，请连接网络后重试");
                                        setViewLoading(false);
                                        return;
                                    }
                                }


                                // Online, login goes on only through noNewVersion. haveNewVersion
                                // stops loading and leaves the update flow to the update manager,
                                // and an error shows its message.
                                if (NetConnectionUtil.isConnected(getApplicationContext())) {
                                    checkVersionUpdate(new AgApkUpdateManager.UpdateCallBack() {
                                        @Override
                                        public void haveNewVersion() {
                                            setViewLoading(false);
                                        }

                                        @Override
                                        public void noNewVersion() {
                                            //登录 进入主页
                                            onLoginSuccess(user);
                                        }

                                        @Override
                                        public void onThorwable(String msg) {
                                            ToastUtil.shortToast(BaseApplication.getHouseApplicationContext(), msg);
                                            setViewLoading(false);
                                        }
                                    });
                                } else {
                                    // Offline logins skip the version check entirely.
                                    onLoginSuccess(user);
                                }
                            } else {
                                // Unsuccessful results show the server message, or the generic
                                // failure string when that message is empty.
                                String msg = userApiResult.getMessage();
                                Toast.makeText(JSLoginActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.login_toast_login_failed) : msg, Toast.LENGTH_SHORT).show();
                                setViewLoading(false);
                            }
                        },
                        throwable -> {
                            throwable.printStackTrace();
                            String msg = throwable.getMessage();
                            if (throwable instanceof ConnectException) {
                                msg = getString(R.string.login_toast_login_failed_connect);
                            } else if (throwable instanceof SocketTimeoutException) {
                                msg = getString(R.string.login_toast_login_failed_timeout);
                            } else if (TextUtils.isEmpty(msg)) {
                                msg = getString(R.string.login_toast_login_failed);
                            } else if (msg.contains("登陆")){
                                msg = msg.replace("登陆","登录");
                            }

                            Toast.makeText(JSLoginActivity.this, "登录失败，错误信息为：" + msg, Toast.LENGTH_SHORT).show();
                            setViewLoading(false);
                        });
        mCompositeDisposable.add(d);
    }

    /**
     * updateCountryFormFlag runs first so the country-form flags are set before anything reads
     * them. Offline: if offline mode is allowed, OFFLINE becomes true and is saved under
     * "offline"; if not, only a warning is shown. Online: OFFLINE is reset to false only when
     * offline mode is not allowed, so with offline allowed it keeps its earlier value. The
     * auto-login checkbox state is saved to the login settings last.
     */
    private void onLoginSuccess(User user) {
        //更新区县标志位
        updateCountryFormFlag(user);
        // Organization 0 exists because the chain subscriber rejects users with no organizations.
        Organization organization = user.getOrganizations().get(0);
        UserConstant.orgRank = organization.getOrgRank();
        UserConstant.unitGbSysCode = organization.getUnitGbSysCode();

        if (!NetConnectionUtil.isConnected(getApplicationContext())) {
            if (HouseUrlManager.IS_ALLOW_OFFLINE) {
                HouseUrlManager.OFFLINE = true;
                new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext()).setBoolean("offline", HouseUrlManager.OFFLINE);
            } else {
                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "当前网络信号差，离线登录情况下大部分功能将无法使用。");
            }
        } else {
            if (!HouseUrlManager.IS_ALLOW_OFFLINE) {
                HouseUrlManager.OFFLINE = false;
                new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext()).setBoolean("offline", HouseUrlManager.OFFLINE);
            }
        }

        showPostLogin();
        LoginSettings settings = LoginManager.getInstance().getSettings();
        settings.setAutoLogin(cb_auto_login.isChecked());
        LoginManager.getInstance().saveSettings(settings);
    }


    //初始化角色信息
    public void initRole() {
        UserConstant.isAdmin = false;
        UserConstant.isDanger_Admin = false;
        UserConstant.isDistrict = false;
        UserConstant.isDanger_District = false;
        UserConstant.isOrdinary = false;
        UserConstant.isSurvey = false;
        UserConstant.isCheck = false;
        UserConstant.isQC = false;
        UserConstant.isDanger = false;

        UserConstant.isDanger_QC = false;
        UserConstant.isDanger_Ordinary = false;


        RealmList<Role> currentRole = LoginManager.getInstance().getCurrentUser().getRole();
        // With no role list at all, the user is treated as ordinary.
        if (currentRole == null) {
            UserConstant.isOrdinary = true;
        } else {
            for (Role role : currentRole) {
                if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("admin")) {
                    UserConstant.isAdmin = true;
                }
                if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("district")) {
                    UserConstant.isDistrict = true;
                }
                if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("yhpcordinary")) {
                    UserConstant.isDanger_Ordinary = true;
                } else if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("ordinary")) {
                    UserConstant.isOrdinary = true;
                }
                if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("survey")) {
                    UserConstant.isSurvey = true;
                }
                if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("check")) {
                    UserConstant.isCheck = true;
                }

                // "screen" and "yhpc-inspector" both set isDanger; only "yhpc-inspector" also sets
                // isDanger_Check.
                if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("screen")) {
                    UserConstant.isDanger = true;
                }
                if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("yhpc-inspector")) {
                    UserConstant.isDanger = true;
                    UserConstant.isDanger_Check = true;
                }

                //排查管理，独立的角色
                if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("paichaguanli")) {
                    UserConstant.isDanger_District = true;
                }
                //管理员，独立的角色
                if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("yhpcadmgr")) {
                    UserConstant.isDanger_Admin = true;
                }
                //质控员，独立的角色
                if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("yhpcqc")) {
                    UserConstant.isDanger_QC = true;
                } else if (!TextUtils.isEmpty(role.getOrgRoleCode()) && role.getOrgRoleCode().contains("qc-")) {
                    UserConstant.isQC = true;
                }
            }
        }
    }

    /**
     * Sets the two static country-form flags from the first organization's unitGbSysCode. A null
     * user, no organizations, or a code shorter than six characters returns early and leaves the
     * flags at their previous values. Otherwise both flags are set to true, and both are cleared
     * as soon as a "shidianquxian" dictionary value equals the first six characters of the code.
     * Example: "3201020000" becomes "320102"; a dictionary value "320102" clears both flags, while
     * a missing or empty dictionary leaves them true.
     */
    private void updateCountryFormFlag(User user) {
        if (user == null) {
            return;
        }
        RealmList<Organization> organizations = user.getOrganizations();


        String gbCode = "";
        if (organizations != null && organizations.size() > 0) {
            Organization organization = organizations.get(0);
            gbCode = organization.getUnitGbSysCode();
        }

        if (StringUtil.isNotEmpty(gbCode) && gbCode.length() >= 6) {
            //先设置真，如果在市点区县字典中匹配到，才设置为假
            HouseUrlManager.IS_COUNTRY_FORM = true;
            HouseUrlManager.IS_COUNTRY_FORM_ACCOUNT = true;
        } else {
            return;
        }
        gbCode = gbCode.substring(0, 6);

        List<DictItem> cities = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext()).getDictItemByParentTypeCode("shidianquxian");

        if (cities != null) {
            for (DictItem city : cities) {
                // Null entries in the dictionary list are skipped, not compared.
                if (city == null) {
                    continue;
                }
                if (StringUtil.isTwoStringEqual(city.getValue(), gbCode)) {
                    HouseUrlManager.IS_COUNTRY_FORM = false;
                    HouseUrlManager.IS_COUNTRY_FORM_ACCOUNT = false;
                    return;
                }
            }
        }
    }

    /*android 6.0以上需手动申请的权限*/
    private void requestStartupPermissions() {
        // Called on every onResume, so the request is repeated each time the screen returns to the
        // foreground.
        PermissionUtil.instance().with(this)
                .permissions(
                        Manifest.permission.CAMERA,//相机获取
                        Manifest.permission.ACCESS_COARSE_LOCATION,//还需获取定位权限
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.RECORD_AUDIO,//录音
                        Manifest.permission.ACCESS_NETWORK_STATE,//网络状态
                        Manifest.permission.INTERNET,//网络访问
                        Manifest.permission.READ_PHONE_STATE,//读取手机信息
                        Manifest.permission.READ_EXTERNAL_STORAGE,//外部存储的读写权限
                        Manifest.permission.ACCESS_COARSE_LOCATION,//地图定位所需要的权限
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)//写权限
                .check(this::checkPermissionResult);
    }

    /**
     * 权限回调
     */
    private void checkPermissionResult(List<String> list) {
        // Shows the warning when the callback list is null or has fewer than ten entries.
        if (list == null || list.size() < 10) {
            ToastUtil.shortToast(this, "请打开系统设置，并授予相关权限,拒绝权限不能使用更新和表单功能");
        }
    }

    private void requestStoragePermissions(boolean relogin) {
        // Uses request code 101; onRequestPermissionsResult forwards results to PermissionUtil.
        PermissionUtil.instance().with(this)
                .permissions(
                        Manifest.permission.READ_PHONE_STATE,  // 读取手机状态权限
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, //写权限
                        Manifest.permission.READ_EXTERNAL_STORAGE //读权限
                )
                .requestCode(101)
                .check(list -> {
                    // Setup runs only when the callback list holds both storage permissions, and
                    // then only once per activity unless relogin is true; isInit is set at the end
                    // to mark it done.
                    if (list != null && list.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && list.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (!isInit || relogin) {
                            // Creates the task image and vector directories when they are missing.
                            File img = new File(TaskConstant.IMG_PATH);
                            if (!img.exists()) {
                                img.mkdirs();
                            }
                            File vec = new File(TaskConstant.VEC_PATH);
                            if (!vec.exists()) {
                                vec.mkdirs();
                            }

                            //设置日志缓存文件夹,存在则清除
                            File cacheFile = new File(Environment.getExternalStorageDirectory() + "/" + AppUtils.getApplicationName() + "/cache/log");
                            // Starts log saving into the app's cache/log folder and clears it
                            // first, as setCleanCache(true) requests.
                            LogSaveManager.getInstance(HouseApplication.application).setCleanCache(true).setCacheFile(cacheFile).start();
                            // A ".nomedia" file tells the Android media scanner to skip the app
                            // folder; a failure to create it is only logged.
                            File file = new File(Environment.getExternalStorageDirectory() + "/" + AppUtils.getApplicationName() + "/" + ".nomedia");
                            if (!file.exists()) {
                                try {
                                    file.createNewFile();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs the update check with no callback, so nothing follows its
                            // result here.
                            checkAppUpdate();
                            isInit = true;
                        }
                    }
                });
    }

    /**
     * Lollipop and newer use DisplayUtils.setStatusBarTransparentLollipop with the color, KitKat
     * uses the plain transparent call, and older versions skip both; the tint manager is then
     * enabled with the same color.
     */
    protected void setStatusBarColor(int statusColor) {
        tintManager = new SystemBarTintManager(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DisplayUtils.setStatusBarTransparentLollipop(this, statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DisplayUtils.setStatusBarTransparent(this);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(statusColor);
    }

    @Override
    protected void initArguments() {
        // Always installs the SSO account method; initView and login() check for this type.
        mLoginMethod = new NewAgSsoAccountLoginMethod();
        isFormLaunch = getIntent().getBooleanExtra("IS_FORM_LAUNCHACTIVITY", false);
    }

    @SuppressLint({"MissingPermission", "CheckResult"})
    @Override
    public void jumpToMain() {
        // Role flags, country-form flags and org rank are worked out again from the stored current
        // user; this expects that user to have at least one organization.
        initRole();
        updateCountryFormFlag(LoginManager.getInstance().getCurrentUser());
        Organization organization = LoginManager.getInstance().getCurrentUser().getOrganizations().get(0);
        UserConstant.orgRank = organization.getOrgRank();
        UserConstant.unitGbSysCode = organization.getUnitGbSysCode();

        WebLayerRepository webLayerRepository = new WebLayerRepository();
        // The connectivity flag tells getEnvironment whether it may go to the network.
        Disposable disposable = webLayerRepository.getEnvironment(NetConnectionUtil.isConnected(getApplicationContext()), HouseApplication.getHouseApplicationContext())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                apiResult -> {
                    if (apiResult.isSuccess() && apiResult.getData() != null) {
                        try {
                            // province, city and zoneInfo are required, so getString throws when
                            // one is missing and the catch shows the area-code error. xzqdm uses
                            // optString and becomes an empty string when absent.
                            JSONObject jsonobject = new JSONObject(apiResult.getData());
                            String suggestProvinceCode = jsonobject.getString("province");
                            String citycode = jsonobject.getString("city");
                            String xzqdm = jsonobject.optString("xzqdm");
                            String zoneInfo = jsonobject.getString("zoneInfo");

                            HouseUrlManager.resetMapUrl(suggestProvinceCode, citycode);
                            HouseUrlManager.zoneInfo = zoneInfo;
                            HouseUrlManager.userAreaCode = xzqdm;
                            new SharedPreferencesUtil(JSLoginActivity.this).setString("xzqdm", xzqdm);
                            new SharedPreferencesUtil(JSLoginActivity.this).setString("zoneInfo", zoneInfo);
                            // A province or city value containing "null" is stored with that text
                            // removed; otherwise the part from the first "_" on is stored.
                            // Example: "js_32" is stored as "_32". A value with no "_" makes
                            // substring throw, which the catch turns into the error toast.
                            new SharedPreferencesUtil(JSLoginActivity.this).setString("province", suggestProvinceCode.contains("null") ? suggestProvinceCode.replace("null", "") : suggestProvinceCode.substring(suggestProvinceCode.indexOf("_")));
                            new SharedPreferencesUtil(JSLoginActivity.this).setString("city", citycode.contains("null") ? citycode.replace("null", "") : citycode.substring(citycode.indexOf("_")));

                            // Dictionary and area loading starts only after the environment values
                            // are stored.
                            loadDictsAndArea();

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.shortToast(JSLoginActivity.this, "获取行政区编号错误");
                            setViewLoading(false);
                        }
                    } else if (4096 == apiResult.getCode()) {
                        ToastUtil.shortToast(JSLoginActivity.this, apiResult.getMessage());
                        setViewLoading(false);
                    } else {
                        ToastUtil.shortToast(JSLoginActivity.this, "获取行政区编号错误");
                        setViewLoading(false);
                    }
                },
                throwable -> {
                    ToastUtil.shortToast(JSLoginActivity.this, "获取行政区编号错误");
                    setViewLoading(false);
                });
        mCompositeDisposable.add(disposable);
    }


    @SuppressLint("CheckResult")
    private void loadDictsAndArea() {
        EasyHttp.getInstance().setBaseUrl(HouseUrlManager.getBaseUrl());
        HouseUrlManager.DICTPREPARE = false;
        AgDictRepository dictRepository = AgInjection.provideDictRepository(JSLoginActivity.this);
        dictRepository.updateDicts(HouseApplication.getHouseApplicationContext()).subscribe(
                dictItemListMap -> {
                    HouseUrlManager.dicLoaded();
                }, throwable -> {
                    throwable.printStackTrace();
                    HouseUrlManager.dicLoaded();
                    LogSaveManager.getInstance(BaseApplication.application).saveLog("JSLoginActivity", "获取字典失败");
                    LogSaveManager.getInstance(BaseApplication.application).saveLog("JSLoginActivity", throwable.getMessage());

                    // After a failed update, the user is warned only if checkDict reports missing
                    // dictionaries; the text depends on whether the session is offline.
                    if (!dictRepository.checkDict(JSLoginActivity.this)) {
                        if (HouseUrlManager.OFFLINE) {
                            ToastUtil.shortToast(this, "部分字典缺失或已经过期，可能会影响您正常调查，建议连接网络重新登录");
                        } else {
                            ToastUtil.shortToast(this, "部分字典获取失败，可能会影响您正常调查，建议重新登录");
                        }
                    }
                }
        );
        dictRepository.initAreaDic(HouseApplication.getHouseApplicationContext())
                .subscribe(
                        observable -> {
                            HouseUrlManager.dicLoaded();
                            if (!areaDictLoaded) {
                                areaDictLoaded = true;
                            }
                        },
                        throwable -> {
                            HouseUrlManager.dicLoaded();
                            throwable.printStackTrace();
                            if (!areaDictLoaded) {
                                areaDictLoaded = true;
                            }

                            LogSaveManager.getInstance(BaseApplication.application).saveLog("JSLoginActivity", "获取行政区划失败");
                            LogSaveManager.getInstance(BaseApplication.application).saveLog("JSLoginActivity", throwable.getMessage());
                        }
                );

        loadCurrentUserInfo();
    }

    @SuppressLint({"MissingPermission", "CheckResult"})
    private void loadCurrentUserInfo() {
        if (NetConnectionUtil.isConnected(this)) {
            UserInfoRepository localDataSource = new UserInfoRepository();
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("正在获取用户信息");
            dialog.show();

            Disposable disposable = localDataSource.getOrgAllPath().observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> stringApiResult) throws Exception {
                            // orgAllPath is saved only on success; a failure here does not stop
                            // the user-info request.
                            if (stringApiResult.isSuccess()) {
                                new SharedPreferencesUtil(JSLoginActivity.this).setString("orgAllPath", stringApiResult.getData());
                            }

                        }
                    }, Throwable::printStackTrace);
            mCompositeDisposable.add(disposable);
            disposable = localDataSource.getCurrentUserInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap((result) -> {
                        String accountId = new SharedPreferencesUtil(getApplicationContext()).getString("ACCOUNT_ID", "");
                        String systemId = new SharedPreferencesUtil(getApplicationContext()).getString("SYSTEM_ID", "");
                        String type = new SharedPreferencesUtil(getApplicationContext()).getString("ACCOUNT_TYPE", "");
                        return localDataSource.checkPasswordExpired(result, accountId, type, systemId);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            (ApiResult<UserInfo> result) -> {
                                dialog.dismiss();
                                setViewLoading(false);
                                if (result == null || !result.isSuccess()) {
                                    if (4096 == result.getCode()) {
                                        ToastUtil.shortToast(JSLoginActivity.this, result.getMessage());
                                    } else {
                                        ToastUtil.shortToast(JSLoginActivity.this, "获取用户信息失败请重新登录!" + ":" + result.getMessage());
                                    }
                                } else {
                                    UserInfo userInfo = result.getData();
                                    saveUserInfo(userInfo, true);
                                    // An SMS login counts as strong whatever text is in the
                                    // password field.
                                    boolean isStrongPassword = HouseUrlManager.IS_SMS_LOGIN || isStrongPassword(et_password.getText().toString());
                                    HouseUrlManager.IS_FORCE_PASSWROD = userInfo.isPasswordForceChange();
                                    if (userInfo.isExpired()) {
                                        ToastUtil.shortToast(JSLoginActivity.this, "当前密码已过期，请重新修改密码！");
                                        Intent intent = new Intent(this, SelfProActivity.class);
                                        startActivityForResult(intent, 2200);
                                    } else if (userInfo.isPasswordForceChange() && !StringUtil.isTwoStringEqual("1", userInfo.getPasswordChangeStatus())) {
                                        ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "密码强度弱，请重新修改密码！");
                                        Intent intent = new Intent(this, SelfProActivity.class);
                                        startActivityForResult(intent, 2200);
                                    } else if (!TextUtils.isEmpty(userInfo.getNickName())
                                            && !TextUtils.isEmpty(userInfo.getMobile())
                                            && !TextUtils.isEmpty(userInfo.getIdCardNo())
                                            && (!TextUtils.isEmpty(userInfo.getUserDescribe()) || !HouseUrlManager.IS_COUNTRY_FORM)
                                            && isStrongPassword) {
                                        Intent intent = new Intent(this, HouseMainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } else if (!HouseUrlManager.OFFLINE) {
                                        if (!isStrongPassword) {
                                            ToastUtil.shortToast(this, "请先完善个人信息和重新设置密码再进行调查!");
                                        } else {
                                            ToastUtil.shortToast(this, "请先完善个人信息进行调查!");
                                        }
                                        Intent intent = new Intent(this, SelfProActivity.class);
                                        intent.putExtra("oldPassWordStrong", isStrongPassword);
                                        startActivityForResult(intent, 2200);
                                    } else {
                                        Intent intent = new Intent(this, HouseMainActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                }
                            },
                            throwable -> {
                                dialog.dismiss();
                                setViewLoading(false);
                                throwable.printStackTrace();
                                ToastUtil.shortToast(JSLoginActivity.this, "获取用户信息失败请重新登录!");
                            });
            mCompositeDisposable.add(disposable);
        } else {
            try {
                // Local lookup by the current user's id; any failure is only logged, and the main
                // screen opens either way.
                UserinfoLocalDataSource localDataSource = new UserinfoLocalDataSource();
                Map<String, String> params = new HashMap<>();
                params.put("userId", LoginManager.getInstance().getCurrentUser().getUserId());
                UserInfo userInfo = localDataSource.getUserInfoById(params);
                // false because this info already came from local storage.
                saveUserInfo(userInfo, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(new Intent(this, HouseMainActivity.class));
        }
    }

    /**
     * The whole string must be at least eight characters drawn from letters, digits, underscore
     * and \W characters. The lookaheads reject strings made only of lowercase letters and digits,
     * only letters, or only uppercase letters and digits. Example: "Abcdefg1" and "abcdefg!" pass,
     * while "abcdefg1", "Abcdefgh" and "ABCDEFG1" fail.
     */
    private boolean isStrongPassword(String password) {
        String strictRegex = "^(?![a-z0-9]+$)(?![A-Za-z]+$)(?![A-Z0-9]+$)[a-zA-Z0-9\\W\\_]{8,}$";
        if (Pattern.matches(strictRegex, password)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the remember flag and, when it is set, fills the password field from the last user.
     * The flag is written back so the key exists afterward. Clicking the row flips the field,
     * saves it, and then clicks the checkbox so its check state toggles in step.
     */
    private void initRememberPassword() {

        SharedPreferencesUtil sharedPrefs = new SharedPreferencesUtil(this);
        rememberPassword = sharedPrefs.getBoolean("isRemenber", false);
        User user = LoginManager.getInstance().getLastUser(true);
        if (user != null && rememberPassword) {
            et_password.setText(user.getLoginPwd());
        }
        sharedPrefs.setBoolean("isRemenber", rememberPassword);
        cb_remember_password = findViewById(R.id.cb_remember_password);
        cb_remember_password.setChecked(rememberPassword);
        ll_remember_password = findViewById(R.id.ll_remember_password);
        //记住密码
        ll_remember_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rememberPassword = !rememberPassword;
                sharedPrefs.setBoolean("isRemenber", rememberPassword);
                cb_remember_password.performClick();
            }
        });
    }


    //检测检查更新
    protected boolean isInit = false;

    @Override
    protected NewBaseLoginActivity.LoginViewSettings initSettings() {
        requestStoragePermissions(false);
        LoginSettings settings = new LoginSettings(HouseUrlManager.getLoginUrl(), HouseUrlManager.getLoginUrl(), false);
        LoginManager.getInstance().getSettings(settings);

        NewBaseLoginActivity.LoginViewSettings loginViewSettings = super.initSettings();
        loginViewSettings.checkAutoLogin = false;
        return loginViewSettings;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for the startup permissions on every resume.
        requestStartupPermissions();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (apkUpdateManager != null) {
            apkUpdateManager.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 2200) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(JSLoginActivity.this, HouseMainActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 检查版本更新
     */
    private void checkAppUpdate() {
        checkVersionUpdate((AgApkUpdateManager.UpdateCallBack) null);
    }

    /**
     * Each call builds a new ApkUpdateManager, replacing the one onActivityResult forwards to. The
     * static onUpdateDismissed is passed as its dismiss callback.
     */
    private void checkVersionUpdate(AgApkUpdateManager.UpdateCallBack callBack) {
        apkUpdateManager = new ApkUpdateManager(this, "1", JSLoginActivity::onUpdateDismissed);
        AgApkUpdateManager.checkVersionUpdate(this, apkUpdateManager, callBack);
    }

    private static void onUpdateDismissed() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        // Passes results on to PermissionUtil, which made the requests issued through check.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops countdown ticks from touching the button after the activity is
        // destroyed.
        if (smsCountDownTimer != null) {
            smsCountDownTimer.cancel();
        }
        // PermissionUtil is released before the base onDestroy runs.
        PermissionUtil.destroy();
        super.onDestroy();
    }

    /**
     * Writes the profile fields to preferences under the keys shown, including "moible" as
     * written, together with an MD5 of whatever is currently in the password field. When
     * canSaveLocal is true the info is also written through UserinfoLocalDataSource; the online
     * path passes true and the offline path false.
     */
    protected void saveUserInfo(UserInfo info, boolean canSaveLocal) {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
        sharedPreferencesUtil.setString("userName", info.getNickName());
        sharedPreferencesUtil.setString("idCardNo", info.getIdCardNo());
        sharedPreferencesUtil.setString("moible", info.getMobile());
        sharedPreferencesUtil.setString("userDescribe", info.getUserDescribe());
        sharedPreferencesUtil.setString("userPassWord", MD5Util.Md5Encrypt(et_password.getText().toString()));
        if (canSaveLocal) {
            UserinfoLocalDataSource userinfoLocalDataSource = new UserinfoLocalDataSource();
            userinfoLocalDataSource.saveUserInfo(info);
        }
    }
}
