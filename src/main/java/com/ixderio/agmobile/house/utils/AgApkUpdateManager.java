/*
 * Checks the server for a newer APK and routes the answer to an UpdateCallBack. checkUpdate
 * compares the installed version code with the one fetched by AgCheckUpdateUtils.
 * checkVersionUpdate and checkGreyVersionUpdate first clear offline task data when the local
 * database file exists and the SQLite class loads. They then set the update server URL and path,
 * which must happen before any request because AgCheckUpdateUtils reads them from static fields.
 * When a newer version exists, checkVersionUpdate starts the download only if no user has
 * unsubmitted offline tasks; otherwise it names those users in a dialog.
 */
package com.ixderio.agmobile.house.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ixderio.agmobile.busi.common.update.ApkUpdateManager;
import com.ixderio.agmobile.busi.common.update.model.UpdateAppInfo;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.agmobile.house.uploadfacility.source.local.AttributesLocalDataSource;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.TaskConstant;
import com.ixderio.common.common.util.DialogUtil;
import com.ixderio.common.mine.SettingsActivity;
import com.ixderio.common.offline.model.SubmitBean;
import com.zhouyou.http.EasyHttp;

import java.io.File;
import java.util.List;

public class AgApkUpdateManager {

    /**
     * Result listener; every call to it in this class is null-checked, so callers may pass null to
     * ignore the outcome.
     */
    public interface UpdateCallBack {

        void haveNewVersion();

        void noNewVersion();

        void onThorwable(String message);

    }

    /**
     *  检查版本和实体版本是否一致
     */
    public static void checkUpdate(final UpdateCallBack callback) {
        try {
            // getContext throws when EasyHttp was never initialized, and the catch then
            // initializes it with the application so the request below has a context.
            EasyHttp.getContext();
        }catch (Exception e){
            EasyHttp.init(HouseApplication.application);
        }
        // The installed version code is compared as an integer with the server's versionCode. A
        // higher server value gives haveNewVersion; an equal or lower one gives noNewVersion.
        int currentVersion = getInstalledVersionCode();
        AgCheckUpdateUtils.CheckCallBack checkCallBack = new AgCheckUpdateUtils.CheckCallBack() {
            @Override
            public void onSuccess(UpdateAppInfo result) {
                // onSuccess only arrives after AgCheckUpdateUtils has checked that data and
                // updateurl are present. For example, installed 310 with server "311" gives
                // haveNewVersion, while "310" or "309" gives noNewVersion.
                int serverVersionCode = Integer.parseInt(result.data.getVersionCode());
                if (currentVersion < serverVersionCode) {

                    if (callback != null) {
                        callback.haveNewVersion();
                    }
                } else {
                    if (callback != null) {
                        callback.noNewVersion();
                    }
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.noNewVersion();
                }
            }

            @Override
            public void onThorwable(String errorInfo) {
                if (callback != null) {
                    callback.onThorwable(errorInfo);
                }
            }
        };
        try {
            // Exceptions thrown while the request is being set up are reported through the same
            // onThorwable path as asynchronous failures, with the same message.
            AgCheckUpdateUtils.checkUpdate("apk", String.valueOf(currentVersion), checkCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            checkCallBack.onThorwable("版本更新检查失败!");
        }

    }

    /**
     * 检查版本更新
     *
     * @param context    上下文
     * @param apkUpdateManager    版本更新组件
     * @param callback 回调
     */
    public static void checkVersionUpdate(final Context context,
                                          final ApkUpdateManager apkUpdateManager, final UpdateCallBack callback) {
        //如果数据库已存在且可用，则清楚离线任务
        File dbFile = new File(TaskConstant.DB_PATH + "/db.sqlite");
        // Offline task data is cleared before the version request, whatever the request's result,
        // and only when the database file exists and the SQLite class can be loaded.
        if (dbFile.exists() && isSqliteAvailable()) {
            SettingsActivity.clearTaskData();
        }

        //检查版本更新
        AgCheckUpdateUtils.setServerUrl(HouseUrlManager.DOWNLOAD_URL);
        AgCheckUpdateUtils.setUpdatePath(HouseUrlManager.DOWNLOAD_URL + HouseUrlManager.GET_DOWNLOAD_APK_VERSION);
        AgApkUpdateManager.checkUpdate(new AgApkUpdateManager.UpdateCallBack() {
            @Override
            public void haveNewVersion() {
                // The caller hears about the new version before the unsubmitted-task check decides
                // whether the download actually starts.
                if (callback != null) {
                    callback.haveNewVersion();
                }
                List<SubmitBean> list = new AttributesLocalDataSource().getUnSubmitDistinctUserLoginName();
                if (list == null || list.isEmpty()) {
                    apkUpdateManager.checkUpdate(true);
                } else {
                    // Joins the login names with commas; for example, users a and b give "a,b" in
                    // the message.
                    StringBuilder names = new StringBuilder();
                    for (int i = 0; i < list.size(); i++){
                        names.append(list.get(i).getUserLoginName());
                        if (i < list.size() - 1){
                            names.append(",");
                        }
                    }
                    // Both buttons only dismiss the box, so no update starts while offline tasks
                    // remain unsubmitted.
                    DialogUtil.MessageBox(context, "提示",
                            "检测到新版本，但用户" + names + "有未提交离线任务，请前往提交后升级到新版本",
                            (dialog, which) -> {
                                dialog.dismiss();
                            },
                            (dialog, which) -> {
                                dialog.dismiss();
                            });
                }
            }

            @Override
            public void noNewVersion() {
                if (callback != null) {
                    callback.noNewVersion();
                }
            }

            @Override
            public void onThorwable(String errorInfo) {
                if (callback != null) {
                    callback.onThorwable(errorInfo);
                }
            }

        });
    }

    /**
     * 检查版本更新
     *
     * @param context    上下文
     * @param greyApkUpdateManager    版本更新组件
     */
    public static void checkGreyVersionUpdate(final Context context,
                                          final GreyApkUpdateManager greyApkUpdateManager) {
        //如果数据库已存在且可用，则清楚离线任务
        File dbFile = new File(TaskConstant.DB_PATH + "/db.sqlite");
        if (dbFile.exists() && isSqliteAvailable()) {
            SettingsActivity.clearTaskData();
        }

        //检查版本更新
        AgCheckUpdateUtils.setServerUrl(HouseUrlManager.DOWNLOAD_URL);
        AgCheckUpdateUtils.setUpdatePath(HouseUrlManager.DOWNLOAD_URL + HouseUrlManager.GET_DOWNLOAD_APK_VERSION);
        // Unlike checkVersionUpdate, this method does no version comparison and no
        // unsubmitted-task check; it hands the request straight to greyApkUpdateManager.
        greyApkUpdateManager.checkUpdate(true,context);
    }
    /**
     * 当前安装的版本号
     */
    private static int getInstalledVersionCode() {
        try {
            Context app = HouseApplication.application;
            // If the package cannot be found, a fixed version code is returned instead of failing.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 310002;
        }
    }

    /**
     * SQLite 是否可用
     */
    private static boolean isSqliteAvailable() {
        boolean result = false;
        try {
            // Class.forName either returns a class or throws, so the result is true exactly when
            // the class loads; catching Throwable also turns linkage errors into false.
            result = Class.forName("org.sqlite.database.sqlite.SQLiteDatabase") != null;
        } catch (Throwable e) {
        }
        return result;
    }

}
