/*
 * Declares the data contract for form records: submitting to the server with or without starting a
 * workflow, paged online listing, local drafts and cache, detail loading, saving and deleting.
 * Every result arrives as an RxJava Observable except delete, which returns nothing. The default
 * methods let an implementation skip workflow submit, cache reads and counting.
 */
package com.ixderio.agmobile.busi.bpm.record.source;

import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface IRecordRepository {

    /**
     * 提交云检记录
     *
     * @param record
     * @return
     */
    Observable<String> submit(FormRecord record);

    /**
     * 提交并启动表单对应的流程，返回内容包含记录id，流程实例id
     *
     * @param record
     * @return 返回记录id
     */
    default Observable<String> submitWithWorkFlow(FormRecord record){
        // Unless overridden, emits one empty string in place of a record id, so callers get an
        // empty id rather than an error.
        return Observable.just("");
    }

    /**
     * 获取云检记录列表
     *
     * @param viewCode
     * @param page
     * @param rows
     * @param conditions
     * @return
     */
    Observable<ApiResult<List<FormRecord>>> getRecordsOnline(String viewCode, String userId, int page, int rows, Map<String, String> conditions);

    /**
     * 获取本地草稿列表
     *
     * @param formCode
     * @return
     */
    Observable<List<FormRecord>> getRecordsLocal(String formCode, String userId, String orgId, Map<String, String> conditionMap);

    /**
     * 获取表单记录
     *
     * @return
     */
    Observable<FormRecord> getRecordDetail(String bizId, String formCode);

    /**
     * 仅仅获取缓存数据，无网络请求
     *
     * @return
     */
    default Observable<List<FormRecord>> getRecordsCached(String formCode, String userId) {
        // Default emits an empty list without touching any store.
        return Observable.just(new ArrayList<>());
    }

    default Observable<ApiResult<Integer>> getRecordsNum(String viewCode) {
        // Default result carries data 0 and no page info.
        ApiResult<Integer> result = new ApiResult<>();
        result.setData(0);
        return Observable.just(result);
    }

    /**
     * 保存云检记录到本地
     *
     * @param record
     * @return
     */
    Observable<String> save(FormRecord record);

    /**
     * 删除本地草稿
     */
    void delete(FormRecord record);
}
