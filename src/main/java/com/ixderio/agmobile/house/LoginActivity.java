/*
 * Runs the single-page SSO login screen and carries the user from entering credentials to opening
 * HouseMainActivity. On creation it may query a hot patch and checks the offline H5 files.
 * initView shows any stored session-expiry message, restores a remembered password and, in the
 * REAL environment when launched from the launch activity, probes the server hosts to pick which
 * addresses HouseUrlManager uses. login() sends the credentials through mLoginMethod, and
 * userInfoApiResult chains server calls that fill in the User before showPostLogin and the saved
 * auto-login setting. jumpToMain reads the environment data, beforeJumptoHouseMain loads
 * dictionaries and, when filtering is on, three task lists that jumpToNext counts, and
 * jumpToHouseMain checks the profile and password before opening the main screen. Rx subscriptions
 * are kept in mCompositeDisposable, and login() clears it before each attempt.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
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
import com.ixderio.agmobile.common.lib.ui.progressdialog.ProgressDialogUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.common.view.imagepicker.view.SystemBarTintManager;
import com.ixderio.agmobile.house.h5offline.H5FileCopy;
import com.ixderio.agmobile.house.uploadfacility.util.MyUploadLayerRefreshManager;
import com.ixderio.agmobile.house.utils.AgApkUpdateManager;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.form.AgInjection;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.manager.WebLayerRepository;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.common.util.MD5Util;
import com.ixderio.common.common.util.NetIpAddressPingUtil;
import com.ixderio.common.dict.AgDictRepository;
import com.ixderio.common.dict.web.model.UserBridgeTaskBean;
import com.ixderio.common.dict.web.model.UserHouseTaskBean;
import com.ixderio.common.dict.web.model.UserRoadTaskBean;
import com.ixderio.common.login.AgTokenInterceptor;
import com.ixderio.common.login.BaseLoginActivity;
import com.ixderio.common.login.LoginSinglePageActivity;
import com.ixderio.common.login.NewAgSsoAccountLoginMethod;
import com.ixderio.common.logsave.LogSaveManager;
import com.ixderio.common.mine.SelfProActivity;
import com.ixderio.common.mine.model.UserInfo;
import com.ixderio.common.mine.source.UserInfoRepository;
import com.taobao.sophix.SophixManager;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import static com.ixderio.common.common.manager.HouseUrlManager.DEFAULT_ENVIRONMENT;
import static com.ixderio.common.common.manager.HouseUrlManager.OFFLINE;

/** sso登录界面
 */
public class LoginActivity extends LoginSinglePageActivity {
    /**
     * Intent extra key under which getIntent stores the class passed in by the caller.
     */
    private static final String EXTRA_NEXT_ACTIVITY = "EXTRA_NEXT_ACTIVITY";
    Button bt_sendsms;
    protected CheckBox cb_remember_password;
    protected View ll_remember_password;

    /**
     * Same as the three-argument form with isFromLaunchActivity false, so a login opened this way
     * never runs the server-address probe.
     */
    public static Intent getIntent(Context context, Class clazz) {
        return getIntent(context, clazz, false);
    }

    /**
     * The flag is stored under "IS_FORM_LAUNCHACTIVITY". initArguments reads it into isFromLaunch,
     * and initView runs ipAddressAutoSwitch only when it is true and the environment is REAL.
     */
    public static Intent getIntent(Context context, Class clazz, boolean isFromLaunchActivity) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(EXTRA_NEXT_ACTIVITY, clazz);
        intent.putExtra("IS_FORM_LAUNCHACTIVITY", isFromLaunchActivity);
        return intent;
    }
    /**
     * Number of task-list loads finished in the filter path. beforeJumptoHouseMain resets it to 0,
     * each of its three loads calls jumpToNext once, and jumpToNext moves on when the count
     * reaches 3.
     */
    private int usetTaskLoad = 0;
    private int mAllReady = 7;
    private boolean isRemember = false;
    /**
     * Countdown that keeps the send-SMS button disabled for up to 300000 ms after a code is sent.
     * It is cancelled when leaving SMS mode and in onDestroy.
     */
    private CountDownTimer mTimer;
    private boolean isGovenment= false;
    private ApkUpdateManager mApkUpdateManager;
    /**
     * Written on an io thread by ipAddressAutoSwitch. The government flag is probed only when both
     * production hosts fail.
     */
    private boolean isInterNetReachable_166 = false;
    private boolean isInterNetReachable_24 = false;
    private boolean isGovenmentReachable = false;
    /**
     * Timeout passed to each ping04 probe. The probes run one after another, up to three of them,
     * while the waiting dialog is shown.
     */
    private int timeout = 1500;
    private boolean isFromLaunch = false;

    /**
     * These four fields hold the text of the other login mode. setSendSmsBtnVisible swaps them
     * with the account and password boxes, so each mode gets its own input back when the user
     * switches.
     */
    private String mAccount_Save;
    private String mPassword_Save;
    private String mPhone_Save;
    private String mCode_Save;
    protected SystemBarTintManager tintManager;
    /**
     * Makes the area-dictionary callbacks call HouseUrlManager.dicLoaded at most once for this
     * activity instance, whether the load succeeds or fails.
     */
    private boolean mInitArea = false;
    /**
     * Set after the storage setup in requestStoragePermissions, so later non-forced grants skip
     * the folder, log and update-check work.
     */
    protected boolean isInit = false;
    /**
     * Makes initPermissions run on the first onResume only, not on every return to this screen.
     */
    private boolean mPermissionsRequested = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The patch check comes before the offline H5 version check. Both run on every creation of
        // this screen.
        checkPatchUpdate();
        H5FileCopy.checkVersion(HouseApplication.getHouseApplicationContext());
    }

    /**
     * Throttles hot-patch queries. Each call while checkNum is below 10 queries and increments the
     * counter. After that, a query runs only when lastCheckTime is empty or TimeUtil.compareDate
     * reports a difference of at least 1; that query also stores today's date and resets checkNum
     * to 0. Example: checkNum 10, difference 1 gives a query and checkNum 0, so the next ten calls
     * query again.
     */
    protected void checkPatchUpdate() {
        try {
            String currenttime = TimeUtil.getStringTimeYMD(new Date());
            SharedPreferencesUtil spUtil = new SharedPreferencesUtil(LoginActivity.this);
            String lastCheckTime = spUtil.getString("lastCheckTime", "");
            int checkNum = spUtil.getInt("checkNum",0);
            Log.d("Sophix","当前时间："+currenttime);
            Log.d("Sophix","上次更新时间："+lastCheckTime);
            // An empty lastCheckTime is replaced by today's date, so compareDate never parses an
            // empty string. The else branch tests for emptiness itself, so a missing date still
            // leads to a query.
            TimeCompare compare = TimeUtil.compareDate(TextUtils.isEmpty(lastCheckTime) ? currenttime : lastCheckTime,currenttime, 0);
            if (checkNum<10) {
                new SharedPreferencesUtil(LoginActivity.this).setInt("checkNum",checkNum + 1);
                Log.d("Sophix","checkPatchUpdate: 开始检查更新"+checkNum);
                SophixManager.getInstance().queryAndLoadNewPatch();
            } else {
                if (!TextUtils.isEmpty(lastCheckTime) && compare.getDifference()<1) {
                    Log.d("Sophix","没有更新，上一次更新时间："+lastCheckTime);
                } else {
                    Log.d("Sophix","checkPatchUpdate: 超过一天了，开始检查更新");
                    new SharedPreferencesUtil(LoginActivity.this).setString("lastCheckTime",currenttime);
                    new SharedPreferencesUtil(LoginActivity.this).setInt("checkNum",0);
                    SophixManager.getInstance().queryAndLoadNewPatch();
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        super.initView();
        // Bound here before the SMS click handler below and setSendSmsBtnVisible use it.
        bt_sendsms = findViewById(R.id.bt_sendsms);
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(LoginActivity.this);
        String content = spUtil.getString("fdAuthentication", "");
        // A stored fdAuthentication value containing the marker tokenExpire means the session
        // ended. The text after the marker is shown; if nothing follows, split returns one element
        // and the default message is shown. Example: "xtokenExpireplease log in" shows "please log
        // in".
        if(StringUtil.isNotNull(content)&&content.contains("tokenExpire")){
            String[] s = content.split("tokenExpire");
            if(s.length>1){
                ToastUtil.shortToast(LoginActivity.this,s[1]);
            }else{
                ToastUtil.shortToast(LoginActivity.this,"当前会话已过期请重新登录!");
            }
            // Cleared right after showing, so the expiry message appears only once.
            spUtil.setString("fdAuthentication","");
        }
        //记住密码
        rememberPassword();
        // Makes sure the URLs are built for DEFAULT_ENVIRONMENT before the login request or the
        // probe below read them.
        if(!HouseUrlManager.ISINIT){
            HouseUrlManager.initUrl(DEFAULT_ENVIRONMENT,HouseApplication.getHouseApplicationContext());
        }
        // The info view and the send-SMS handler are set up only outside the REAL environment and
        // only when a connection exists at this moment.
        if(HouseUrlManager.DEFAULT_ENVIRONMENT != HouseUrlManager.Environment.REAL&& NetConnectionUtil.isConnected(LoginActivity.this)){
            findViewById(R.id.tv_info).setVisibility(View.VISIBLE);
            tv_changesms = (TextView) findViewById(R.id.tv_changesms);
            bt_sendsms.setOnClickListener(v -> {
                if (mLoginMethod instanceof NewAgSsoAccountLoginMethod) {
                    String username = at_account.getText().toString().trim();
                    // Requests a code for the trimmed account text. On success the send time is
                    // saved to SEND_SMS_TIME so setSendSmsBtnVisible can resume the countdown
                    // later.
                    Disposable disposable = ((NewAgSsoAccountLoginMethod) mLoginMethod).getSmsVerifcode(username).subscribe(agSsoBaseResult -> {
                        if(agSsoBaseResult.isSuccess()){
                            new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext()).setLong("SEND_SMS_TIME", System.currentTimeMillis());
                            // 300000 ms countdown with 1000 ms ticks. The button stays disabled
                            // and shows the whole seconds left, for example 299 a second after
                            // sending, then is enabled again in onFinish.
                            mTimer = new CountDownTimer(300000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    bt_sendsms.setEnabled(false);
                                    bt_sendsms.setText("已发送("+millisUntilFinished / 1000 + ")");
                                }

                                @Override
                                public void onFinish() {
                                    bt_sendsms.setEnabled(true);
                                    bt_sendsms.setText("发送验证码");
                                }
                            }.start();
                        }else{
                            ToastUtil.shortToast(LoginActivity.this,"发送失败，错误信息为："+agSsoBaseResult.getMessage());
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        ToastUtil.shortToast(LoginActivity.this,"发送失败，错误信息为："+throwable.getMessage());
                        // Unlocks the form after a failed send so the user can try again.
                        setViewLoading(false);
                    });
                    // Tracked with the other subscriptions. A later login() clears the set, which
                    // also drops a send request that is still pending.
                    mCompositeDisposable.add(disposable);
                }
            });
        }

        // The address probe runs only for the REAL environment and only when this screen was
        // opened from the launch activity.
        if(isFromLaunch&&HouseUrlManager.DEFAULT_ENVIRONMENT == HouseUrlManager.Environment.REAL){
            ipAddressAutoSwitch();
        }


        setStatusBarColor(Color.TRANSPARENT);
    }



    @SuppressLint("CheckResult")
    private void ipAddressAutoSwitch() {
        ProgressDialog pd = new ProgressDialog(LoginActivity.this);
        pd.setMessage("网络环境配置中...");
        pd.show();
        // The emitter sends exactly one code and then completes, or sends an error if a probe
        // throws.
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
            try {
                isInterNetReachable_166 = NetIpAddressPingUtil.ping04(ServerIpAddressManger.REAL_IPHOST_166,ServerIpAddressManger.REAL_PORT,timeout);
                isInterNetReachable_24 = NetIpAddressPingUtil.ping04(ServerIpAddressManger.REAL_IPHOST_24,ServerIpAddressManger.REAL_PORT,timeout);
                if(!isInterNetReachable_166&&!isInterNetReachable_24){
                    isGovenmentReachable = NetIpAddressPingUtil.ping04(ServerIpAddressManger.GOVERNMENT_IPHOST,ServerIpAddressManger.REAL_PORT,timeout);
                }
                if(!isInterNetReachable_166&&!isInterNetReachable_24&&isGovenmentReachable){
                    //切到政务网环境
                    emitter.onNext("1");
                    emitter.onComplete();
                }else if(isInterNetReachable_166&&isInterNetReachable_24){
                    //正式环境ip1和ip2都可用
                    emitter.onNext("2");
                    emitter.onComplete();
                }else if(isInterNetReachable_166){
                    //正式环境ip1可用
                    emitter.onNext("3");
                    emitter.onComplete();
                }else if(isInterNetReachable_24){
                    emitter.onNext("4");//正式环境ip2可用
                    emitter.onComplete();
                }else{
                    emitter.onNext("5");//没有可用的ip
                    emitter.onComplete();
                }

            } catch (Exception e){
                // Any probe failure goes to the error handler, which falls back to the default
                // production setup and shows a toast.
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    // Each branch first closes the waiting dialog, so it never stays on screen.
                    pd.dismiss();
                    if(StringUtil.isTwoStringEqual(value,"1")){
                        //切到政务网环境
                        checkToGoverment();
                    }else  if(StringUtil.isTwoStringEqual(value,"2")){
                        //正式环境ip1和ip2都可用
                        ServerIpAddressManger.initIpAddress(DEFAULT_ENVIRONMENT,false);

                        HouseUrlManager.initUrl(DEFAULT_ENVIRONMENT, HouseApplication.getHouseApplicationContext());
                    }
                    else  if(StringUtil.isTwoStringEqual(value,"3")){
                        //正式环境ip1可用
                        ServerIpAddressManger.initIpAddress(DEFAULT_ENVIRONMENT,false,1);

                        HouseUrlManager.initUrl(DEFAULT_ENVIRONMENT, HouseApplication.getHouseApplicationContext());
                    }else if(StringUtil.isTwoStringEqual(value,"4")){
                        //正式环境ip2可用
                        ServerIpAddressManger.initIpAddress(DEFAULT_ENVIRONMENT,false,2);
                        HouseUrlManager.initUrl(DEFAULT_ENVIRONMENT, HouseApplication.getHouseApplicationContext());
                    }else if(StringUtil.isTwoStringEqual(value,"5")){
                        //政务网和内外网都不可用
                        ServerIpAddressManger.initIpAddress(DEFAULT_ENVIRONMENT,false);
                        HouseUrlManager.initUrl(DEFAULT_ENVIRONMENT, HouseApplication.getHouseApplicationContext());

                        ToastUtil.shortToast(LoginActivity.this,"服务连接异常请稍后再试!");

                    }
                }, e -> {
                    pd.dismiss();
                    e.printStackTrace();
                    //出现异常初始化正式环境
                    ServerIpAddressManger.initIpAddress(DEFAULT_ENVIRONMENT,false);
                    HouseUrlManager.initUrl(DEFAULT_ENVIRONMENT, HouseApplication.getHouseApplicationContext());

                    ToastUtil.shortToast(LoginActivity.this,"服务连接异常请稍后再试!");
                });
    }

    /**
     * Switches ServerIpAddressManger to the government setting and rebuilds the URLs. It then
     * forces the storage-permission setup again, so the folders, log saving and update check run
     * even if isInit is already true.
     */
    private void checkToGoverment() {
        ServerIpAddressManger.initIpAddress(DEFAULT_ENVIRONMENT,true);

        HouseUrlManager.initUrl(DEFAULT_ENVIRONMENT, HouseApplication.getHouseApplicationContext());
        requestStoragePermissions(true);
    }


    @Override
    protected void login() {

        // A new AgTokenInterceptor is installed before each attempt, before any login request is
        // built.
        LoginManager.getInstance().setTokenInterceptor(new AgTokenInterceptor());


        String username = at_account.getText().toString();
        String password = et_password.getText().toString();

        // The raw, untrimmed field texts are passed to the login method.
        mLoginMethod.setParams(username, password);

        setViewLoading(true);
        // Drops earlier subscriptions, such as a previous login still in flight, so their results
        // cannot arrive after this attempt.
        mCompositeDisposable.clear();
        if (!NetConnectionUtil.isConnected(LoginActivity.this)) {
            // Without a connection, the result of login with true goes straight into
            // userInfoApiResult. Its server steps all check connectivity, so they pass the result
            // through.
            userInfoApiResult(LoginManager.getInstance().login(mLoginMethod,true));
        } else {
            // 登录
            if (mLoginMethod instanceof NewAgSsoAccountLoginMethod) {
                Disposable disposable = LoginManager.getInstance().login(mLoginMethod,false)
                        .subscribe(agServicesResult -> {
                            // Three outcomes: success with data goes into the enrichment chain;
                            // code 3011 shows a dialog that cannot be cancelled; any other result
                            // is passed on as it is, so userInfoApiResult's subscriber shows its
                            // message and unlocks the form.
                            if (agServicesResult.isSuccess() && agServicesResult.getData() != null) {
                                userInfoApiResult(Observable.just(agServicesResult));
                            } else if (agServicesResult.getCode() == 3011) {
                                // Confirming repeats the login and sends that observable to
                                // userInfoApiResult. Declining clears the random code in the login
                                // method and unlocks the form without logging in.
                                DialogUtil.MessageBoxCannotCancel(this,
                                        "提示",
                                        agServicesResult.getMessage(),
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            userInfoApiResult(LoginManager.getInstance().login(mLoginMethod,false));
                                        }, (dialog, which) -> {
                                            ((NewAgSsoAccountLoginMethod) mLoginMethod).cleanRandomCode();
                                            dialog.dismiss();
                                            setViewLoading(false);
                                        });
                            }else{
                                userInfoApiResult(Observable.just(agServicesResult));
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            // Turns the error into a message. ConnectException and
                            // SocketTimeoutException get their own strings, an empty message gets
                            // the generic failure string, and otherwise the message text is used
                            // with one spelling of the word for login replaced by the other.
                            String errorMsg = throwable.getMessage();
                            if (throwable instanceof ConnectException) {
                                errorMsg = getString(com.ixderio.agmobile.house.R.string.login_toast_login_failed_connect);
                            } else if (throwable instanceof SocketTimeoutException) {
                                errorMsg = getString(R.string.login_toast_login_failed_timeout);
                            } else if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = getString(R.string.login_toast_login_failed);
                            } else if (errorMsg.contains("登陆")) {
                                errorMsg = errorMsg.replace("登陆","登录");
                            }
                            ToastUtil.shortToast(LoginActivity.this,"登录失败，错误信息为："+errorMsg);

                            setViewLoading(false);
                        });
                mCompositeDisposable.add(disposable);
            } else {
                userInfoApiResult(LoginManager.getInstance().login(mLoginMethod,true));
            }
        }
    }

    /**
     * 根据接口返回的user返回用户信息
     * @param userApiResultObservable
     */
    @SuppressLint("CheckResult")
    private void userInfoApiResult(Observable<ApiResult<User>> userApiResultObservable) {
        // Each flatMap below receives the previous step's result. A step calls the server only
        // when the result has data, is successful (the first step checks data only) and the device
        // is connected; otherwise it passes the result on unchanged. So once a step fails or the
        // device is offline, the remaining steps do nothing and the subscriber gets that result.
        UserInfoRepository myUserInfoRepository = new UserInfoRepository();
        Disposable disposable = userApiResultObservable.flatMap(new Function<ApiResult<User>, ObservableSource<ApiResult<User>>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public ObservableSource<ApiResult<User>> apply(@NonNull ApiResult<User> apiResult) throws Exception {
                        if(apiResult.getData()!=null&&NetConnectionUtil.isConnected(getApplicationContext())){
                            // First step, which loads the task-download permission into the
                            // result.
                            return myUserInfoRepository.getAllowTaskDownload(apiResult);
                        }else{
                            return Observable.just(apiResult);
                        }
                    }
                }).flatMap(agServicesResult -> Observable.just(agServicesResult))
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> apiResult) throws Exception {
                        if(apiResult.getData()!=null&&apiResult.isSuccess()&&NetConnectionUtil.isConnected(getApplicationContext())){
                            // A new NewAgSsoAccountLoginMethod instance is used for the profile
                            // request, not mLoginMethod.
                            return new NewAgSsoAccountLoginMethod().getUserInfo(apiResult,LoginActivity.this);
                        }else{
                            return Observable.just(apiResult);
                        }
                    }
                }).flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> apiResult) throws Exception {
                        if(apiResult.getData()!=null&&apiResult.isSuccess()&&NetConnectionUtil.isConnected(getApplicationContext())){
                                // Role, organization-rank area code and range, and
                                // quality-inspection permission are loaded in this fixed order,
                                // each step feeding the next.
                                return new NewAgSsoAccountLoginMethod().getUserRole(apiResult);
                        }else{
                            return Observable.just(apiResult);
                        }
                    }
                })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> apiResult) throws Exception {
                        if(apiResult.getData()!=null&&apiResult.isSuccess()&&NetConnectionUtil.isConnected(getApplicationContext())){
                            return myUserInfoRepository.getOrgRankAreaCode(apiResult);
                        }else{
                            return Observable.just(apiResult);
                        }
                    }
                })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> apiResult) throws Exception {
                        if(apiResult.getData()!=null&&apiResult.isSuccess()&&NetConnectionUtil.isConnected(getApplicationContext())){
                            return myUserInfoRepository.getOrgRankAreaRang(apiResult);
                        }else{
                            return Observable.just(apiResult);
                        }
                    }
                })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> apiResult) throws Exception {
                        if(apiResult.getData()!=null&&apiResult.isSuccess()&&NetConnectionUtil.isConnected(getApplicationContext())){
                            return myUserInfoRepository.getQualityInspectOnetouchAllowed(apiResult);
                        }else{
                            return Observable.just(apiResult);
                        }
                    }
                })
                .flatMap(new Function<ApiResult<User>, ObservableSource<? extends ApiResult<User>>>() {
                    @Override
                    public ObservableSource<? extends ApiResult<User>> apply(ApiResult<User> apiResult) throws Exception {
                        if(apiResult.getData()!=null&&apiResult.isSuccess()&&NetConnectionUtil.isConnected(getApplicationContext())){
                            AgDictRepository repository = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext());
                            // The shidianquxian dictionary is downloaded only when the local copy
                            // is null or empty. checkIsCountry in the subscriber reads it from
                            // local storage, so this step must finish first.
                            List<DictItem> shidianquxian = repository.getDictItemByParentTypeCode("shidianquxian");
                            if (shidianquxian == null || shidianquxian.size() == 0) {
                                return AgInjection.provideDictRepository(LoginActivity.this)
                                        .getDictItemsAndSaveReturnUser("shidianquxian",apiResult);
                            }
                        }
                        return Observable.just(apiResult);
                    }
                })
                .subscribe(userApiResult -> {
                    if (userApiResult.isSuccess() && userApiResult.getData() != null) {
                        User user = userApiResult.getData();
                        // Sets the country-form flags before the later checks in jumpToHouseMain
                        // read HouseUrlManager.IS_COUNTRY_FORM.
                        checkIsCountry(user);
                        HouseUrlManager.IS_ALLOW_OFFLINE = user.isOpen();

                        UserConstant.orgRank = user.getOrganizations().get(0).getOrgRank();
                        // Offline and the user may work offline: OFFLINE is set and saved as true.
                        // Offline and not allowed: only a warning. Online and not allowed: OFFLINE
                        // is saved as false. Online and allowed: OFFLINE keeps its earlier value.
                        if (!NetConnectionUtil.isConnected(getApplicationContext())) {
                            if (HouseUrlManager.IS_ALLOW_OFFLINE) {
                                HouseUrlManager.OFFLINE = true;
                                new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext()).setBoolean("offline",true);
                            } else {
                                ToastUtil.shortToast(HouseApplication.getHouseApplicationContext(), "当前网络信号差，离线登录情况下大部分功能将无法使用。");
                            }
                        }else{
                            if(!HouseUrlManager.IS_ALLOW_OFFLINE){
                                HouseUrlManager.OFFLINE = false;
                                new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext()).setBoolean("offline",false);

                            }
                        }
                        // After showPostLogin, the auto-login checkbox state is saved into
                        // LoginManager's settings.
                        showPostLogin();

                        LoginSettings loginSettings = LoginManager.getInstance().getSettings();
                        loginSettings.setAutoLogin(cb_auto_login.isChecked());
                        LoginManager.getInstance().saveSettings(loginSettings);
                    } else {
                        String errorMsg = userApiResult.getMessage();

                        // A failed result without a message falls back to the generic login-failed
                        // string.
                        Toast.makeText(LoginActivity.this, TextUtils.isEmpty(errorMsg) ?
                                getString(R.string.login_toast_login_failed) : errorMsg, Toast.LENGTH_SHORT).show();
                        setViewLoading(false);
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    String errorMsg = throwable.getMessage();
                    // Same error mapping as in login(), shown as a standard Android toast.
                    if (throwable instanceof ConnectException) {
                        errorMsg = getString(R.string.login_toast_login_failed_connect);
                    } else if (throwable instanceof SocketTimeoutException) {
                        errorMsg = getString(R.string.login_toast_login_failed_timeout);
                    } else if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = getString(R.string.login_toast_login_failed);
                    } else if (errorMsg.contains("登陆")) {
                        errorMsg = errorMsg.replace("登陆","登录");
                    }
                    Toast.makeText(LoginActivity.this, "登录失败，错误信息为："+errorMsg, Toast.LENGTH_SHORT).show();
                    setViewLoading(false);
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Sets both country-form flags when the first organization's unit code has at least six
     * characters, then clears them and returns when those first six characters equal the value of
     * any shidianquxian dictionary item. Example: code "ABCDEFGH" is cut to "ABCDEF"; a matching
     * item gives false, no match leaves true. A null user, no organizations, or a shorter code
     * leaves both flags as they were.
     */
    private void checkIsCountry(User user) {
        if(user == null) {
            return;
        }
        RealmList<Organization> organizations = user.getOrganizations();
        String shenghuoQuGbSysCode = "";
        if(organizations != null && organizations.size() > 0) {
            Organization organization = organizations.get(0);
            shenghuoQuGbSysCode = organization.getUnitGbSysCode();
        }
        if(StringUtil.isNotEmpty(shenghuoQuGbSysCode) && shenghuoQuGbSysCode.length() >= 6) {
            shenghuoQuGbSysCode = shenghuoQuGbSysCode.substring(0, 6);
            HouseUrlManager.IS_COUNTRY_FORM = true;
            HouseUrlManager.IS_COUNTRY_FORM_ACCOUNT = true;
            List<DictItem> shidianquxian = AgInjection.provideDictRepository(HouseApplication.getHouseApplicationContext()).getDictItemByParentTypeCode("shidianquxian");
            if(shidianquxian != null) {
                for (DictItem item : shidianquxian) {
                    if (item != null && StringUtil.isTwoStringEqual(item.getValue(), shenghuoQuGbSysCode)) {//包含了
                        HouseUrlManager.IS_COUNTRY_FORM = false;
                        HouseUrlManager.IS_COUNTRY_FORM_ACCOUNT = false;
                        return;
                    }
                }
            }
        }
    }

    private void initPermissions() {
                // Asks for the camera, location, audio, network, phone-state and storage
                // permissions together. A toast warns that updates and forms need them when the
                // granted list is null or has fewer than 10 entries.
                PermissionUtil.instance().with(this)
                .permissions(Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check(grantedList -> {
                    if (grantedList == null || grantedList.size() < 10) {
                        ToastUtil.shortToast(this,"请打开系统设置，并授予相关权限,拒绝权限不能使用更新和表单功能");
                    }
                });
    }
    @SuppressLint("CheckResult")
    private void requestStoragePermissions(boolean isForceInit) {

                PermissionUtil.instance().with(this)
                        .permissions(Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .requestCode(101)
                        .check(allowedList -> {
                            if (allowedList != null && allowedList.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && allowedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                //权限被允许的回调
                                if (isInit&&!isForceInit) return;

                                // The image and vector folders are created when missing. mkdirs
                                // also creates any missing parent folders.
                                File file_img = new File(TaskConstant.IMG_PATH);
                                if (!file_img.exists()) {
                                    file_img.mkdirs();
                                }
                                File file = new File(TaskConstant.VEC_PATH);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                // Log saving starts with cache cleaning turned on, writing under
                                // the app-name folder on external storage.
                                File cache = new File(Environment.getExternalStorageDirectory() + "/" + AppUtils.getApplicationName() + "/cache/log");
                                LogSaveManager.getInstance(HouseApplication.application).setCleanCache(true).setCacheFile(cache).start();
                                // 创建 .nomedia 文件
                                File nomedia = new File(Environment.getExternalStorageDirectory() + "/" + AppUtils.getApplicationName() + "/.nomedia");
                                if (!nomedia.exists()) {
                                    try {
                                        nomedia.createNewFile();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The version-update check runs for packaged builds or in the REAL
                                // environment. Either branch creates mApkUpdateManager, which
                                // onActivityResult later uses.
                                if (HouseUrlManager.ISPACKAGE) {
                                    // 检查版本更新
                                    checkVersionUpdate();
                                }else if(HouseUrlManager.DEFAULT_ENVIRONMENT == HouseUrlManager.Environment.REAL){
                                    checkVersionUpdate();
                                }

                                isInit = true;
                            }
                        });
    }

    /**
     * 设置状态栏颜色
     *
     * @param color
     */

    protected void setStatusBarColor(int color) {//状态栏颜色
        tintManager = new SystemBarTintManager(this);
        // API 21 and above uses the Lollipop helper with the color. API 19 and 20 only make the
        // bar transparent. Below 19 only the tint manager steps below apply.
        if (Build.VERSION.SDK_INT >= 21) {
            DisplayUtils.setStatusBarTransparentLollipop(this, color);
        } else if (Build.VERSION.SDK_INT >= 19) {
            DisplayUtils.setStatusBarTransparent(this);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(color);

    }


    @Override
    protected void initArguments() {
        // Fixes the login method to the SSO account method used by login() and the SMS handler.
        // isFromLaunch is read later by initView.
        mLoginMethod = new NewAgSsoAccountLoginMethod();
        isFromLaunch = getIntent().getBooleanExtra("IS_FORM_LAUNCHACTIVITY", false);

    }

    /**
     * 获取行政区编码
     */
    @Override
    @SuppressLint({"MissingPermission","CheckResult"})
    public void jumpToMain() {
        // Loads the environment data, using the connection state at this moment, and expects JSON
        // data. province and city are required, since getString throws when a key is missing and
        // that lands in the catch; xzqdm is optional and becomes an empty string when absent.
        Disposable disposable = new WebLayerRepository().getEnvironment(NetConnectionUtil.isConnected(getApplicationContext()),HouseApplication.getHouseApplicationContext()).subscribe(apiResult -> {
            if(apiResult.isSuccess()&&apiResult.getData()!=null){
                try {
                    JSONObject jsonObject = new JSONObject(apiResult.getData());
                    String province = jsonObject.getString("province");
                    String city = jsonObject.getString("city");
                    String xzqdm = jsonObject.optString("xzqdm");
                    // The map URLs and user area code are set before the dictionary and task loads
                    // start.
                    HouseUrlManager.resetMapUrl(province,city);
                    HouseUrlManager.userAreaCode = xzqdm;
                    beforeJumptoHouseMain();
                    setViewLoading(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.shortToast(LoginActivity.this,"获取行政区编号错误");
                    setViewLoading(false);
                }
            }else{
                // Result code 4096 shows the server's own message; any other failure shows the
                // generic area-code error. In every case the form is unlocked.
                if(apiResult.getCode()==4096){
                    ToastUtil.shortToast(LoginActivity.this,apiResult.getMessage());
                    setViewLoading(false);
                }else {
                    ToastUtil.shortToast(LoginActivity.this,"获取行政区编号错误");
                    setViewLoading(false);
                }
            }
        }, throwable -> {
            ToastUtil.shortToast(LoginActivity.this,"获取行政区编号错误");
            setViewLoading(false);
        });
        mCompositeDisposable.add(disposable);
    }

    @SuppressLint("CheckResult")
    private void beforeJumptoHouseMain() {
        // The EasyHttp base URL is set to the current HouseUrlManager base before the dictionary
        // and task requests below are issued.
        EasyHttp.getInstance().setBaseUrl(HouseUrlManager.getBaseUrl());
        // DICTPREPARE is reset, then HouseUrlManager.dicLoaded is called once when the dictionary
        // update ends and once when the area load ends, on success or failure alike.
        HouseUrlManager.DICTPREPARE = false;
        AgDictRepository repository = AgInjection.provideDictRepository(this);
        repository.updateDicts(HouseApplication.getHouseApplicationContext()).subscribe(o -> {

            HouseUrlManager.dicLoaded();
        },throwable -> {
            throwable.printStackTrace();
            HouseUrlManager.dicLoaded();
            LogSaveManager.getInstance(BaseApplication.application).saveLog("LoginActivity", "获取字典失败");
            LogSaveManager.getInstance(BaseApplication.application).saveLog("LoginActivity", throwable.getMessage());
            // After a failed update, a warning is shown only when checkDict reports missing
            // entries. The wording depends on OFFLINE.
            if(!repository.checkDict(LoginActivity.this)){
                if(OFFLINE){
                    ToastUtil.shortToast(LoginActivity.this,"部分字典缺失或已经过期，可能会影响您正常调查，建议连接网络重新登录");
                }else {
                    ToastUtil.shortToast(LoginActivity.this,"部分字典获取失败，可能会影响您正常调查，建议重新登录");
                }
            }


        });
        repository.initAreaDic(HouseApplication.getHouseApplicationContext())
                .subscribe(areaList -> {
                    if (!mInitArea) {
                        HouseUrlManager.dicLoaded();
                        mInitArea = true;
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    if (!mInitArea) {
                        HouseUrlManager.dicLoaded();
                        mInitArea = true;
                    }
                    LogSaveManager.getInstance(BaseApplication.application).saveLog("LoginActivity", "获取行政区划失败");
                    LogSaveManager.getInstance(BaseApplication.application).saveLog("LoginActivity", throwable.getMessage());
                });


        // With filtering on, the counter is reset, a progress dialog that cannot be cancelled is
        // shown, the stored upload and history bh lists are cleared, and the house, road and
        // bridge task loads start together. Each success or failure calls jumpToNext exactly once,
        // so the third call continues. Without filtering, the flow goes straight to
        // jumpToHouseMain.
        if(HouseUrlManager.OPEN_FILTER) {
            usetTaskLoad = 0;
            ProgressDialogUtil.showProgressDialog(this,"正在获取当前用户数据...", false);
            MyUploadLayerRefreshManager.getInstance().removeAllUploadBh();
            MyUploadLayerRefreshManager.getInstance().removeAllHisBh();

            AgInjection.provideDictRepository(this).initUserUploadCityHouseList()
                    .subscribe(new Consumer<String>() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void accept(String s) throws Exception {
                            // The literal comes first, so a null value counts as failure instead
                            // of throwing.
                            if("true".equals(s)) {
                                jumpToNext("");
                            }else {
                                jumpToNext("获取房屋调查任务失败,重新登录");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            jumpToNext("获取房屋调查任务失败,重新登录");
                            throwable.printStackTrace();
                        }
                    });
            AgInjection.provideDictRepository(this).initUserUploadRoadList()
                    .subscribe(new Consumer<String>() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void accept(String s) throws Exception {
                            if("true".equals(s)) {
                                jumpToNext("");
                            }else {
                                jumpToNext("获取市政道路调查任务失败,请重新登录");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            jumpToNext("获取市政道路调查任务失败,请重新登录");
                            throwable.printStackTrace();
                        }
                    });
            AgInjection.provideDictRepository(this).initUserUploadBridgeList()
                    .subscribe(new Consumer<String>() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void accept(String s) throws Exception {
                            if("true".equals(s)) {
                                jumpToNext("");
                            }else {
                                jumpToNext("获取市政桥梁调查任务失败,请重新登录");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            jumpToNext("获取市政桥梁调查任务失败,请重新登录");
                        }
                    });
        }else{
            jumpToHouseMain();
        }
    }


    @SuppressLint({"MissingPermission","CheckResult"})
    private void jumpToHouseMain() {
        // Online, two requests run: the organization path is saved to orgAllPath, and its failure
        // is only printed; and the user info is loaded and then checked for password expiry using
        // the ACCOUNT_ID, ACCOUNT_TYPE and SYSTEM_ID preferences. Offline, the main screen opens
        // at once and this activity is not finished.
        if(NetConnectionUtil.isConnected(LoginActivity.this)){
            UserInfoRepository repository = new UserInfoRepository();

            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage("正在获取用户信息");
            pd.show();
            Disposable orgPathDisposable = repository.getOrgAllPath()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<ApiResult<String>>() {
                        @Override
                        public void accept(ApiResult<String> orgAllPathResult){
                            if(orgAllPathResult.isSuccess()){
                                SharedPreferencesUtil spUtil=new SharedPreferencesUtil(LoginActivity.this);
                                spUtil.setString("orgAllPath",orgAllPathResult.getData());
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable){
                            throwable.printStackTrace();
                        }
                    });
            mCompositeDisposable.add(orgPathDisposable);

            Disposable disposable = repository.getCurrentUserInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<ApiResult<UserInfo>, ObservableSource<ApiResult<UserInfo>>>() {
                        @Override
                        public ObservableSource<ApiResult<UserInfo>> apply(ApiResult<UserInfo> userInfoApiResult) {
                            String accountId = new SharedPreferencesUtil(LoginActivity.this.getApplicationContext()).getString("ACCOUNT_ID", "");
                            String systemId = new SharedPreferencesUtil(LoginActivity.this.getApplicationContext()).getString("SYSTEM_ID", "");
                            return repository.checkPasswordExpired(userInfoApiResult, accountId, new SharedPreferencesUtil(LoginActivity.this.getApplicationContext()).getString("ACCOUNT_TYPE", ""),systemId);
                        }
                    })
                    .subscribe(new Consumer<ApiResult<UserInfo>>() {
                        @Override
                        public void accept(ApiResult<UserInfo> userInfoApiResult) throws Exception {
                            // The local dialog is closed first. The progress dialog from
                            // beforeJumptoHouseMain is closed later through ProgressDialogUtil on
                            // each exit path.
                            pd.dismiss();
                            if(userInfoApiResult==null || !userInfoApiResult.isSuccess()){
                                // Code 4096 shows the server's message; other failures show a
                                // failure text plus the message. Then the form is unlocked so the
                                // user can log in again.
                                if(4096==userInfoApiResult.getCode()){
                                    ToastUtil.shortToast(LoginActivity.this,userInfoApiResult.getMessage());
                                }else{
                                    ToastUtil.shortToast(LoginActivity.this,"获取用户信息失败请重新登录!:"+userInfoApiResult.getMessage());
                                    pd.dismiss();
                                }
                                ProgressDialogUtil.dismissProgressDialog();
                                setViewLoading(false);
                            }else{
                                UserInfo userInfo = userInfoApiResult.getData();
                                // The profile is saved to preferences before the checks below,
                                // including when the user is then sent to the profile screen.
                                saveUserInfo(userInfo);

                                boolean isStrongPassWord = true;
                                // The password-strength check is skipped for SMS login. Otherwise
                                // the current password field text must pass checkPassWord.
                                if(!HouseUrlManager.IS_SMS_LOGIN&&!LoginActivity.this.checkPassWord(LoginActivity.this.et_password.getText().toString())){
                                    isStrongPassWord = false;
                                }

                                // An expired password opens SelfProActivity with request code
                                // 2200. onActivityResult then opens the main screen when the
                                // result is RESULT_OK.
                                if (userInfo.isExpired()) {
                                    ToastUtil.shortToast(LoginActivity.this,"当前密码已过期，请重新修改密码！" );
                                    Intent intent=new Intent(LoginActivity.this, SelfProActivity.class);
                                    startActivityForResult(intent,2200);
                                } else {
                                    // Missing nickname, mobile or ID card number, a missing
                                    // description when the account uses the country form, or a
                                    // weak password counts as an incomplete profile. Online,
                                    // SelfProActivity opens with oldPassWordStrong; offline, the
                                    // main screen opens anyway.
                                    if (TextUtils.isEmpty(userInfo.getNickName())
                                            || TextUtils.isEmpty(userInfo.getMobile())
                                            || TextUtils.isEmpty(userInfo.getIdCardNo())
                                            || ((TextUtils.isEmpty(userInfo.getUserDescribe())&&HouseUrlManager.IS_COUNTRY_FORM))
                                            || !isStrongPassWord) {

                                        if(!HouseUrlManager.OFFLINE){
                                            if (!isStrongPassWord) {
                                                ToastUtil.shortToast(LoginActivity.this,"请先完善个人信息和重新设置密码再进行调查!" );
                                            } else {
                                                ToastUtil.shortToast(LoginActivity.this,"请先完善个人信息进行调查!" );
                                            }
                                            Intent intent=new Intent(LoginActivity.this, SelfProActivity.class);
                                            intent.putExtra("oldPassWordStrong",isStrongPassWord);
                                            startActivityForResult(intent,2200);
                                        }else{
                                            Intent intent=new Intent(LoginActivity.this, HouseMainActivity.class);
                                            startActivity(intent);
                                            ProgressDialogUtil.dismissProgressDialog();
                                            finish();
                                        }
                                    }
                                    else {
                                        Intent intent=new Intent(LoginActivity.this, HouseMainActivity.class);
                                        startActivity(intent);
                                        ProgressDialogUtil.dismissProgressDialog();
                                        finish();
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed request or check closes both dialogs, shows a toast and
                            // unlocks the form.
                            pd.dismiss();
                            throwable.printStackTrace();
                            ToastUtil.shortToast(LoginActivity.this,"获取用户信息失败请重新登录!");
                            ProgressDialogUtil.dismissProgressDialog();
                            setViewLoading(false);
                        }
                    });
            mCompositeDisposable.add(disposable);
        }else{
            startActivity(new Intent(LoginActivity.this, HouseMainActivity.class));
        }
    }

    private boolean checkPassWord(String passWord){
        // Needs at least 8 characters from letters, digits, non-word characters and underscore.
        // The three lookaheads reject a password made only of lowercase letters and digits, only
        // letters, or only uppercase letters and digits. Example: "Abc12345" passes; "abc12345",
        // "ABCDEFGH" and the seven-character "Abc1234" fail.
        String reg = "^(?![a-z0-9]+$)(?![A-Za-z]+$)(?![A-Z0-9]+$)[a-zA-Z0-9\\W\\_]{8,}$";

        return Pattern.matches(reg, passWord);
    }

    private void rememberPassword() {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
        // The preference key is spelled "isRemenber"; reads and writes must use this exact key.
        isRemember = sharedPreferencesUtil.getBoolean("isRemenber", false);//从本地文件(sp)中获取是否记住密码

        User tmpUser = LoginManager.getInstance().getLastUser(true);
        // The stored password of the last user is filled in only when remembering is on and
        // LoginManager has a last user.
        if (tmpUser != null && isRemember) {
            et_password.setText(tmpUser.getLoginPwd());

        }

        // Writes the flag back, so the key exists with false on first run.
        sharedPreferencesUtil.setBoolean("isRemenber",isRemember);
        cb_remember_password = (CheckBox) findViewById(R.id.cb_remember_password);

        cb_remember_password.setChecked(isRemember);
        ll_remember_password = findViewById(R.id.ll_remember_password);
        // A click on the row flips the flag and saves it. performClick on the checkbox then
        // toggles its checked state, so box and flag stay in step.
        ll_remember_password.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                isRemember = !isRemember;
                sharedPreferencesUtil.setBoolean("isRemenber",isRemember);

                cb_remember_password.performClick();
            }
        });
    }
    @SuppressLint({"MissingPermission","CheckResult"})
    private void jumpToNext(String toastMessage) {
        // Counts one finished task load. A non-empty message is shown right away, so each failed
        // load shows its own toast.
        usetTaskLoad ++ ;

        if(StringUtil.isNotNull(toastMessage)){
            ToastUtil.shortToast(HouseApplication.application,toastMessage);
        }

        // On the third call the flow continues even if some loads failed. Example: house ok, road
        // failed, bridge ok gives counts 1, 2, 3 and one toast, then this block runs.
        if(usetTaskLoad>=3){

            AgDictRepository repository = new AgDictRepository();
            // Reads the house, road and bridge task beans saved locally by the three loads. A null
            // list gives an empty bh list for that type.
            List houseTaskBeanList = repository.getDicItemFromLocal(UserHouseTaskBean.class);
            List roadTaskBeanList = repository.getDicItemFromLocal(UserRoadTaskBean.class);
            List bridgeTaskBeanList = repository.getDicItemFromLocal(UserBridgeTaskBean.class);

            List<String> bhList = new ArrayList<>();
            if(houseTaskBeanList!=null){
                for (UserHouseTaskBean userHouseTaskBean : (List<UserHouseTaskBean>) houseTaskBeanList) {
                    bhList.add(userHouseTaskBean.getBh());
                }
            }
            // Types 1, 2 and 3 stand for the house, road and bridge lists, matching the order they
            // are read.
            MyUploadLayerRefreshManager.getInstance().setHisBhList(bhList,1);

            List<String> roadBhList = new ArrayList<>();
            if(roadTaskBeanList!=null){
                for (UserRoadTaskBean roadTaskBean : (List<UserRoadTaskBean>) roadTaskBeanList) {
                    roadBhList.add(roadTaskBean.getBh());
                }
            }
            MyUploadLayerRefreshManager.getInstance().setHisBhList(roadBhList,2);

            List<String> bridgeBhList = new ArrayList<>();
            if(bridgeTaskBeanList!=null){
                for (UserBridgeTaskBean bridgeTaskBean : (List<UserBridgeTaskBean>) bridgeTaskBeanList) {
                    bridgeBhList.add(bridgeTaskBean.getBh());
                }
            }
            MyUploadLayerRefreshManager.getInstance().setHisBhList(bridgeBhList,3);

            // The history lists are set before jumpToHouseMain checks the profile and opens the
            // main screen.
            jumpToHouseMain();
        }

    }
//保存个人信息
    protected void saveUserInfo(UserInfo userInfo) {
        // Keys are used as they stand, including "moible". The password is stored as the MD5Util
        // hash of the current password field text.
        SharedPreferencesUtil spUtil = new SharedPreferencesUtil(this);
        spUtil.setString("userName",userInfo.getNickName());
        spUtil.setString("idCardNo",userInfo.getIdCardNo());
        spUtil.setString("moible",userInfo.getMobile());
        spUtil.setString("userDescribe",userInfo.getUserDescribe());
        spUtil.setString("userPassWord",MD5Util.Md5Encrypt(et_password.getText().toString()));
    }

    @Override
    protected  BaseLoginActivity.LoginViewSettings initSettings() {
        // Storage permissions are requested here without forcing, so the setup runs once unless
        // checkToGoverment forces it again.
        requestStoragePermissions(false);

            LoginSettings loginSettings = LoginManager.getInstance().getSettings(new LoginSettings(HouseUrlManager.getLoginUrl(),HouseUrlManager.getLoginUrl(),false));

            BaseLoginActivity.LoginViewSettings settings = super.initSettings();
            // Auto-login checking is turned off on the settings the base class returns.
            settings.checkAutoLogin = false;
            return settings;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The broad permission request is made on the first resume only.
        if (!mPermissionsRequested) {
            mPermissionsRequested = true;
            initPermissions();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }


    private TextView tv_changesms;

    /**
     * 设置发送验证码按钮的是否可见，若可见则登录方式改为短信
     *
     * @param visible
     */
    private void setSendSmsBtnVisible(boolean visible) {
        // Does nothing before bt_sendsms is bound. Switching to SMS saves the account and password
        // texts and puts back the saved phone and code; switching back does the reverse. A field
        // never saved yet gets null, which a TextView shows as empty.
        if(bt_sendsms==null) return;
        if (visible) {
            ll_remember_password.setVisibility(View.GONE);
            tv_changesms.setText("帐号密码登录");
            at_account.setHint("手机号");
            et_password.setHint("验证码");

            mAccount_Save = at_account.getText().toString();
            mPassword_Save = et_password.getText().toString();
            at_account.setText(mPhone_Save);
            et_password.setText(mCode_Save);

            bt_sendsms.setVisibility(View.VISIBLE);
            SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext());
            // Time since the last code was sent. A missing SEND_SMS_TIME gives the default 0, so
            // the difference exceeds 300000 and the button is enabled.
            long currentSmsTime = System.currentTimeMillis() - sharedPreferencesUtil.getLong("SEND_SMS_TIME", 0L);
            if (currentSmsTime < 300000) {
                // Resumes the remaining wait. Example: a code sent 100000 ms ago starts a 200000
                // ms timer, so the button shows about 200 seconds left.
                mTimer = new CountDownTimer(300000 - currentSmsTime, 1000) {
                    @Override
                    public void onTick(long l) {
                        bt_sendsms.setEnabled(false);
                        bt_sendsms.setText("已发送("+l / 1000 + ")");
                    }

                    @Override
                    public void onFinish() {
                        bt_sendsms.setEnabled(true);
                        bt_sendsms.setText("发送验证码");
                    }
                }.start();
            } else {
                bt_sendsms.setEnabled(true);
                bt_sendsms.setText("发送验证码");
            }


        } else {
            ll_remember_password.setVisibility(View.VISIBLE);
            tv_changesms.setText("手机短信登录");
            at_account.setHint("帐号");
            et_password.setHint("密码");

            mPhone_Save = at_account.getText().toString();
            mCode_Save = et_password.getText().toString();
            at_account.setText(mAccount_Save);
            et_password.setText(mPassword_Save);
            // Stops the countdown so it cannot change the hidden button's text.
            if(mTimer!=null){
                mTimer.cancel();
            }

            bt_sendsms.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The update manager gets every result first, since it may have started an activity of its
        // own.
        if(null != mApkUpdateManager){
            mApkUpdateManager.onActivityResult(requestCode, resultCode, data);
        }
        // RESULT_OK from the profile screen opened with 2200 opens the main screen. This activity
        // stays on the back stack.
        if (requestCode == 2200) {
            if (resultCode == -1) {
                Intent intent=new Intent(LoginActivity.this, HouseMainActivity.class);
                startActivity(intent);
            }
        }

    }
    private void checkVersionUpdate() {
        // Kept in a field so onActivityResult can pass results to it. The completion callback does
        // nothing.
        mApkUpdateManager = new ApkUpdateManager(this, "1", () -> {

        });
        AgApkUpdateManager.checkVersionUpdate(this,mApkUpdateManager,null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results on to PermissionUtil, which made the requests, so its check callbacks
        // receive the granted lists.
        PermissionUtil.instance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is stopped so it cannot touch the button after the activity is destroyed,
        // and PermissionUtil's state is released.
        if(mTimer!=null){
            mTimer.cancel();
        }
        PermissionUtil.destroy();
    }

}
