/*
 * Combines the local and remote form sources into a cache-first repository. Reads use the local
 * store when it has data while refreshing it from the server, or go to the server and store the
 * result when it has none. Every remote result is written through FormLocalDataSource after
 * observeOn, so the writes run on the Android main thread. Form definitions are also reshaped by
 * sortElementGroups so grouped child elements appear in one flat list.
 */
package com.ixderio.agmobile.busi.bpm.form.source;

import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.model.FormMeta;
import com.ixderio.agmobile.busi.bpm.form.model.WidgetModel;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FormRepository implements IFormRepository {

    private FormLocalDataSource localDataSource = new FormLocalDataSource();
    private FormRemoteDataSource remoteDataSource = new FormRemoteDataSource();

    /**
     * 获取表单元素
     *
     * @param orgId    当前用户的服务部门
     * @param formCode 表单代号
     * @return 监听对象
     */
    @Override
    public Observable<FormInfo> getFormInfo(String orgId, String formCode) {
        // A stored copy is returned at once, and the server copy only updates storage for later
        // calls; without a stored copy, the caller waits for the server copy, which is regrouped
        // and stored before it is emitted.
        FormInfo localFormInfo = localDataSource.getFormInfo(orgId, formCode);
        if (localFormInfo == null) {
            return remoteDataSource.getFormInfo(orgId, formCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(this::sortElementGroups)
                    .map(formInfo -> saveFormInfo(orgId, formInfo));
        } else {
            // This background subscription is neither returned nor kept, so the caller cannot
            // cancel it; its result is dropped by discardFormInfo and errors are only printed.
            remoteDataSource.getFormInfo(orgId, formCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(this::sortElementGroups)
                    .map(formInfo -> persistFormInfo(orgId, formInfo))
                    .subscribe(FormRepository::discardFormInfo, Throwable::printStackTrace);
            return Observable.just(localFormInfo);
        }
    }

    private static void discardFormInfo(FormInfo formInfo) throws Exception {

    }

    private FormInfo persistFormInfo(String orgId, FormInfo formInfo) throws Exception {
        formInfo.setOrgId(orgId);
        localDataSource.saveFormInfos(Collections.singletonList(formInfo));
        return formInfo;
    }

    private FormInfo saveFormInfo(String orgId, FormInfo formInfo) throws Exception {
        formInfo.setOrgId(orgId);
        localDataSource.saveFormInfos(Collections.singletonList(formInfo));
        return formInfo;
    }

    @Override
    public Observable<Integer> updateFormInfos(Map<String, String> orgIdFormCodeMap) {
        // Each entry's form is fetched concurrently through flatMap and collected with toList, so
        // nothing is saved until every fetch succeeds, and one failure errors the whole stream.
        // Results arrive in completion order, not map order, and since the map is keyed by orgId,
        // at most one form per org is refreshed per call.
        return Observable.fromIterable(orgIdFormCodeMap.entrySet())
                .flatMap(orgIdFormCode ->
                        remoteDataSource.getFormInfo(orgIdFormCode.getKey(), orgIdFormCode.getValue()).flatMap(result -> {
                            result.setOrgId(orgIdFormCode.getKey());
                            return Observable.just(result);
                        })
                )
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::saveFormInfosCount)
                .toObservable();
    }

    private Integer saveFormInfosCount(List<FormInfo> formInfoList) throws Exception {
        localDataSource.saveFormInfos(formInfoList);
        // Emits how many forms were fetched and saved, e.g. 3 for a three-entry map.
        return formInfoList.size();
    }

    @Override
    public Observable<ApiResult<List<FormMeta>>> getUserForms(boolean isWorkflow, String orgId, String userId, boolean forceRefresh) {
        List<FormMeta> localForms = localDataSource.getUserForms(isWorkflow, orgId, userId);
        // The server is used when the cache is null or empty or forceRefresh is set; otherwise the
        // cached list is returned as a successful result while a background fetch replaces it for
        // next time.
        if (localForms == null || localForms.isEmpty() || forceRefresh) {
            return remoteDataSource.getUserForms(isWorkflow, orgId, userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(result -> persistUserFormsResult(isWorkflow, orgId, userId, result));
        } else {
            remoteDataSource.getUserForms(isWorkflow, orgId, userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> refreshLocalUserForms(isWorkflow, orgId, userId, result), Throwable::printStackTrace);
            ApiResult<List<FormMeta>> result = new ApiResult<>();
            result.setSuccess(true);
            result.setData(localForms);
            return Observable.just(result);
        }
    }

    private void refreshLocalUserForms(boolean isWorkflow, String orgId, String userId, ApiResult<List<FormMeta>> result) throws Exception {
        // A failed server response has null data, so the stored list is kept rather than cleared.
        if (result.getData() != null) {
            localDataSource.updateUserForms(isWorkflow, orgId, userId, result.getData());
        }
    }

    private ApiResult<List<FormMeta>> persistUserFormsResult(boolean isWorkflow, String orgId, String userId, ApiResult<List<FormMeta>> result) throws Exception {
        if (result.getData() != null) {
            localDataSource.updateUserForms(isWorkflow, orgId, userId, result.getData());
        }
        return result;
    }

    @Override
    public Disposable getUserForms(boolean isWorkflow, String orgId, String userId, Consumer<? super ApiResult<List<FormMeta>>> onResult, Consumer<? super Throwable> onError) {
        List<FormMeta> formMetas = localDataSource.getUserForms(isWorkflow, orgId, userId);
        // The cached list, flagged with setLocal(true), is delivered synchronously before the
        // server request starts, so onResult can run twice: once with local data and once with the
        // server result. An exception thrown by onResult goes to onError, and one thrown by
        // onError is only printed.
        if (formMetas != null && !formMetas.isEmpty()) {
            try {
                ApiResult<List<FormMeta>> result = new ApiResult<>();
                result.setSuccess(true);
                result.setLocal(true);
                result.setData(formMetas);
                onResult.accept(result);
            } catch (Exception e) {
                try {
                    onError.accept(e);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The returned Disposable covers only the server request; disposing it does not undo the
        // local delivery above.
        return remoteDataSource.getUserForms(isWorkflow, orgId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> persistUserForms(isWorkflow, orgId, userId, result))
                .subscribe(onResult, onError);
    }

    private ApiResult<List<FormMeta>> persistUserForms(boolean isWorkflow, String orgId, String userId, ApiResult<List<FormMeta>> result) throws Exception {
        if (result.getData() != null) {
            localDataSource.updateUserForms(isWorkflow, orgId, userId, result.getData());
        }
        return result;
    }

    /**
     * 将容器元素的子元素展开到表单元素列表中，并为子元素设置所属组的ID和名称
     *
     * @param formInfo 未处理的表单配置信息
     * @return 已处理的表单配置信息
     */
    protected FormInfo sortElementGroups(FormInfo formInfo) {
        List<Element> values = formInfo.getElements();
        RealmList<Element> newValues = new RealmList<>();

        if (values == null) return formInfo;

        // Example: [A, G, B], where G is a container that is not composite and has children c1 and
        // c2, becomes [A, c1, c2, B], with c1 and c2 carrying G's id and name as their group. Only
        // one level is flattened, and G itself is dropped.
        for (Element element : values) {
            if (element.getWidget() != null) {
                WidgetModel widgetModel = element.getWidget();

                // 只有容器组件且不是组合组件时才分组
                if (widgetModel.getIsContainerWidget() != null && widgetModel.getIsCompositeWidget() != null
                        && widgetModel.getIsContainerWidget().equals("1") && widgetModel.getIsCompositeWidget().equals("0")) {
                    List<Element> children = element.getElements();
                    // A container with null children stays in the list as itself; one with an
                    // empty child list disappears, since addAll adds nothing before continue.
                    if (children != null) {
                        String groupName = element.getElementName();
                        String groupId = element.getElementId();
                        for (Element child : children) {
                            child.setGroupId(groupId);
                            child.setGroupName(groupName);
                        }

                        newValues.addAll(children);
                        continue;
                    }
                }
            }
            newValues.add(element);
        }
        formInfo.setElements(newValues);

        return formInfo;
    }

}
