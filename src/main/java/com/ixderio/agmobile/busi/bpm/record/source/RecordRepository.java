/*
 * Serves form records through RxJava observables, combining a remote source for submitting and
 * listing with a local database for drafts and cached lists. save serialises a record's values,
 * files and sub-records into JSON fields before storing it. getRecordsLocal reads drafts back,
 * restores those fields through decodeRecordJson and filters them by keyword and field conditions.
 * An unfiltered first page fetched online replaces the database cache and the in-memory list
 * mRecordsCached, which getRecordsCached serves while its viewCode and userId still match.
 */
package com.ixderio.agmobile.busi.bpm.record.source;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仓库，统一的数据出口
 */
public class RecordRepository implements IRecordRepository {

    protected RecordLocalDataSource mLocalDataSource;

    protected RecordRemoteDataSource mRemoteDataSource;

    /**
     * One list holds the records of one viewCode and userId, named by mCachedViewCode and
     * mCachedUserId.
     */
    protected List<FormRecord> mRecordsCached;

    /**
     * Key of mRecordsCached, set together with it in cacheOnlineRecords and getRecordsCached.
     */
    private String mCachedViewCode;

    private String mCachedUserId;

    public RecordRepository() {
        mLocalDataSource = new RecordLocalDataSource();
        mRemoteDataSource = new RecordRemoteDataSource();
    }

    @Override
    public Observable<String> submit(FormRecord formRecord) {
        return mRemoteDataSource.submit(formRecord);
    }

    @Override
    public Observable<String> submitWithWorkFlow(FormRecord formRecord) {
        return mRemoteDataSource.submitWithWorkflow(formRecord);
    }

    /**
     * Changes and stores the given record as a local draft; because the result is built with just,
     * the database write is done on the caller's thread before anyone subscribes.
     */
    @Override
    public Observable<String> save(FormRecord formRecord) {

        Gson gson = new Gson();

        String valuesJson = gson.toJson(formRecord.getValues());
        String filesJson = gson.toJson(formRecord.getFiles());

        // Stays empty when the record has no sub-records.
        String formRecordJson = "";
        if (formRecord.getFormRecords() != null) {
            Type listType = new TypeToken<ArrayList<FormRecord>>() {
            }.getType();
            formRecordJson = gson.toJson(formRecord.getFormRecords(), listType);
        }
        formRecord.setValuesJson(valuesJson);
        formRecord.setFilesJson(filesJson);
        formRecord.setFormRecordJson(formRecordJson);
        formRecord.setSavedTime(System.currentTimeMillis());

        formRecord.setLocal(true);

        // An id is generated only when none is set, so saving the same object again keeps its id.
        if (formRecord.getRecordId() == null) {
            formRecord.setRecordId(UUID.randomUUID().toString());
        }

        mLocalDataSource.saveRecords(Collections.singletonList(formRecord));

        return Observable.just(formRecord.getRecordId());
    }

    /**
     * Removes the record from the local database only.
     */
    @Override
    public void delete(FormRecord formRecord) {
        mLocalDataSource.deleteRecords(Collections.singletonList(formRecord));
    }

    /**
     * Requests page 1 with page size 100 and reports the size of that one returned list as the
     * count.
     */
    @Override
    public Observable<ApiResult<Integer>> getRecordsNum(String viewCode) {
        return mRemoteDataSource.getRecords(viewCode
                , 1, 100, null)
                .map(RecordRepository::countRecords);
    }

    // 计算列表总量
    private static ApiResult<Integer> countRecords(ApiResult result) throws Exception {
        // passResult is handed the new result before its data is set; a page of 37 records then
        // yields data 37.
        ApiResult<Integer> res = new ApiResult<>();
        result.passResult(res);

        // A null list leaves the count unset rather than zero.
        if (result.getData() == null) {
            return res;
        }
        res.setData(((List) result.getData()).size());
        return res;
    }

    // 线上记录
    @Override
    public Observable<ApiResult<List<FormRecord>>> getRecordsOnline(String viewCode, String userId
            , int page, int pageSize
            , Map<String, String> queryParams) {
        // Results are observed on the Android main thread, so cacheOnlineRecords and its database
        // write run there.
        return mRemoteDataSource.getRecords(viewCode, page, pageSize, queryParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(apiResult -> cacheOnlineRecords(page, queryParams, viewCode, userId, apiResult))
                ;
    }

    // 保存线上表单列表数据至本地
    private ApiResult<List<FormRecord>> cacheOnlineRecords(int page, Map<String, String> queryParams, String viewCode, String userId, ApiResult<List<FormRecord>> apiResult) throws Exception {
        // 如果是取第一页，更新缓存（不考虑queryParams为null）
        if (page == 1 && queryParams.isEmpty() && apiResult.getData() != null) {
            // The fetched list itself becomes the cache, so the stamping below also changes the
            // records in the apiResult handed back to the caller.
            mRecordsCached = apiResult.getData();
            mCachedViewCode = viewCode;
            mCachedUserId = userId;

            Gson gson = new Gson();

            for (FormRecord formRecord : mRecordsCached) {

                // The database copy then carries the viewCode and userId that getRecordsCached
                // later passes to the local source.
                formRecord.setViewCode(viewCode);
                formRecord.setUserId(userId);

                // Values are also kept as JSON, the form getRecordsCached decodes after a database
                // read.
                if (formRecord.getValues() != null) {
                    String json = gson.toJson(formRecord.getValues());
                    formRecord.setValuesJson(json);
                }
            }

            // 更新至数据库
            mLocalDataSource.updateRecordsCached(viewCode, mRecordsCached);
        }
        // Later pages and queries with parameters pass through without touching the cache.
        return apiResult;
    }

    /**
     * Returns the cached list instance itself; any database read happens at call time on the
     * caller's thread.
     */
    @Override
    public Observable<List<FormRecord>> getRecordsCached(String viewCode, String userId) {
        // A non-empty in-memory list is returned as is when it belongs to the given viewCode and
        // userId; otherwise the database is read.
        if (mRecordsCached == null || mRecordsCached.isEmpty()
                || !sameKey(viewCode, mCachedViewCode) || !sameKey(userId, mCachedUserId)) {
            // An empty in-memory list also reaches here, so an empty cache is reread from the
            // database on every call.
            mRecordsCached = mLocalDataSource.getRecordsCached(viewCode, userId);
            mCachedViewCode = viewCode;
            mCachedUserId = userId;

            Gson gson = new Gson();
            for (FormRecord formRecord : mRecordsCached) {

                // Only values are restored here; files and sub-records are not decoded, unlike in
                // getRecordsLocal.
                if (formRecord.getValuesJson() == null) {
                    continue;
                }

                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Map<String, String> values = gson.fromJson(formRecord.getValuesJson(), type);
                formRecord.setValues(values);
            }
        }
        return Observable.just(mRecordsCached);
    }

    /**
     * Null-safe equality: two nulls match, a null and a non-null never do.
     */
    private static boolean sameKey(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    // 本地记录
    @Override
    public Observable<List<FormRecord>> getRecordsLocal(String viewCode, String userId, String formCode,
                                                        Map<String, String> params) {
        // The database query runs when this method is called; the filter runs when the result is
        // subscribed.
        return Observable.just(mLocalDataSource.getRecordsByForm(viewCode, userId, formCode))
                .map(formRecords -> filterLocalRecords(params, formRecords))
                ;
    }

    /**
     * 按关键字和查询条件过滤本地记录
     */
    private List filterLocalRecords(Map<String, String> params, List<FormRecord> formRecords) throws
            Exception {
        Gson gson = new Gson();

        List<FormRecord> filted = new ArrayList<>();

        // 关键字过滤
        String keyword = null;
        // "keyword" is removed from a copy of the caller's map, so all remaining entries act as
        // field filters and the caller's map still holds the keyword for its next load.
        params = new HashMap<>(params);
        if (params.containsKey("keyword")) {
            keyword = params.get("keyword");
            params.remove("keyword");
        }

        // The keyword is searched in the raw values JSON text, so it can also match field names;
        // when a keyword is given, records without valuesJson are dropped.
        if (keyword != null && !keyword.isEmpty()) {
            for (FormRecord formRecord : formRecords) {
                if (formRecord.getValuesJson() != null) {
                    if (formRecord.getValuesJson().contains(keyword)) {
                        filted.add(formRecord);
                    }
                }
            }
        } else {
            filted.addAll(formRecords);
        }

        // 恢复getValues, getFile, getFormRecords字段
        for (FormRecord formRecord : filted) {
            // A record whose JSON fails to decode is logged and kept, with whatever fields were
            // restored before the failure.
            try {
                decodeRecordJson(gson, formRecord);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (params.isEmpty()) {
            return filted;
        }

        // 查询结果
        List<FormRecord> result = new ArrayList<>();
        for (FormRecord formRecord : filted) {

            // Gets one entry per condition whose key the record has; conditions on absent keys add
            // nothing.
            List<Boolean> matches = new ArrayList<Boolean>();
            if (formRecord.getValues() == null) {
                continue;
            }
            for (Map.Entry<String, String> entrySet : params.entrySet()) {
                for (Map.Entry<String, String> record : formRecord.getValues()
                        .entrySet()) {
                    if (entrySet.getKey().equals(record.getKey())) {
                        // Substring match: condition "ok" matches the value "look".
                        if (record.getValue().contains(entrySet.getValue())) {
                            // 模糊查询
                            matches.add(true);
                        } else {
                            matches.add(false);
                        }
                        // 已经匹配到了key，不用继续了
                        break;
                    }
                }
            }
            // 只有全部查询条件都满足的才算查询结果
            if (matches.isEmpty()) {
                // A record holding none of the condition keys is dropped; for conditions {A: "x",
                // B: "y"} and values {A: "xy"}, matches is [true], so the record is kept although
                // B is absent.
                continue;
            }
            boolean isMatch = true;
            for (Boolean b : matches) {
                if (!b) {
                    isMatch = false;
                    break;
                }
            }
            if (isMatch) {
                result.add(formRecord);
            }
        }

        return result;
    }

    // 恢复json
    private void decodeRecordJson(Gson gson, final FormRecord formRecord) throws JSONException {

        // Each JSON field is decoded only when set; a null one leaves the matching object field as
        // it was.
        String json = formRecord.getValuesJson();
        String jsonFile = formRecord.getFilesJson();
        String jsonFormRecord = formRecord.getFormRecordJson();

        if (json != null) {
            Type valuesType =
                    new TypeToken<Map<String, String>>() {
                    }.getType();
            Map<String, String> values = gson.fromJson(json, valuesType);
            formRecord.setValues(values);

        }

        if (jsonFile != null) {
            Type filesType =
                    new TypeToken<Map<String, ArrayList<FileBean>>>() {
                    }.getType();
            Map<String, ArrayList<FileBean>> files = gson.fromJson(jsonFile, filesType);
            formRecord.setFiles(files);
        }

        if (jsonFormRecord != null) {
            // Sub-records are rebuilt by taking only each array element's files and values
            // objects.
            ArrayList<FormRecord> formRecords = new ArrayList<>();

            JSONArray jsonArrayFormRecords;
            // Text that is not a JSON array throws JSONException here, after values and files
            // above are already set.
            jsonArrayFormRecords = new JSONArray(jsonFormRecord);
            for (int i = 0; i < jsonArrayFormRecords.length(); i++) {
                FormRecord subRecord = new FormRecord();

                JSONObject object = (JSONObject) jsonArrayFormRecords.get(i);
                if (object.has("files")) {
                    Map<String, ArrayList<FileBean>> files = gson.fromJson(object.getJSONObject("files").toString(),
                            new TypeToken<Map<String, ArrayList<FileBean>>>() {
                            }.getType());
                    subRecord.setFiles(files);
                }
                if (object.has("values")) {
                    Map<String, String> values = gson.fromJson(object.getJSONObject("values").toString(),
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    subRecord.setValues(values);
                }
                formRecords.add(subRecord);
            }
            formRecord.setFormRecords(formRecords);

            // Each rebuilt sub-record goes through this method again, decoding whatever JSON
            // fields it holds.
            for (FormRecord subRecord : formRecords) {
                decodeRecordJson(gson, subRecord);
            }

        }
    }

    // 记录详情
    @Override
    public Observable<FormRecord> getRecordDetail(String viewCode, String recordId) {
        return mRemoteDataSource.getRecordDetail(viewCode, recordId)
                .map(RecordRepository::upperCaseValueKeys);
    }

    // 把Values的所有key统一转成大写
    private static FormRecord upperCaseValueKeys(FormRecord formRecord) throws Exception {
        // For values {"name": "a"} the record gets {"NAME": "a"}; keys differing only in case
        // collapse into one entry. A null map is left as is.
        if (formRecord.getValues() != null) {
            Map<String, String> upCasedValues = new HashMap<>();
            for (Map.Entry<String, String> value : formRecord.getValues().entrySet()) {
                upCasedValues.put(value.getKey().toUpperCase(), value.getValue());
            }
            formRecord.setValues(upCasedValues);
        }
        return formRecord;
    }
}
