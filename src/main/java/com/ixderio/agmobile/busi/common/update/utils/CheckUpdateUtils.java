/*
 * Fetches update information from mServerUrl plus mUpdatePath, parses the JSON body into
 * UpdateAppInfo and reports the outcome to a CheckCallBack on the Android main thread. The request
 * itself runs on an IO thread. An HTTP error reply is still parsed, with its error body used as
 * the JSON. The two static setters only change what later checkUpdate calls request, so they must
 * run before the check that should use them.
 */
package com.ixderio.agmobile.busi.common.update.utils;

import com.ixderio.agmobile.busi.common.common.constant.UrlConstant;
import com.ixderio.agmobile.busi.common.update.model.UpdateAppInfo;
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
 * 动态更新检查工具类
 */
public class CheckUpdateUtils {

    /**
     * 服务器地址
     */
    public static String mServerUrl = "";

    /**
     * 版本更新api路径
     */
    public static String mUpdatePath = UrlConstant.APP_UPDATE_PATH;
    /**
     * mServerUrl starts empty, so this must be called before checkUpdate for the request to have a
     * base URL.
     */
    public static void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public static void setUpdatePath(String updatePath) {
        mUpdatePath = updatePath;
    }

    /**
     * Called on the main thread with the result of checkUpdate.
     */
    public interface CheckCallBack {
        void onError();
        void onSuccess(UpdateAppInfo updateAppInfo);
    }

    /**
     * 检查版本更新
     */
    public static void checkUpdate(final String versionCode, final String versionName, final CheckCallBack callBack) {
        EasyHttp.get(mUpdatePath)
                .baseUrl(mServerUrl)
                .execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(Throwable throwable) throws Exception {
                        // When the cause is an HttpException, its error body replaces the failure,
                        // so a server error reply flows on and is parsed like a normal response.
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        }
                        // Any other failure becomes an empty body. Gson parses that to null,
                        // RxJava rejects null from map, and so this case ends in the error
                        // consumer below.
                        return Observable.just("");
                    }
                })
                .map(new Function<String, UpdateAppInfo>() {

                    @Override
                    public UpdateAppInfo apply(String body) throws Exception {
                        return new Gson().fromJson(body, new TypeToken<UpdateAppInfo>() {}.getType());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateAppInfo>() {
                    @Override
                    public void accept(UpdateAppInfo updateAppInfo) throws Exception {
                        // A reply counts as a failure when error_code equals "0", or when it has
                        // no data or no updateurl; only the remaining replies reach onSuccess.
                        if ("0".equals(updateAppInfo.error_code) || updateAppInfo.data == null || updateAppInfo.data.updateurl == null) {
                            callBack.onError();
                            return;
                        }
                        callBack.onSuccess(updateAppInfo);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors that reach this point, such as parse failures, are printed
                        // and reported through callBack.onError().
                        throwable.printStackTrace();
                        callBack.onError();
                    }
                });
    }
}
