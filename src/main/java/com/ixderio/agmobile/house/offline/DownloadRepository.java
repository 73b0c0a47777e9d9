/*
 * Supplies the download list from a JSON asset bundled with the app, parsed with Gson into the
 * same ApiResult shape a network call would give.
 */
package com.ixderio.agmobile.house.offline;

import android.content.Context;

import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;

import java.util.List;

public class DownloadRepository implements IDownloadRepository {
    private Context mContext;

    public DownloadRepository(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public Observable<ApiResult<List<DownloadBean>>> getDownloadList() {
        String json = FileUtils.readAssetsFile(mContext, "offline_download.json");
        // The TypeToken keeps the generic type, so Gson builds DownloadBean objects inside
        // ApiResult rather than plain maps.
        ApiResult<List<DownloadBean>> apiResult = new Gson().fromJson(json, new TypeToken<ApiResult<List<DownloadBean>>>() {
        }.getType());
        // The asset is read and parsed right away when this method is called, and the Observable
        // just emits that one result.
        return Observable.just(apiResult);
    }
}
