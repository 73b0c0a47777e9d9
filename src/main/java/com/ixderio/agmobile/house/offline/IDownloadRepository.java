/*
 * A source of download list entries, wrapped as an Observable of ApiResult for the list fragment's
 * loader.
 */
package com.ixderio.agmobile.house.offline;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;

import java.util.List;

public interface IDownloadRepository {
    Observable<ApiResult<List<DownloadBean>>> getDownloadList();

}
