/*
 * Provides view definitions, preferring the locally stored copy and otherwise fetching from the
 * remote source and storing the result. Filter views are derived from a loaded ViewInfo by keeping
 * only queryable elements. Form code and app id lookups go straight to the remote source.
 */
package com.ixderio.agmobile.busi.bpm.view.source;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.realm.RealmList;

import java.util.Collections;
import java.util.Map;

public class ViewRepository implements IViewRepository {

    private ViewRemoteDataSource remoteDataSource;

    private ViewLocalDataSource localDataSource;

    public ViewRepository() {
        remoteDataSource = new ViewRemoteDataSource();
        localDataSource = new ViewLocalDataSource();
    }

    @Override
    public Observable<ViewInfo> getFilter(String viewCode) {
        return getViewInfo(viewCode).map(this::getFilter);
    }

    @Override
    public ViewInfo getFilter(ViewInfo viewInfo) {
        ViewInfo viewFilter = new ViewInfo();
        viewFilter.setViewCode(viewInfo.getViewCode());

        RealmList<Element> elementFilter = new RealmList<>();
        for (Element e : viewInfo.getElements()) {
            // Keeps elements whose widget has isQueryable set, treating a missing property as
            // false; the kept Element objects are shared with the source view.
            if (e.getWidget().getBooleanProperty("isQueryable", false)) {
                elementFilter.add(e);
            }
        }

        viewFilter.setElements(elementFilter);
        return viewFilter;
    }

    @Override
    public Observable<ViewInfo> getViewInfo(String viewCode) {
        // The local lookup runs when this method is called, on the caller's thread.
        ViewInfo viewInfo = localDataSource.getViewInfo(viewCode);
        // 优先从本地获取
        if (viewInfo != null) {
            return Observable.just(viewInfo);
        }
        return updateViewInfo(viewCode);
    }

    @Override
    public Observable<ViewInfo> updateViewInfo(String viewCode) {
        // Always goes to the remote source, then saves the fetched view through the local source
        // on the Android main thread.
        return remoteDataSource.fetchViewInfo(viewCode)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::saveViewInfo);
    }

    // 保存当前viewInfo
    private ViewInfo saveViewInfo(ViewInfo info) throws Exception {
        localDataSource
                .saveViewInfos(Collections.singletonList(info));
        return info;
    }

    @Override
    public Observable<ApiResult<Map<String, String>>> getViewAdditionalFields(String viewCode) {
        return remoteDataSource.fetchFormCodeAndAppId(viewCode);
    }
}
