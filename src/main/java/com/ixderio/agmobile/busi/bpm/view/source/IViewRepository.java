/*
 * Contract for loading view definitions, their queryable-field filter views, and form code and app
 * id lookups.
 */
package com.ixderio.agmobile.busi.bpm.view.source;

import com.ixderio.agmobile.busi.bpm.view.model.ViewInfo;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;

import java.util.Map;

public interface IViewRepository {

    Observable<ViewInfo> getViewInfo(String viewCode);

    // 过滤条件,整个viewinfo的模板控件筛选
    Observable<ViewInfo> getFilter(String viewCode);

    /**
     * Derives the filter view from an already loaded ViewInfo.
     */
    ViewInfo getFilter(ViewInfo viewInfo);

    Observable<ApiResult<Map<String, String>>> getViewAdditionalFields(String viewCode);

    Observable<ViewInfo> updateViewInfo(String viewCode);

}
