/*
 * Fetches form data from the BPM REST service with EasyHttp as raw strings and turns them into
 * model objects on the io scheduler. getFormInfo parses a form definition with Gson and
 * upper-cases element codes. getUserForms picks one of two list endpoints by the workflow flag;
 * each path first swaps HTTP errors for their response body, then parses that text into an
 * ApiResult of FormMeta. The returned Observables do nothing until subscribed.
 */
package com.ixderio.agmobile.busi.bpm.form.source;

import android.support.annotation.NonNull;

import com.ixderio.agmobile.busi.bpm.common.BpmUrlManager;
import com.ixderio.agmobile.busi.bpm.form.model.Element;
import com.ixderio.agmobile.busi.bpm.form.model.FormInfo;
import com.ixderio.agmobile.busi.bpm.form.model.FormMeta;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.HttpException;

public class FormRemoteDataSource {

    /**
     * 获取表单信息
     */
    public Observable<FormInfo> getFormInfo(String orgId, String formCode) {
        // The body is taken as a String and parsed in map, so a malformed body surfaces as an
        // error on the returned Observable.
        return EasyHttp.get("bpm-rest/rest/app/smart/form/listFormEleWidgets.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("orgId", orgId)
                .params("formCode", formCode)
                .execute(String.class)
                .map(json -> FormRemoteDataSource.parseFormInfo(orgId, json))
                .subscribeOn(Schedulers.io());
    }

    private static FormInfo parseFormInfo(String orgId, String json) throws Exception {
        Gson gson = new Gson();
        FormInfo formInfo = gson.fromJson(json, FormInfo.class);

        // orgId is set from the request argument, overriding whatever the body held.
        formInfo.setOrgId(orgId);

        // 将元素代号全部改成大写
        if (formInfo.getElements() != null) {
            for (Element element : formInfo.getElements()) {
                if (element.getElementCode() != null) {
                    element.setElementCode(element.getElementCode().toUpperCase());
                }
                if (element.getElements() != null) {
                    for (Element childElement : element.getElements()) {
                        if (childElement.getElementCode() != null) {
                            childElement.setElementCode(childElement.getElementCode().toUpperCase());
                        }
                    }
                }
            }
        }
        return formInfo;
    }

    /**
     * 获取表单列表
     */
    public Observable<ApiResult<List<FormMeta>>> getUserForms(boolean isWorkflow, String orgId, String userId) {
        // Workflow forms come from the draft endpoint and other forms from the Sto endpoint; both
        // produce FormMeta lists with the same fields filled differently.
        if (isWorkflow) {
            return fetchDraftForms(orgId, userId);
        } else {
            return fetchStoForms(orgId, userId);
        }

    }

    private Observable<ApiResult<List<FormMeta>>> fetchDraftForms(String orgId, String userId) {
        // onErrorResumeNext sits before map, so a recovered error body is parsed by
        // parseDraftResult exactly like a normal response.
        return EasyHttp.get("bpm-rest/rest/app/smart/form/getAllAppActTplDraft.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("orgId", orgId)
                .params("userId", userId)
                .execute(String.class)
                .onErrorResumeNext(FormRemoteDataSource::recoverDraftError)
                .map(json -> parseDraftResult(orgId, userId, json))
                .subscribeOn(Schedulers.io());
    }

    @NonNull
    private static ObservableSource<String> recoverDraftError(Throwable e) throws Exception {
        // When the failure wraps a retrofit HttpException, its error body is read as text and
        // passed on, so a JSON error body's message reaches ApiResult.message with success false.
        // Any other error becomes an empty string, which the JSONObject constructor rejects, so
        // the stream still errors.
        if (e.getCause() instanceof HttpException) {
            String errStr = ((HttpException) e.getCause()).response().errorBody().string();
            return Observable.just(errStr);
        } else {
            return Observable.just("");
        }
    }

    private ApiResult<List<FormMeta>> parseDraftResult(String orgId, String userId, String json) throws Exception {
        ApiResult<List<FormMeta>> result = new ApiResult<>();
        JSONObject resultJsonObj = new JSONObject(json);
        // message defaults to "" when absent; success needs the key present and true, otherwise
        // data stays null, which FormRepository uses to leave the local list untouched.
        String message = resultJsonObj.has("message") ? resultJsonObj.getString("message") : "";
        result.setMessage(message);
        if (resultJsonObj.has("success") && resultJsonObj.getBoolean("success")) {
            result.setSuccess(true);
            // content holds the list as JSON text and is parsed a second time by Gson into string
            // maps; a missing content key throws JSONException.
            String content = resultJsonObj.getString("content");
            Gson gson = new Gson();
            List<Map<String, String>> formsInfo = gson.fromJson(content, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            List<FormMeta> forms = new ArrayList<>();
            for (Map<String, String> formInfo : formsInfo) {
                FormMeta form = new FormMeta();
                // Keys missing from an entry give null fields. Drafts have no formId, so it is set
                // to ""; formCode comes from isMasterFormCode, and the id is the appId.
                form.setAppId(formInfo.get("appId"));
                form.setAppCode(formInfo.get("appCode"));
                form.setFormId("");
                form.setFormCode(formInfo.get("isMasterFormCode"));
                form.setName(formInfo.get("appComment"));
                form.setOrgId(orgId);
                form.setUserId(userId);
                form.setIsWorkflow("1");
                form.setId(form.getAppId());
                forms.add(form);
            }
            result.setData(forms);
        } else {
            result.setSuccess(false);
        }
        return result;
    }

    private Observable<ApiResult<List<FormMeta>>> fetchStoForms(String orgId, String userId) {
        return EasyHttp.get("bpm-rest/rest/app/smart/form/getAllAndroidStoForm.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("orgId", orgId)
                .params("userId", userId)
                .execute(String.class)
                .onErrorResumeNext(FormRemoteDataSource::recoverStoError)
                .map(json -> parseStoResult(orgId, userId, json))
                .subscribeOn(Schedulers.io());
    }

    @NonNull
    private static ObservableSource<String> recoverStoError(Throwable e) throws Exception {
        if (e.getCause() instanceof HttpException) {
            String errStr = ((HttpException) e.getCause()).response().errorBody().string();
            return Observable.just(errStr);
        } else {
            return Observable.just("");
        }
    }

    private ApiResult<List<FormMeta>> parseStoResult(String orgId, String userId, String json) throws Exception {
        ApiResult<List<FormMeta>> result = new ApiResult<>();
        JSONObject resultJsonObj = new JSONObject(json);
        String message = resultJsonObj.has("message") ? resultJsonObj.getString("message") : "";
        result.setMessage(message);
        if (resultJsonObj.has("success") && resultJsonObj.getBoolean("success")) {
            result.setSuccess(true);
            String content = resultJsonObj.getString("content");
            Gson gson = new Gson();
            List<Map<String, String>> formsInfo = gson.fromJson(content, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            List<FormMeta> forms = new ArrayList<>();
            for (Map<String, String> formInfo : formsInfo) {
                FormMeta form = new FormMeta();
                // Sto forms have no app, so appId and appCode are null and the id is the formId;
                // isWorkflow "0" marks them for the non-workflow local query.
                form.setAppId(null);
                form.setAppCode(null);
                form.setFormId(formInfo.get("formId"));
                form.setFormCode(formInfo.get("formCode"));
                form.setName(formInfo.get("formName"));
                form.setOrgId(orgId);
                form.setUserId(userId);
                form.setIsWorkflow("0");
                form.setId(form.getFormId());
                forms.add(form);
            }
            result.setData(forms);
        } else {
            result.setSuccess(false);
        }
        return result;
    }

}
