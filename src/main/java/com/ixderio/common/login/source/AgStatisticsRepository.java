/*
 * Sends an app-install record as a POST with login name, user name and device code to the base URL
 * supplied by HouseUrlManager. The response string is then mapped to an ApiResult.
 */
package com.ixderio.common.login.source;

import com.ixderio.common.common.manager.HouseUrlManager;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.model.ApiResult;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import retrofit2.HttpException;

public class AgStatisticsRepository implements IAgStatisticsRepository{

    /**
     * 上传安装记录
     */
    @Override
    public Observable<ApiResult> postInstallStatistics(String loginName, String userName, String deviceCode) {
                // Error recovery sits before map, so an HTTP failure's body still flows into the
                // mapping step instead of ending the stream with an error.
                return EasyHttp.post("building/saveAppInstallRecord")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("loginName", loginName)
                .params("userName", userName)
                .params("deviceCode", deviceCode)
                .execute(String.class)
                .onErrorResumeNext((Throwable e) -> handleInstallError(e))
                .map(resultString -> parseInstallResult(resultString));
    }

    private static ObservableSource<String> handleInstallError(Throwable e) throws Exception {
        // For an HTTP error wrapped as the cause, the error body text is emitted. Any other
        // failure emits a value as well, so the stream continues. If reading the body throws, that
        // exception becomes the stream's error.
        if (e.getCause() instanceof HttpException) {
            return Observable.just(((HttpException) e.getCause()).response().errorBody()
                    .string());
        } else {
            return Observable.just("");
        }
    }

    private static ApiResult parseInstallResult(String resultString) throws Exception {
        ApiResult apiBean = new ApiResult();
        return apiBean;
    }

    /**
     * 上传登录统计记录
     */
    @Override
    public Observable<ApiResult> postSignInStatistics() {
        return null;
    }
}
