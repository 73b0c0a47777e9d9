/*
 * Declares the data source for census and inspection sample tasks: listing tasks and their
 * objects, reading review history and change records, recording per-field verification results and
 * conclusions, and completing a task. Every method returns an RxJava Observable, and all but
 * getObjectIDList wrap the payload in ApiResult. The three default methods fill one omitted
 * argument with an empty string and forward to a full overload, so an implementation only has to
 * provide the longer forms.
 */
package com.ixderio.agmobile.house.sample.source;

import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.sample.model.SampleResultHisBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskBean;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.model.SampleVerificationBean;
import com.ixderio.agmobile.house.sample.model.TargetBean;
import com.ixderio.agmobile.house.task.model.TaskDetail;
import com.ixderio.common.common.model.ObjectType;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface ISampleTaskRepository {

    /**
     * The range arrives as one string inside ApiResult rather than as a typed model, so reading
     * any structure in it is left to the subscriber.
     */
    Observable<ApiResult<String>> getTaskRange(String taskId, String facilityId);

    /**
     * 获取普查任务对应的普查结果列表信息
     *
     * @param page     页码
     * @param pageSize 每页条数
     * @param status   任务状态
     * @param params   查询参数
     * @return 返回一个被观察者用于接收查询结果
     */
    Observable<ApiResult<List<SampleTaskBean>>> getSampleTaskList(int page, int pageSize, int status, Map<String, String> params);

    /**
     * 获取普查任务的对应的普查对象数据
     *
     * @param page     页码
     * @param pageSize 每页条数
     * @param taskId   查询参数 任务id
     * @param params   查询参数
     * @return 返回一个被观察者用于接收查询结果
     */
    Observable<ApiResult<List<SampleTaskObjectBean>>> getSampleTaskObjectList(int page, int pageSize, String taskId, Map<String, String> params);

    /**
     * 获取巡查任务对应的巡查结果列表信息
     *
     * @param page     页码
     * @param pageSize 每页条数
     * @param status   任务状态
     * @param params   查询参数
     * @return 返回一个被观察者用于接收查询结果
     */
    //巡查人
    Observable<ApiResult<List<SampleTaskBean>>> getDangerSampleTaskList(int page, int pageSize, int status, Map<String, String> params);

    /**
     * 获取巡查任务的对应的巡查对象数据
     *
     * @param page     页码
     * @param pageSize 每页条数
     * @param taskId   查询参数 任务id
     * @param params   查询参数
     * @return 返回一个被观察者用于接收查询结果
     */
    //巡查人
    Observable<ApiResult<List<SampleTaskObjectBean>>> getDangerSampleTaskObjectList(int page, int pageSize, String taskId, Map<String, String> params);

    /**
     * Unlike the other methods, this yields a bare ArrayList with no ApiResult envelope, so there
     * is no status or message to check, only the ids or an error signal.
     */
    Observable<ArrayList<String>> getObjectIDList(String facilityId);


    //获取几次审核信息
    Observable<ApiResult<List<SampleResultHisBean>>> getSampleResultHis(ObjectType objectType, String facilityId, String taskId, String sectionId);

    Observable<ApiResult<TaskDetail>> getTaskDitale(String taskId);

    /**
     * objectType is a plain String here, not the ObjectType enum used by the verification methods,
     * and the result is an untyped String-to-Object map whose keys the caller must already know.
     */
    Observable<ApiResult<Map<String, Object>>> getSampleChangeHis(String rcjbxxid, String objectType, String facilityId);

    Observable<ApiResult<String>> completeTask(String taskId, String verifierId, String verifier);

    /**
     * This overload sends attachments: fileMap groups lists of any FileBean subtype under string
     * keys, and filePath travels with them. The overload below sends a facilityName instead and no
     * files.
     */
    Observable<ApiResult<String>> changeInspectDetailConclusion(String name, String taskId, String facilityId, String sectionId, String columnKey, String wrongReason, Map<String, List<? extends FileBean>> fileMap, String filePath);

    Observable<ApiResult<String>> changeInspectDetailConclusion(String name, String taskId, String facilityId, String sectionId, String columnKey, String wrongReason,String facilityName);

    Observable<ApiResult<List<TargetBean>>> getVerificationResultsByBh(ObjectType objectType, String bh, String taskId, String sectionId, String facilityId);

    /**
     * Passes an empty string in the sectionId position of the five-argument form, for callers that
     * have no section.
     */
    default Observable<ApiResult<List<TargetBean>>> getVerificationResultsByBh(ObjectType objectType, String bh, String taskId, String facilityId) {
        return getVerificationResultsByBh(objectType, bh, taskId, "", facilityId);
    }

    Observable<ApiResult<String>> saveVerificationResults(ObjectType objectType, String bh, String taskId, String sectionId, String facilityId, String verifierId, String verifier, String verificationResults, String columnKey, String wrongReason);

    /**
     * The empty string lands in the columnKey slot, between verificationResults and wrongReason.
     * Because all three are Strings, reordering the arguments here would still compile but would
     * send the values to the wrong fields.
     */
    default Observable<ApiResult<String>> saveVerificationResults(ObjectType objectType, String bh, String taskId, String sectionId, String facilityId, String verifierId, String verifier, String verificationResults, String wrongReason) {
        return saveVerificationResults(objectType, bh, taskId, sectionId, facilityId, verifierId, verifier, verificationResults, "", wrongReason);
    }

    Observable<ApiResult<SampleVerificationBean>> verificationConclusion(ObjectType objectType, String bh, String taskId, String sectionId, String facilityId);

    /**
     * Same pattern as getVerificationResultsByBh: sectionId is filled with an empty string before
     * delegating.
     */
    default Observable<ApiResult<SampleVerificationBean>> verificationConclusion(ObjectType objectType, String bh, String taskId, String facilityId) {
        return verificationConclusion(objectType, bh, taskId, "", facilityId);
    }

    /**
     * Inspection counterpart of the file-carrying changeInspectDetailConclusion, adding an
     * objectType passed as a String.
     */
    Observable<ApiResult<String>> dangerChangeInspectDetailConclusion(String name, String taskId, String facilityId, String sectionId, String columnKey, String wrongReason,String objectType, Map<String, List<? extends FileBean>> fileMap, String filePath);

    /**
     * 获取巡查任务的对应的巡查数据
     *
     * @param taskId 查询参数 任务id
     * @param fcid   查询参数 对象id
     * @param userId 查询参数 用户id
     * @return 返回一个被观察者用于接收查询结果
     */
    //巡查人
    Observable<ApiResult<SampleTaskObjectBean>> getSampleObjectResult(String taskId, String fcid, String userId);

    /**
     * 获取巡查任务的对应的巡查数据
     *
     * @param taskId 查询参数 任务id
     * @param fcid   查询参数 对象id
     * @param userId 查询参数 用户id
     * @return 返回一个被观察者用于接收查询结果
     */
    //巡查人
    Observable<ApiResult<SampleTaskObjectBean>> getDangerSampleObjectResult(String taskId, String fcid, String userId);
}
