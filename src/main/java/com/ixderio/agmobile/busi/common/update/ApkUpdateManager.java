/*
 * Runs the in-app update flow: checkUpdate sends the installed version code and name to
 * CheckUpdateUtils, and the server's answer decides whether to offer the new APK or report that no
 * update follows. Accepting the offer downloads either in the app, where AppInnerDownLoder hands
 * the file to install, or through the system DownloadManager, where the shared ApkInstallReceiver
 * opens the installer when the download ends. On Android 8 and later, install may first send the
 * user to the install-permission settings screen and keep the file in mPendingInstall. The owning
 * Activity must then forward its onActivityResult here to finish that install.
 */
package com.ixderio.agmobile.busi.common.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.ixderio.agmobile.busi.common.update.dao.AppInnerDownLoder;
import com.ixderio.agmobile.busi.common.update.dao.StatusBarDownLoader;
import com.ixderio.agmobile.busi.common.update.event.ApkInstallReceiver;
import com.ixderio.agmobile.busi.common.update.model.UpdateAppInfo;
import com.ixderio.agmobile.busi.common.update.utils.CheckUpdateUtils;
import com.ixderio.agmobile.busi.common.update.utils.UpdateState;
import com.ixderio.agmobile.common.lib.toast.ToastUtil;

import java.io.File;

/**
 * APK update: asks the server (CheckUpdateUtils) for the newest version and, when it is newer
 * than the installed one, offers it; the APK is downloaded in the app (UpdateState.INNER_UPDATE)
 * or in the status bar, then the installer opens. The callback hears when no update follows.
 */
public class ApkUpdateManager {

    /**
     * Request code for the install-permission settings screen; onActivityResult ignores results
     * that carry any other code.
     */
    private static final int REQUEST_INSTALL_PERMISSION = 162;
    /**
     * Static, so every manager in the process shares one receiver and it is registered only once;
     * it lives on the application context, so it outlasts the Activity.
     */
    private static ApkInstallReceiver sInstallReceiver;

    private final Activity mActivity;
    private final String mUpdateMode;
    private final NoneUpdateCallback mCallback;
    /**
     * The downloaded APK that waits for install permission; it is set only by install and cleared
     * by onActivityResult.
     */
    private File mPendingInstall;

    public ApkUpdateManager(Activity activity, String updateMode, NoneUpdateCallback callback) {
        mActivity = activity;
        mUpdateMode = updateMode;
        mCallback = callback;
    }

    /**
     * @param silent true: when no update is found, only the callback hears it; false: a dialog
     *               says the app is up to date first.
     */
    public void checkUpdate(boolean silent) {
        // Stays 0 when the package lookup fails, so any server version code above 0 then counts as
        // newer.
        int currentVersionCode = 0;
        String currentVersionName = "";
        try {
            PackageInfo info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            currentVersionCode = info.versionCode;
            currentVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Final copy so the anonymous callback below can read the version code.
        final int versionCode = currentVersionCode;
        CheckUpdateUtils.checkUpdate(String.valueOf(versionCode), currentVersionName, new CheckUpdateUtils.CheckCallBack() {
            @Override
            public void onError() {
                // A failed check is handled like an up-to-date app, so the caller's callback still
                // fires.
                noUpdate(silent);
            }

            @Override
            public void onSuccess(UpdateAppInfo updateAppInfo) {
                // Compares the codes as numbers. For example, installed 12 with server "13" shows
                // the offer, and server "12" means no update.
                if (versionCode < Integer.parseInt(updateAppInfo.data.getVersionCode())) {
                    showUpdateDialog(updateAppInfo.data);
                } else {
                    noUpdate(silent);
                }
            }
        });
    }

    /**
     * Fires the callback at once when silent; otherwise it fires only after OK, and the dialog
     * cannot be cancelled, so the callback always follows.
     */
    private void noUpdate(boolean silent) {
        if (silent) {
            mCallback.onFinish();
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("版本更新")
                .setMessage("当前已是最新版本无需更新")
                .setPositiveButton("确定", (dialog, which) -> mCallback.onFinish())
                .setCancelable(false)
                .show();
    }

    private void showUpdateDialog(UpdateAppInfo.UpdateInfo info) {
        // The name is also the downloaded file's name, so a missing appname gives "update.apk".
        String appName = info.appname == null ? "update" : info.appname;
        // Not cancellable, so the user must pick a button; "update now" continues to download and
        // does not call the callback, while "not now" ends the flow through it.
        new AlertDialog.Builder(mActivity)
                .setTitle("版本更新")
                .setMessage(info.upgradeinfo == null ? "检测到新版本，是否更新？" : info.upgradeinfo)
                .setPositiveButton("立即更新", (dialog, which) -> download(info.updateurl, appName, info.upgradeinfo))
                .setNegativeButton("暂不更新", (dialog, which) -> mCallback.onFinish())
                .setCancelable(false)
                .show();
    }

    /**
     * Any mode other than UpdateState.INNER_UPDATE takes the status-bar path.
     */
    private void download(String url, String appName, String description) {
        if (UpdateState.INNER_UPDATE.equals(mUpdateMode)) {
            // install runs only after the download completes; a failed download shows a toast and
            // never reaches it.
            AppInnerDownLoder.downloadApk(mActivity, url, appName, this::install);
        } else {
            // Registers the completion receiver only on the first status-bar download in this
            // process; later downloads reuse it.
            if (sInstallReceiver == null) {
                sInstallReceiver = new ApkInstallReceiver();
                mActivity.getApplicationContext().registerReceiver(sInstallReceiver,
                        new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            }
            StatusBarDownLoader.download(mActivity, url, description, appName);
        }
    }

    /**
     * From Android 8 the user must first allow this app to install APKs; the settings screen
     * answers in onActivityResult.
     */
    private void install(File apk) {
        // canRequestPackageInstalls exists only from Android 8, so older versions go straight to
        // the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !mActivity.getPackageManager().canRequestPackageInstalls()) {
            mPendingInstall = apk;
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:" + mActivity.getPackageName()));
            mActivity.startActivityForResult(intent, REQUEST_INSTALL_PERMISSION);
            return;
        }
        installApk(mActivity, apk);
    }

    /**
     * Checks the permission itself instead of resultCode, then installs or shows a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Skips results from other requests and results that arrive after the pending APK was
        // already handled.
        if (requestCode != REQUEST_INSTALL_PERMISSION || mPendingInstall == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || mActivity.getPackageManager().canRequestPackageInstalls()) {
            installApk(mActivity, mPendingInstall);
        } else {
            ToastUtil.shortToast(mActivity, "未开启安装权限，将无法安装更新");
        }
        // Cleared on both branches, so a repeated result cannot open the installer twice.
        mPendingInstall = null;
    }

    /**
     * Opens the system installer for the APK (through the app's FileProvider from Android 7).
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer, such as the broadcast
        // receiver's context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile needs a FileProvider registered under the authority packageName +
            // ".provider" whose paths cover the APK's folder.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk);
            // Lets the installer read the content Uri it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, AppInnerDownLoder.APK_MIME_TYPE);
        context.startActivity(intent);
    }

    /**
     * Receives onFinish when the check fails, the app is current, or the user declines; it does
     * not fire when the user accepts the update.
     */
    public interface NoneUpdateCallback {
        void onFinish();
    }
}
