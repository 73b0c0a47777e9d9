/*
 * Fetches the update description over HTTP with EasyHttp and RxJava and hands the parsed
 * UpdateAppInfo to a CheckCallBack on the main thread. The base URL and path live in static fields
 * set by setServerUrl and setUpdatePath. Every caller shares them, and they must be set before
 * checkUpdate runs.
 */
package com.ixderio.agmobile.house.utils;

import com.ixderio.agmobile.busi.common.common.constant.UrlConstant;
import com.ixderio.agmobile.busi.common.update.model.UpdateAppInfo;
import com.ixderio.agmobile.busi.common.update.utils.CheckUpdateUtils;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import retrofit2.HttpException;

/**
 * 功能：检测更新
 */

public class AgCheckUpdateUtils {

    /**
     * Read at request time as the base URL; it stays empty until setServerUrl runs.
     */
    public static String mServerUrl = "";
    public static String mUpdatePath = UrlConstant.APP_UPDATE_PATH;

    public interface CheckCallBack {

        void onSuccess(UpdateAppInfo data);

        void onError();

        void onThorwable(String errorInfo);
    }

    /**
     * 设置服务地址(baseUrl)
     *
     * @param serverUrl
     */
    public static void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
        CheckUpdateUtils.setServerUrl(HouseUrlManager.DOWNLOAD_URL);
    }

    /**
     * 设置检测更新的接口URL
     * @param updatePathUrl
     */
    public static void setUpdatePath(String updatePathUrl) {
        mUpdatePath = updatePathUrl;
        CheckUpdateUtils.setUpdatePath(HouseUrlManager.DOWNLOAD_URL + HouseUrlManager.GET_DOWNLOAD_APK_VERSION);
    }

    /**
     * 检测更新
     */
    public static void checkUpdate(String platform, String currentVersion, final CheckCallBack callBack) {
        EasyHttp.get(mUpdatePath)
                .baseUrl(mServerUrl)
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Throwable throwable) throws Exception {
                        // An HTTP error response still carries a body, so its text is parsed like
                        // a normal reply; any other failure becomes an empty string.
                        if (throwable.getCause() instanceof HttpException) {
                            HttpException t = (HttpException) throwable.getCause();
                            return Observable.just(t.response().errorBody().string());
                        }
                        return Observable.just("");
                    }
                })
                .map(new Function<String, UpdateAppInfo>() {

                    @Override
                    public UpdateAppInfo apply(String s) throws Exception {

                        // Gson returns null for an empty string, and RxJava's map cannot emit
                        // null, so such a reply ends in the error consumer and reaches
                        // onThorwable.
                        UpdateAppInfo result = new Gson().fromJson(s, new TypeToken<UpdateAppInfo>() {
                        }.getType());
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateAppInfo>() {
                    @Override
                    public void accept(UpdateAppInfo appInfo) throws Exception {
                        // An error_code of "0", a missing data block or a missing updateurl all
                        // count as no usable update and go to onError instead of onSuccess.
                        if ("0".equals(appInfo.error_code) || appInfo.data == null || appInfo.data.updateurl == null) {
                            callBack.onError();
                            return;
                        }
                        callBack.onSuccess(appInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        callBack.onThorwable("版本更新检查失败!");
                    }
                });
    }
}
