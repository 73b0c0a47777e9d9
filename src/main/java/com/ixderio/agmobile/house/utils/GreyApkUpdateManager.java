/*
 * Checks a remote endpoint for a newer grey-release build and takes the user through downloading
 * and installing it. checkUpdate fetches JSON with EasyHttp, parses it on an I/O thread and
 * handles it on the main thread. It first offers any download that already finished, then compares
 * version codes and refuses to upgrade while offline tasks are unsubmitted. After that it either
 * starts a background service on Wi-Fi or shows a forced or optional dialog, whose buttons start
 * an in-app or status-bar download depending on updateMode. installApk opens the installer, but on
 * Android 8+ it first routes through the unknown-sources settings screen, which needs the host
 * Activity to forward onActivityResult.
 */
package com.ixderio.agmobile.house.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ixderio.agmobile.busi.common.update.ApkUpdateManager;
import com.ixderio.agmobile.busi.common.update.dao.AppInnerDownLoder;
import com.ixderio.agmobile.busi.common.update.dao.FileDownloadManager;
import com.ixderio.agmobile.busi.common.update.dao.StatusBarDownLoader;
import com.ixderio.agmobile.busi.common.update.event.ApkInstallReceiver;
import com.ixderio.agmobile.busi.common.update.service.CheckUpdateService;
import com.ixderio.agmobile.busi.common.update.utils.UriToPathUtil;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.agmobile.house.utils.model.AgUpdateAppInfo;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.offline.model.SubmitBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import retrofit2.HttpException;

/**
 * Description : apk 更新管理
 */
public class GreyApkUpdateManager  {

    /**
     * Static, so it is shared by every instance and registered at most once per process, on the
     * application context.
     */
    private static ApkInstallReceiver sInstallReceiver;
    /**
     * Used for dialogs, services and activity starts; it is cast to Activity when the
     * install-permission screen is opened, so that path needs an Activity here.
     */
    private Context mContext;
    /**
     * Compared as text: "1" selects the in-app downloader, "3" or "4" on Wi-Fi selects the
     * background service, and any other value uses the status-bar downloader.
     */
    private String updateMode;


    /**
     * Called when no newer version is found and isToast is true, when the user confirms the
     * latest-version dialog, or when the optional update is declined. It stays null with the
     * two-argument constructor, and every call site checks for that.
     */
    private ApkUpdateManager.NoneUpdateCallback noneUpdateCallback;

    /**
     * 下载的APK目标文件
     */
    private File downloadedApkFile = null;

    public GreyApkUpdateManager(Context context, String updateMode) {
        mContext = context;
        this.updateMode = updateMode;
    }

    public GreyApkUpdateManager(Context context, String updateMode, ApkUpdateManager.NoneUpdateCallback callback) {
        mContext = context;
        this.updateMode = updateMode;
        noneUpdateCallback = callback;
    }

    /**
     * Passes isToast false, so finding no newer version shows the "already latest" dialog instead
     * of calling the callback.
     */
    public void checkUpdate(Context context) {
        checkUpdate(false, context);
    }

    @SuppressLint("CheckResult")
    public void checkUpdate(final boolean isToast, final Context context) {
        // Read before the request, so the comparison in the subscriber uses the installed app's
        // version code.
        final int currentVersionCode = getCurrentVersionCode();
        ((GetRequest) EasyHttp.get(AgCheckUpdateUtils.mUpdatePath).baseUrl(AgCheckUpdateUtils.mServerUrl))
                .execute(String.class)
                .onErrorResumeNext(e -> {
                    // An HTTP error still has its body parsed, so a server error JSON reaches the
                    // subscriber. Any other failure becomes "", for which Gson returns null;
                    // RxJava rejects a null from map, so the chain ends in the error consumer,
                    // which only prints the trace.
                    if (e.getCause() instanceof HttpException) {
                        HttpException httpException = (HttpException) e.getCause();
                        return Observable.just(httpException.response().errorBody().string());
                    } else {
                        return Observable.just("");
                    }
                })
                .map(s -> {
                    Gson gson = new Gson();
                    AgUpdateAppInfo response = gson.fromJson(s,
                            new TypeToken<AgUpdateAppInfo>() {
                            }.getType());
                    return response;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A response whose error_code is "0" ends the check with no dialog and no
                    // callback.
                    if ("0".equals(response.error_code)) {
                        return;
                    }
                    // The check needs updateurl, although the download itself uses
                    // getGreyUpdateUrl below.
                    if (response.data != null && response.data.updateurl != null) {
                        String lastforce = response.data.getLastForce();
                        String updateurl = response.data.getGreyUpdateUrl();
                        String upgradeinfo = response.data.getUpgradeinfo();
                        String apkName = response.data.getAppname();
                        // A version string that is not an integer throws here and ends in the
                        // error consumer.
                        int version = Integer.valueOf(response.data.getGreyVersionCode());

                        // 已经下载好新版本
                        if (installCompletedDownload(version)) return;

                        // For example, installed 12 and server 13 take the upgrade path, while 13
                        // against 13 falls to the "no update" branch.
                        if (currentVersionCode < version) {
                            // 存在离线任务
                            List<SubmitBean> list = new AttributesLocalDataSource().getUnSubmitDistinctUserLoginName();
                            if (list != null && !list.isEmpty()) {
                                // Joins the distinct login names with commas, for example "a,b",
                                // for the blocking message; the update stops here until they
                                // submit.
                                StringBuilder names = new StringBuilder();
                                for (int i = 0; i < list.size(); i++) {
                                    names.append(list.get(i).getUserLoginName());
                                    if (i < list.size() - 1) {
                                        names.append(",");
                                    }
                                }
                                DialogUtil.MessageBox(context, "提示", "检测到新版本，但用户" + names.toString() + "有未提交离线任务，请前往提交后升级到新版本",
                                        (dialog, which) -> dialog.dismiss(),
                                        (dialog, which) -> dialog.dismiss());
                                return;
                            } else {
                                // Modes "3" and "4" download silently through CheckUpdateService
                                // only while an active Wi-Fi connection exists; otherwise the user
                                // is asked with a dialog.
                                if ((updateMode.equals("4") || updateMode.equals("3")) && isWifiEnabled(mContext)) {
                                    //用service下载
                                    Intent service = new Intent(mContext, CheckUpdateService.class);
                                    service.putExtra("state", updateMode);
                                    service.putExtra("url", updateurl);
                                    service.putExtra("appname", apkName);
                                    mContext.startService(service);
                                } else {
                                    //弹框提示
                                    if (lastforce.equals("1") && !TextUtils.isEmpty(upgradeinfo)) {
                                        //强提示
                                        showForceUpdateDialog(mContext, apkName, updateurl, upgradeinfo);
                                    } else {
                                        //弱提示
                                        showOptionalUpdateDialog(mContext, apkName, updateurl, upgradeinfo);
                                    }
                                }
                            }
                        } else {
                            // With isToast true the user sees nothing and only the callback runs.
                            if (!isToast) {
                                showLatestVersionDialog(mContext);
                            } else if (noneUpdateCallback != null) {
                                noneUpdateCallback.onFinish();
                            }
                        }
                    }
                }, e -> {
                    e.printStackTrace();
                });

    }

    /**
     * 已经下载好新版本
     *
     * @param version
     * @return
     */
    private boolean installCompletedDownload(int version) {
        // A stored id of -1 means no pending download. Only a successful download with a
        // resolvable URI triggers the install prompt, and the id is then reset so that the prompt
        // appears once per download.
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(mContext);
        long downloadId = preferencesUtil.getLong("KEY_DOWNLOAD_ID", -1L);
        if (downloadId != -1L) {
            FileDownloadManager manager = FileDownloadManager.getInstance(mContext);
            if (manager.getDownloadStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                Uri uri = manager.getDownloadUri(downloadId);
                if (uri != null) {
                    showInstallDialog(mContext, uri, downloadId);
                    preferencesUtil.setLong("KEY_DOWNLOAD_ID", -1L);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared by all the dialog methods; each call replaces the builder.
     */
    private AlertDialog.Builder dialogBuilder;

    /**
     * Offers to install an APK that the download manager already finished, with a non-cancelable
     * dialog.
     */
    private void showInstallDialog(Context context, Uri uri, long downloadId) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("版本更新！");
        dialogBuilder.setMessage("新版本已经在WIFI环境下下载好了,是否进行安装更新?");
        dialogBuilder.setPositiveButton("立即更新", (dialog, which) -> {
            installApk(uri);
        }).setNegativeButton("暂不更新", (dialog, which) -> {
            // Removing the download deletes its file, so only a declined install removes it.
            FileDownloadManager.getInstance(context).getDownloadManager().remove(downloadId);
            dialog.dismiss();
        }).setCancelable(false).create().show();
    }

    private void showForceUpdateDialog(final Context context, String appname, final String updateurl, String upgradeinfo) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(appname + "又更新咯！");
        dialogBuilder.setMessage(upgradeinfo);
        dialogBuilder.setPositiveButton("立即更新", null);
        dialogBuilder.setCancelable(false);
        // 点击后对话框不自动关闭
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // getButton returns the button only after show(), so the listener is attached after
        // showing, replacing the null one.
        Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        positiveButton.setOnClickListener(v -> startUpdateDownload(updateurl, appname, upgradeinfo, v));
    }

    /**
     * If the system download manager is disabled, the user is sent to its settings and nothing
     * downloads. Installs started from here pass isForceUpdate true, so the permission dialog in
     * installApk has no cancel button.
     */
    private void startUpdateDownload(String updateurl, String appname, String upgradeinfo, View v) {
        if (!isDownloadManagerEnabled()) {
            openDownloadSettings();
            return;
        }
        if (updateMode.equals("1")) {
            if (downloadedApkFile != null && downloadedApkFile.exists()) {
                // 重复点击立即更新，安装已经下载的apk
                installApk(Uri.fromFile(downloadedApkFile), true);
            } else {
                AppInnerDownLoder.downloadApk(mContext, updateurl, appname, file -> {
                    installDownloadedFile(file);
                });
            }
        } else {
            //注册广播,通知栏下载
            registerInstallReceiver();
            // The receiver is registered before the download starts so that it is in place for the
            // completion broadcast.
            StatusBarDownLoader.download(mContext, updateurl, upgradeinfo, appname);
        }
    }

    // 只注册一次，注册在 Application 上，不随界面泄漏
    private void registerInstallReceiver() {
        if (sInstallReceiver == null) {
            sInstallReceiver = new ApkInstallReceiver();
            mContext.getApplicationContext().registerReceiver(sInstallReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /**
     * Stores the file for the repeat-click check in startUpdateDownload, then installs it as a
     * forced update.
     */
    private void installDownloadedFile(File file) {
        downloadedApkFile = file;
        installApk(Uri.fromFile(file), true);
    }

    /**
     * Mirrors startUpdateDownload, but installs without forcing, so the permission dialog keeps
     * its cancel button; declining runs the callback.
     */
    private void showOptionalUpdateDialog(final Context context, final String appname, final String updateurl, final String upgradeinfo) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(appname + "又更新咯！");
        dialogBuilder.setMessage(upgradeinfo);
        dialogBuilder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

            // Shadows the outer installDownloadedFile, so downloads from this dialog install
            // through the non-forced installApk.
            private void installDownloadedFile(File file) {
                downloadedApkFile = file;
                installApk(Uri.fromFile(file));
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isDownloadManagerEnabled()) {
                    openDownloadSettings();
                    return;
                }

                if (updateMode.equals("1")) {
                    if (downloadedApkFile != null && downloadedApkFile.exists()) {
                        // 重复点击立即更新，安装已经下载的apk
                        installApk(Uri.fromFile(downloadedApkFile));
                    } else {
                        AppInnerDownLoder.downloadApk(mContext, updateurl, appname, file -> {
                            installDownloadedFile(file);
                        });
                    }
                } else {
                    //注册广播,通知栏下载
                    registerInstallReceiver();
                    StatusBarDownLoader.download(mContext, updateurl, upgradeinfo, appname);
                }
            }
        });
        dialogBuilder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (noneUpdateCallback != null) {
                    noneUpdateCallback.onFinish();
                }
                dialog.dismiss();
            }
        }).setCancelable(false).create().show();
    }

    //弹框提示当前已是最新版本信息提示框
    private void showLatestVersionDialog(final Context context) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("版本更新").setMessage("当前已是最新版本无需更新").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (noneUpdateCallback != null) {
                            noneUpdateCallback.onFinish();
                        }
                        dialog.dismiss();
                    }
                }).setCancelable(false).create().show();
    }

    /**
     * Opens the app-details screen of the system downloads provider, and only when some activity
     * can handle it, which avoids ActivityNotFoundException.
     */
    private void openDownloadSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
        if (isIntentResolvable(intent)) {
            mContext.startActivity(intent);
        }
    }

    private boolean isIntentResolvable(Intent intent) {
        PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity matches with MATCH_DEFAULT_ONLY.
        return resolveInfo.size() > 0;
    }

    /**
     * Any exception from the query, such as the package being absent, counts as disabled. The
     * default and enabled states both count as enabled, and only the three disabled states return
     * false.
     */
    private boolean isDownloadManagerEnabled() {
        int state = -1;
        try {
            state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            return false;
        }
        return true;
    }

    /**
     * Returns 0 when the app's own package cannot be found, so any positive server version then
     * counts as newer.
     */
    private int getCurrentVersionCode() {
        int versionCode = 0;
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return versionCode;
        }
        return Integer.valueOf(info.versionCode);
    }

    /**
     * 判断wifi是否已经连接
     *
     * @param ctx
     * @return
     */
    public boolean isWifiEnabled(Context ctx) {
        // True only when there is an active network, it is connected and its type is Wi-Fi; a null
        // active network gives false.
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return (connMgr.getActiveNetworkInfo() != null
                && connMgr.getActiveNetworkInfo().getState() == NetworkInfo.State.CONNECTED)
                && connMgr.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Defaults to true; setAdaptO(false) skips the unknown-sources permission check on Android 8+.
     */
    private boolean adaptO = true;

    public void installApk(Uri uri) {
        installApk(uri, false);
    }

    /**
     * 开始安装新版本
     */
    public void installApk(Uri uri, boolean isForceUpdate) {
        if (uri == null) {
            Log.e(getClass().getSimpleName(), "installApk: Uri cannot be null");
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= 26 && adaptO && !mContext.getPackageManager().canRequestPackageInstalls()) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            dialogBuilder.setTitle("提示")
                    .setCancelable(false)
                    .setMessage("安装更新需要打开未知来源权限，请在系统设置中开启权限")
                    .setPositiveButton("去开启", null);
            if (!isForceUpdate) {
                dialogBuilder.setNegativeButton("取消", null);
            }
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
            Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

            positiveButton.setOnClickListener(v -> rememberPendingInstall(uri, v));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                // On API 24+ the URI is turned into a real file path so that FileProvider can
                // issue a content URI the installer is allowed to read.
                String path = UriToPathUtil.getRealFilePath(mContext, uri);
                final File file = new File(path);
                // 由于没有在Activity环境下启动Activity,设置下面的标签
                Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                mContext.startActivity(intent);
            } else {
                // Below API 24 the given URI is handed to the installer as is.
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Set just before the permission screen opens and read back in onActivityResult; it is null
     * when no install is waiting.
     */
    private Uri pendingInstallUri;

    /**
     * The View argument is not used; the uri is kept so that the install can resume after the
     * settings screen returns.
     */
    private void rememberPendingInstall(Uri uri, View v) {
        pendingInstallUri = uri;
        startInstallPermissionSettingActivity();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void startInstallPermissionSettingActivity() {
        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
        // Request code 162 must match the check in onActivityResult for the install to resume.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        ((Activity)mContext).startActivityForResult(intent, 162);
    }

    /**
     * The host Activity must forward its results here. With RESULT_OK, the saved uri is installed
     * again through the non-forced path; any other result clears it and warns the user with a
     * toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 162) {
            if (resultCode == Activity.RESULT_OK) {
                if (pendingInstallUri != null) {
                    installApk(pendingInstallUri);
                }
            } else {
                pendingInstallUri = null;
                ToastUtil.shortToast(mContext, "未开启安装权限，将无法安装更新");
            }
        }

    }

    /**
     * 是否在Android 8.0及以上检查未知来源安装权限
     */
    public void setAdaptO(boolean adaptO) {
        // Set before installApk runs; the flag is read on every call.
        this.adaptO = adaptO;
    }

    /**
     * Nested callback type. The constructor and the noneUpdateCallback field use
     * ApkUpdateManager.NoneUpdateCallback, which has the same single method.
     */
    public interface NoneUpdateCallback {
        void onFinish();
    }

}
