/*
 * Talks to the BPM REST service through EasyHttp. It sends records as form parameters, with values
 * serialized by Gson, and maps each JSON reply to a record id, a page of FormRecord, or one record
 * with authorization elements. Every public method returns an Observable subscribed on the IO
 * scheduler, with the response string passed to a private parser. The parsers use org.json for the
 * success flag and the content, data and meta parts, and Gson for nested maps and lists.
 */
package com.ixderio.agmobile.busi.bpm.record.source;

import com.ixderio.agmobile.busi.bpm.common.BpmUrlManager;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.net.model.PageInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.HttpException;

public class RecordRemoteDataSource {

    public RecordRemoteDataSource() {
    }

    public Observable<String> submit(FormRecord record) {
        // Plain Gson ignores @Expose, so this is simply the map's JSON; a null map serializes to
        // the text null.
        String valuesJson = new Gson().toJson(record.getValues());

        return EasyHttp.post("bpm-rest/rest/app/smart/form/saveMobileFormData.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("formCode", record.getFormCode())
                .params("isNew", record.getIsNew())
                .params("orgId", record.getOrgId())
                .params("userId", record.getUserId())
                .params("values", valuesJson)
                .execute(String.class).map(content -> RecordRemoteDataSource.parseContent(content))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Example: {"success":true,"content":"abc"} gives "abc". A missing or false success, a missing
     * content, or malformed JSON all give null, because every exception is swallowed.
     */
    private static String parseContent(String json) throws Exception {
        if (json == null) {
            return null;
        }
        //{"success":true,"msg":"保存成功","content":"17c6d613b9b34e51bee58d570fe9108e"}

        try {
            JSONObject object = new JSONObject(json);
            // has() is checked first so a reply without the flag returns null instead of throwing.
            if (!object.has("success") || !object.getBoolean("success")) {
                return null;
            }

            return object.getString("content");
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Same form fields as submit plus login name, appId and isNewForm, posted to the endpoint that
     * also starts a process instance. The reply is reduced to the master record id.
     */
    public Observable<String> submitWithWorkflow(FormRecord record) {
        String valuesJson = new Gson().toJson(record.getValues());

        PostRequest request = EasyHttp.post("bpm-rest/rest/app/smart/form/saveFormAndStartProcessInstance.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("formCode", record.getFormCode())
                .params("isNew", record.getIsNew())
                .params("orgId", record.getOrgId())
                .params("userId", record.getUserId())
                .params("userLoginName", record.getUserLoginName())
                .params("values", valuesJson)
                .params("appId", record.getAppId())
                .params("isNewForm", String.valueOf(record.isNewForm()));

        // Only added when the record has a task id; otherwise the request omits this parameter.
        if (record.getTaskId() != null) {
            request.params("processInstanceId", record.getTaskId());
        }

        return request.execute(String.class)
                .map(content -> RecordRemoteDataSource.parseMasterRecordId(content))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Like parseContent, but content is an object and the id is read from its masterRecordId key;
     * any missing key or bad JSON gives null.
     */
    private static String parseMasterRecordId(String json) throws Exception {
        if (json == null) {
            return null;
        }
        //{"success":true,"msg":"保存成功","content":{"masterRecordId":"0eb73f94516a44989800cfd8cI626243"}}

        try {
            JSONObject object = new JSONObject(json);
            if (!object.has("success") || !object.getBoolean("success")) {
                return null;
            }

            return object.getJSONObject("content").getString("masterRecordId");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the view code and paging as text parameters, then filter conditions, and parses the
     * reply into records plus page metadata.
     */
    public Observable<ApiResult<List<FormRecord>>> getRecords(String viewCode, int page, int rows, Map<String, String> conditionMap) {
        PostRequest request = EasyHttp.post("bpm-rest/rest/app/view/getPageViewData.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("viewCode", viewCode)
                .params("page", String.valueOf(page))
                .params("rows", String.valueOf(rows));

        // Index of the next indexed query pair; it only advances for real filter entries.
        int i = 0;

        //添加查询条件过滤
        if (conditionMap != null) {
            for (Map.Entry<String, String> entry : conditionMap.entrySet()) {
                // Entries with a null or empty key or value are dropped so no blank filter is
                // sent.
                if (entry.getKey() == null || entry.getKey().isEmpty()
                        || entry.getValue() == null || entry.getValue().isEmpty()) {
                    continue;
                }

                // sort and order go through as plain parameters. Any other key becomes an indexed
                // pair: {sort=time, status=1} sends sort=time, query[mykey][0][name]=status and
                // query[mykey][0][value]=1. The index follows the map's iteration order.
                if (entry.getKey().equals("order") || entry.getKey().equals("sort")) {
                    request.params(entry.getKey(), entry.getValue());
                } else {
                    request.params("query[mykey][" + i + "][name]", entry.getKey())
                            .params("query[mykey][" + i + "][value]", entry.getValue());

                    i++;
                }
            }
        }

        return request.execute(String.class)
                .onErrorResumeNext(e -> {
                    if (e.getCause() instanceof HttpException) {
                        HttpException httpException = (HttpException) e.getCause();
                        String errorBodyString = httpException.response().errorBody().string();
                        return Observable.just(errorBodyString);
                    }
                    return Observable.just("");
                })
                .map(json -> parseRecordsPage(json))
                .subscribeOn(Schedulers.io());
    }
    // 需要解析两部分：
    // 1. 返回的meta数据
    // 2. 返回的表单记录数据

    //{"success":true,
    // "data":"",
    // "meta":{"recordsTotal":5,"totalPage":1,"recordsFiltered":5,"page":1,"rows":10}}
    private ApiResult<List<FormRecord>> parseRecordsPage(String json) throws Exception {

        // Android's org.json getString returns the JSON text of an array or object value, which
        // Gson then parses below.
        JSONObject object = new JSONObject(json);

        //解析数据和分页信息
        String dataArrayString = object.getString("data");
        String metaString = object.getString("meta");

        Gson gson = new Gson();
        List<Map<String, String>> values = gson.fromJson(dataArrayString, new TypeToken<List<Map<String, String>>>() {
        }.getType());
        // Gson returns null for a JSON null, so the loop then sees an empty list.
        if (values == null) {
            values = new ArrayList<>();
        }
        List<FormRecord> records = new ArrayList<>();

        for (Map<String, String> map : values) {
            FormRecord record = new FormRecord();

            // Upper-case column keys fill the record's identity fields when present; the full row
            // map is kept as values too.
            if (map.containsKey("BIZ_ID")) {
                record.setRecordId(map.get("BIZ_ID"));
            }

            if (map.containsKey("TASK_ID")) {
                record.setTaskId(map.get("TASK_ID"));
            }

            if (map.containsKey("APP_ID")) {
                record.setAppId(map.get("APP_ID"));
            }

            if (map.containsKey("FORM_CODE")) {
                record.setFormCode(map.get("FORM_CODE"));
            }

            if (map.containsKey("PROC_INST_ID")) {
                record.setProcessInstanceId(map.get("PROC_INST_ID"));
            }

            record.setValues(map);

            records.add(record);
        }

        // meta carries counts such as recordsTotal, totalPage, page and rows, mapped onto
        // PageInfo.
        PageInfo info = gson.fromJson(metaString, PageInfo.class);

        ApiResult<List<FormRecord>> result = new ApiResult<>();
        result.setData(records);
        result.setPageInfo(info);

        return result;
    }

    /**
     * The reply body is read directly as a flat string map, without a success wrapper.
     */
    public Observable<FormRecord> getRecordDetail(String bizId, String formCode) {
        return EasyHttp.post("bpm-rest/rest/app/smart/form/getFormDataByFormCodeAndBizId.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("bizId", bizId)
                .params("formCode", formCode)
                .execute(String.class)
                .map(json -> this.parseRecordDetail(formCode, json))
                .subscribeOn(Schedulers.io());
    }

    private FormRecord parseRecordDetail(String formCode, String json) throws Exception {
        Gson gson = new Gson();

        // A reply of JSON null gives a record with null values.
        Map<String, String> values = gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());

        FormRecord record = new FormRecord();
        record.setFormCode(formCode);
        record.setValues(values);
        return record;
    }

    /**
     * Uses GET and expects a success wrapper whose content holds both field values and
     * authorization lists.
     */
    public Observable<FormRecord> getRecordDetail(String bizId, String formCode, String taskId, String appId) {

        return EasyHttp.get("bpm-rest/rest/app/smart/form/getFormDataAndAuthorizeData.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("bizId", bizId)
                .params("formCode", formCode)
                .params("taskId", taskId)
                .params("appId", appId)
                .execute(String.class).map(json -> buildAuthorizedRecord(formCode,bizId,taskId,appId,json))
                .subscribeOn(Schedulers.io());


    }
    /**
     * Returns null when success is false. The content key equal to formCode holds form-specific
     * elements and publicEleList holds shared ones, merged into one list. Every content key whose
     * value is not a JSON array is copied to values with its key upper-cased, e.g.
     * {"name":"A","publicEleList":[…]} gives values {NAME=A}.
     */
    private FormRecord buildAuthorizedRecord(String formCode,String recordId, String taskId, String appId, String json) throws Exception {
        JSONObject object = new JSONObject(json);
        if(object.getBoolean("success")){
            JSONObject content = object.getJSONObject("content");

            Gson gson = new Gson();

            //解析授权信息
            AuthorizeInfo authorizeInfo = new AuthorizeInfo();
            RealmList<AuthorizeElement> formElements = null;
            // Form-specific elements come first, so shared ones are appended after them.
            if (content.has(formCode)) {
                formElements = gson.fromJson(content.getString(formCode),
                        new TypeToken<RealmList<AuthorizeElement>>() {
                        }.getType());
                authorizeInfo.setFormElements(formElements);
            }

            if (content.has("publicEleList")) {
                RealmList<AuthorizeElement> publicElements = gson.fromJson(content.getString("publicEleList"),
                        new TypeToken<RealmList<AuthorizeElement>>() {
                        }.getType());
                // With no form-specific list, the shared list becomes the element list itself.
                if (formElements == null) {
                    authorizeInfo.setFormElements(publicElements);
                } else if (publicElements != null) {
                    formElements.addAll(publicElements);
                }
            }

            //解析记录值
            Map<String, String> values = new HashMap<>();
            Iterator<String> iterator = content.keys();

            JsonParser parser =new JsonParser();
            while (iterator.hasNext()) {
                String key = iterator.next();
                //过滤掉数组类型的值
                String value = content.getString(key);
                JsonElement element;
                try {
                    element = parser.parse(value);
                } catch (JsonParseException e) {
                    element = null;
                }
                // Only arrays are skipped, which drops the authorization lists from the field
                // values.
                if (element == null || !element.isJsonArray()) {
                    values.put(key.toUpperCase(), value);
                }
            }

            //填充对象
            FormRecord record = new FormRecord();
            record.setRecordId(recordId);
            record.setTaskId(taskId);
            record.setAppId(appId);
            record.setFormCode(formCode);
            record.setValues(values);
            record.setAuthorizeInfo(authorizeInfo);
            return record;
        }else{
            return null;
        }

    }
}
