/*
 * Background service that rechecks the auth file every two seconds. onCreate registers with
 * EventBus and loads the stored IMEI. onStartCommand starts an RxJava interval whose ticks run
 * checkAuth, which decrypts through AuthFileManager, parses the JSON into AuthResult and compares
 * it with the clock and the IMEI. On any failure it launches AuthDialogActivity and disposes all
 * timers; otherwise it shows the remaining time once. A BACK message on EventBus stops the
 * service.
 */
package com.ixderio.agmobile.busi.common.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ixderio.agmobile.common.lib.log.LogUtil;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.time.TimeUtil;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * authfile文件解析服务
 *
 */

public class AuthTaskService extends Service {
    private CompositeDisposable disposables;
    private String cryptoContent;
    private AuthResult authResult;
    private String imei;

    @Override
    public void onCreate() {
        super.onCreate();

        //订阅EventBus
        EventBus.getDefault().register(this);

        disposables = new CompositeDisposable();
        // With no stored IMEI this is empty, so the check fails with MISS_MATCHING unless the
        // file's imei is also empty.
        imei = new SharedPreferencesUtil(this).getString(CommonConstants.SP_EXTRA_IMEI, "");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //每2秒检查一次授权文件
        Disposable disposable = Observable.interval(2, TimeUnit.SECONDS)
                .subscribe(aLong -> {
                    checkAuth(aLong);
                });
        // After checkAuth has called dispose(), the composite is permanently disposed, and RxJava
        // disposes anything added later immediately, so later start commands start no new checks.
        disposables.add(disposable);
        return START_STICKY;
    }

    private void checkAuth(Long aLong) throws Exception {
        // Throws IllegalStateException if AuthFileManager.init has not run.
        cryptoContent = AuthFileManager.getInstance().getCryptoContent();
        Gson gson = new Gson();
        // Gson returns null for a null string, so a failed decrypt ends up in the authResult ==
        // null branch below.
        authResult = gson.fromJson(cryptoContent, AuthResult.class);
        long nowtime = System.currentTimeMillis();
        if (authResult == null) {
            showAuthDialog(AuthDialogActivity.LOSE_EFFICACY, "请检查证书是否正确!");
            // dispose rather than clear, so checking stops for good in this service instance.
            disposables.dispose();
        } else {
            LogUtil.d("AuthTaskService", "aLong=" + aLong);
            LogUtil.d("AuthTaskService", "nowtime:" + TimeUtil.parseTimeStamp(nowtime));
            LogUtil.d("AuthTaskService", "starttime:" + TimeUtil.parseTimeStamp(authResult.getStart()));
            LogUtil.d("AuthTaskService", "endtime:" + TimeUtil.parseTimeStamp(authResult.getEnd()));
            // A clock earlier than the license start is treated as tampered system time.
            if (nowtime < authResult.getStart()) {
                showAuthDialog(AuthDialogActivity.TIME_WRONG, "系统时间被篡改，请调整！");
                disposables.dispose();
            } else if (nowtime > authResult.getEnd()) {
                showAuthDialog(AuthDialogActivity.LOSE_EFFICACY, "证书失效，请联系管理员！");
                disposables.dispose();
            } else if (!imei.equals(authResult.getImei())) {
                showAuthDialog(AuthDialogActivity.MISS_MATCHING, "证书不匹配，请联系管理员！");
                disposables.dispose();
            } else {
                // Value 1 is the second tick, about four seconds after start, so the remaining
                // time is shown once per timer.
                if (aLong == 1) {
                    //正常进入，提示证书失效时间
                    showAuthDialog(AuthDialogActivity.NORMAL, "证书还剩时间" + formatRemaining(authResult.getEnd() - nowtime));
                }
            }
        }
    }

    /**
     * 弹出证书错误提示Dialog
     *
     * @param state
     * @param content
     */
    private void showAuthDialog(int state, String content) {
        Intent intent = new Intent(getApplicationContext(), AuthDialogActivity.class);
        // NEW_TASK is required to start an activity from a Service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CommonConstants.EXTRA_CONTENT, content);
        intent.putExtra(CommonConstants.EXTRA_STATE, state);
        startActivity(intent);
    }

    //返回距离失效的时间
    private String formatRemaining(long endtime) {
        long day = 1000 * 60 * 60 * 24;
        long hour = 1000 * 60 * 60;//一小时的毫秒数

        long remaininDay = endtime / day;
        long remaininHour = (endtime - remaininDay * day) / hour;
        if (remaininDay == 0) return remaininHour + "小时";

        return remaininDay + "天" + remaininHour + "小时";
    }

    /**
     * Only the BACK value stops the service; FRONT and LOGOUT are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveBack(String state) {
        if (CommonConstants.BACK.equals(state)) {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) {
            // clear disposes the current timers but leaves the composite usable.
            disposables.clear();
        }

        //注销EventBus
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
