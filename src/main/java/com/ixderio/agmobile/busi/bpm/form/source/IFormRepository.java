/*
 * Contract for form data access: fetching one form definition, refreshing several, and loading a
 * user's form list either as an Observable or through callbacks.
 */
package com.ixderio.agmobile.busi.bpm.form.source;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.model.FormMeta;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public interface IFormRepository {

    Observable<FormInfo> getFormInfo(String orgId, String formCode);

    /**
     * 更新表单元素
     * @param orgIdFormCodeMap key：服务部门， value：表单代号
     * @return 监听对象
     */
    Observable<Integer> updateFormInfos(Map<String, String> orgIdFormCodeMap);

    /**
     * 获取表单列表
     */
    default Observable<ApiResult<List<FormMeta>>> getUserForms(boolean isWorkflow, String orgId, String userId, boolean forceRefresh){
        // By default this yields an empty ApiResult without reading any data source.
        return Observable.just(new ApiResult<List<FormMeta>>());
    }

    default Disposable getUserForms(boolean isWorkflow, String orgId, String userId, Consumer<? super ApiResult<List<FormMeta>>> onResult, Consumer<? super Throwable> onError){
        // By default this subscribes to a one-item stream with no callbacks, so onResult and
        // onError are never called.
        return Observable.just(1).subscribe();
    }
}
