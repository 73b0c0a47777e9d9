/*
 * Contract for sending install and sign-in statistics, each of which returns an observable
 * ApiResult.
 */
package com.ixderio.common.login.source;

import com.zhouyou.http.model.ApiResult;

import io.reactivex.Observable;

public interface IAgStatisticsRepository {

    /**
     * 上传安装记录
     */
    Observable<ApiResult> postInstallStatistics(String loginName, String userName, String deviceCode);

    /**
     * 上传登录统计记录
     */
    Observable<ApiResult> postSignInStatistics();
}
