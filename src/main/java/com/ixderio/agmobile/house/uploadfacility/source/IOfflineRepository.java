/*
 * Declares offline-map list loading and deletion as Observables, plus an MBTiles download.
 */
package com.ixderio.agmobile.house.uploadfacility.source;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.common.offline.model.SubmitBean;
import com.zhouyou.http.callback.DownloadProgressCallBack;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public interface IOfflineRepository {


    /**
     * 初始化列表
     * @param type  0  类型列表
     * @return
     */
    Observable<ApiResult<List<SubmitBean>>> getListBeans(String type);

    Observable<ApiResult<String>> deleteBean(String url, String id);

    /**
     * Returns a Disposable rather than an Observable. Progress arrives through callBack, and the
     * caller keeps the Disposable to dispose of the download.
     */
    Disposable getMBTiles(String url, DownloadProgressCallBack<String> callBack);
}
