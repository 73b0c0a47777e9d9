/*
 * Serves form definitions from a local AgFormConfig built from the Context. getFormInfo wraps a
 * lookup by form code in an Observable. updateFormInfos emits 1 without reading its map, and both
 * deprecated getUserForms variants return null instead of an Observable or a Disposable.
 */
package com.ixderio.common.common.form;

import android.content.Context;

import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.model.FormMeta;
import com.ixderio.agmobile.busi.bpm.form.source.IFormRepository;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Map;

public class AgFormRepository implements IFormRepository{

    protected AgFormConfig mFormConfig;

    public AgFormRepository(Context context){
        mFormConfig = new AgFormConfig(context);
    }

    @Override
    public Observable<FormInfo> getFormInfo(String orgId, String formCode) {
        // Only formCode is passed to mFormConfig.getFormInfo. The mapping runs on subscription, on
        // the subscriber's thread.
        return Observable.just(formCode).map(mFormConfig::getFormInfo);
    }

    @Override
    public Observable<Integer> updateFormInfos(Map<String, String> formCodeMap) {
        // The map is ignored, and every subscriber gets exactly one value, 1, followed by
        // completion.
        return Observable.just(1);
    }

    @Override
    @Deprecated
    public Observable<ApiResult<List<FormMeta>>> getUserForms(boolean forceUpdate, String taskCode, String userId, boolean isOffline) {
        return null;
    }

    @Override
    @Deprecated
    public Disposable getUserForms(boolean forceUpdate, String taskCode, String userId, Consumer<? super ApiResult<List<FormMeta>>> onNext, Consumer<? super Throwable> onError) {
        return null;
    }
}
