/*
 * Runs as a foreground service. While started, it checks every 5 seconds whether more than 30
 * minutes have passed since UserConstant.last_RefreshDataVerifyStatus_Time and, if so, starts a
 * refresh through UserInfoRepository. onCreate builds the composite and posts the foreground
 * notification before any start command arrives. onStartCommand creates the timer only when none
 * is running. The timer and every refresh subscription are held in one CompositeDisposable, which
 * cancel clears on error or destruction.
 */
package com.ixderio.agmobile.house.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixderio.agmobile.house.R;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.mine.source.UserInfoRepository;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RefreshDataVerifyStatusService extends Service {

    protected CompositeDisposable mCompositeDisposable;
    protected Disposable mDisposable;
    /**
     * Id of the notification channel on Android 8.0 and later; the same value is set on the
     * notification.
     */
    private String channelId = "serviceid";
    private String channelName = "servicename";

    public RefreshDataVerifyStatusService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCompositeDisposable = new CompositeDisposable();

        initForeground();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Repeated starts reuse the running timer. Once cancel has cleared the composite, the
        // timer is disposed, so the next start creates a new one.
        if (mDisposable == null || mDisposable.isDisposed()) {
            Observable.interval(1000 * 5, TimeUnit.MILLISECONDS)//指定间隔时间
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            mDisposable = d;
                            mCompositeDisposable.add(d);
                        }

                        @Override
                        public void onNext(@NonNull Long aLong) {
                            //每30分钟刷新
                            if (System.currentTimeMillis() - UserConstant.last_RefreshDataVerifyStatus_Time > 30 * 60 * 1000) {
                                // Each refresh's Disposable joins the composite, so cancel also
                                // stops refreshes still running.
                                mCompositeDisposable.add(new UserInfoRepository().refreshDataVerifyStatus());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            cancel();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });

        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void initForeground() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26, and from then on a notification needs one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        int notificationId = 1;
        // Keeps the service running in the foreground with this notification; the id passed to
        // startForeground must not be 0.
        startForeground(notificationId, getNotification());
    }

    /**
     * 构建并返回系统的Notification对象，显示服务的启动信息
     */
    private Notification getNotification() {
        String startServiceHint = "服务启动通知";
        String stopServiceHint = "房屋普查会启动后台启动服务以刷新部分调查状态。";

        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_house_launcher)
                .setContentTitle(startServiceHint)
                .setContentText(stopServiceHint);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }

        return builder.build();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding is not supported.
        return null;
    }

    public void cancel() {
        if (mCompositeDisposable!=null){
            // clear disposes every held subscription but keeps the composite usable, so a later
            // onStartCommand can add a new timer.
            mCompositeDisposable.clear();
        }
    }
}
