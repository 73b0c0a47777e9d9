/*
 * Wraps the workflow (BPM) REST endpoints as RxJava Observables. Each public method builds an
 * EasyHttp request against the base URL from BpmUrlManager, receives the raw response body as a
 * String and maps it through a JSON parser into a list, an ApiResult or a plain String. Most
 * endpoints report the outcome through a boolean "success" key and put their payload in "content"
 * or their text in "message". Several calls use onErrorResumeNext to turn an HTTP error into its
 * response body so the same parser can read the server's JSON. Most requests are moved to the io
 * scheduler; getNextNodes and getNextNodeUsers are not.
 */
package com.ixderio.agmobile.busi.bpm.workflow.source;

import com.ixderio.agmobile.busi.bpm.common.BpmUrlManager;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeElement;
import com.ixderio.agmobile.busi.bpm.record.model.AuthorizeInfo;
import com.ixderio.agmobile.busi.bpm.workflow.model.Approval;
import com.ixderio.agmobile.busi.bpm.workflow.model.NodeInfo;
import com.ixderio.agmobile.busi.bpm.workflow.model.TaskSendParam;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Has no fields, so every instance behaves the same and methods can be called in any order.
 */
public class WorkflowRemoteDataSource {


    /**
     * 获取审批信息列表
     * @param processInstanceId
     * @return
     */
    public Observable<List<Approval>> getApprovals(String processInstanceId) {
        // Posts the process instance id and turns the JSON string held in "content" into the
        // approval history list.
        return EasyHttp.post("bpm-rest/rest/bpm/task/listHistoryComment.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("processInstanceId", processInstanceId)
                .execute(String.class)
                .map(resultStr -> {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    // getBoolean throws when "success" is absent, so such a body ends the stream
                    // with a JSONException.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String content = jsonObject.getString("content");
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic List<Approval> type
                        // at runtime so Gson can build Approval elements rather than maps.
                        return (List<Approval>) gson.fromJson(content, new TypeToken<List<Approval>>() {
                        }.getType());
                    } else {
                        // optString yields an empty string when "message" is absent; the exception
                        // reaches the subscriber through onError.
                        throw new Exception(jsonObject.optString("message"));
                    }

                }).subscribeOn(Schedulers.io());
    }

    /**
     * Package-private; fetches the form's authorization elements and always emits an ApiResult,
     * with failure shown by its success flag rather than by an error.
     */
    Observable<ApiResult<AuthorizeInfo>> getAuthorizeInfo(String bizId, final String formCode, String taskId,String appId) {
        return EasyHttp.get("bpm-rest/rest/app/smart/form/getFormDataAndAuthorizeData.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("bizId", bizId)
                .params("formCode", formCode)
                .params("taskId", taskId)
                .params("appId", appId)
                .execute(String.class)
                .map(resultStr -> {
                    ApiResult<AuthorizeInfo> result = new ApiResult<>();
                    // A null or empty body becomes an empty object, which then falls into the
                    // failure branch instead of making the JSONObject constructor throw.
                    JSONObject jsonObj = (resultStr == null || resultStr.isEmpty())
                            ? new JSONObject() : new JSONObject(resultStr);
                    if(jsonObj.has("success")&&jsonObj.getBoolean("success")){
                        JSONObject json = jsonObj.getJSONObject("content");
                        Gson gson = new Gson();
                        AuthorizeInfo info = new AuthorizeInfo();
                        // The form-specific element list is stored under a key equal to formCode
                        // itself.
                        if (json.has(formCode)) {
                            String elements = json.getString(formCode);
                            info.setFormElements((RealmList<AuthorizeElement>) gson.fromJson(elements, new TypeToken<RealmList<AuthorizeElement>>() {
                            }.getType()));
                        }
                        if (json.has("publicEleList")) {
                            String elements = json.getString("publicEleList");
                            RealmList<AuthorizeElement> publicElements = gson.fromJson(elements, new TypeToken<RealmList<AuthorizeElement>>() {
                            }.getType());
                            // When both lists exist, the form elements are inserted at index 0,
                            // ahead of the public ones: form [a, b] and public [p] give [a, b, p].
                            if (json.has(formCode) && publicElements != null) {
                                publicElements.addAll(0, (RealmList<AuthorizeElement>) gson.fromJson(json.getString(formCode), new TypeToken<RealmList<AuthorizeElement>>() {
                                }.getType()));
                            }
                            // Replaces the list set above, so with "publicEleList" present the
                            // combined list is what callers receive.
                            info.setFormElements(publicElements);
                        }
                        result.setSuccess(true);
                        result.setData(info);
                    }else{
                        result.setSuccess(false);
                    }

                    return result;

                }).subscribeOn(Schedulers.io());
    }

    /**
     * Claims (signs for) a task; no onErrorResumeNext here, so any HTTP failure reaches the
     * subscriber as an error.
     */
    public Observable<ApiResult<String>> signTask(String taskId) {
        return EasyHttp.post("bpm-rest/rest/bpm/task/signTask.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("taskId", taskId)
                .execute(String.class)
                .map(WorkflowRemoteDataSource::parseSignResult)
                .subscribeOn(Schedulers.io());
    }



    /**
     * A missing or false "success" gives a failed result; either way the server message, or an
     * empty string if absent, is copied into the result.
     */
    private static ApiResult<String> parseSignResult(String s) throws Exception {
        ApiResult<String> result = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(s);
        String message = "";
        if (jsonObject.has("message"))
            message = jsonObject.getString("message");
        if (!jsonObject.has("success") || !jsonObject.getBoolean("success")) {
            result.setSuccess(false);
            result.setMessage(message);
        } else {
            result.setSuccess(true);
            result.setMessage(message);
            // On success the message doubles as the data payload.
            result.setData(message);
        }
        return result;
    }

    /**
     * Sends the task back to the previous step together with the user's comment.
     */
    public Observable<ApiResult<String>> returnTask(String taskId, String processInstanceId, String message) {
        return EasyHttp.post("bpm-rest/rest/bpm/task/returnPrevTask.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("taskId", taskId)
                .params("processInstanceId", processInstanceId)
                .params("message", message)
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    // Reading the HTTP error body lets the server's JSON reason reach the parser;
                    // any other error becomes an empty string, which the JSONObject constructor
                    // rejects, so the stream then fails.
                    if (throwable.getCause() instanceof HttpException) {//判断所请求的错误是否属于Http错误异常
                        return Observable.just(((HttpException) (throwable.getCause())).response()
                                .errorBody()
                                .string());//将错误Response中的Json解析成字符串
                    }
                    return Observable.just("");
                })
                .map(WorkflowRemoteDataSource::parseReturnResult)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same rules as parseSignResult: failure and success both carry the message, and success also
     * stores it as data.
     */
    private static ApiResult<String> parseReturnResult(String s) throws Exception {
        ApiResult<String> result = new ApiResult<String>();
        JSONObject jsonObject = new JSONObject(s);
        String message = "";
        if (jsonObject.has("message"))
            message = jsonObject.getString("message");
        if (!jsonObject.has("success") || !jsonObject.getBoolean("success")) {
            result.setSuccess(false);
            result.setMessage(message);
        } else {
            result.setSuccess(true);
            result.setMessage(message);
            result.setData(message);
        }
        return result;
    }

    /**
     * Retracts a task; error handling matches returnTask.
     */
    public Observable<ApiResult<String>> recallTask(String taskId, String processInstanceId, String message) {
        return EasyHttp.post("bpm-rest/rest/app/bpm/retractedTask.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("taskId", taskId)
                .params("processInstanceId", processInstanceId)
                .params("message", message)
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {//判断所请求的错误是否属于Http错误异常
                        return Observable.just(((HttpException) (throwable.getCause())).response()
                                .errorBody()
                                .string());//将错误Response中的Json解析成字符串
                    }
                    return Observable.just("");
                })
                .map(WorkflowRemoteDataSource::parseRecallResult)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the sign and return parsers, a missing "success" key throws here, and a failed result
     * carries no message.
     */
    private static ApiResult<String> parseRecallResult(String s) throws Exception {
        ApiResult<String> result = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(s);
        boolean success = jsonObject.getBoolean("success");
        if (success) {
            // On success the "content" text serves as both message and data.
            String content = jsonObject.getString("content");
            result.setSuccess(true);
            result.setMessage(content);
            result.setData(content);
        } else {
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * Sends the task to the next step; assignees must be non-null, and an empty array yields an
     * empty assignee string.
     */
    public Observable<String> submitApproval(String taskId, String processInstanceId, String message, boolean userTask, boolean enableMultiTask, String destActId, String[] assignees) {
        String assigneesStr;
        if (assignees.length == 0)
            assigneesStr = "";
        else {
            assigneesStr = "";
            for (String assignee : assignees) {
                // Joins ids with commas, leaving one trailing comma that is removed below: ["u1",
                // "u2"] builds "u1,u2," and then "u1,u2".
                assigneesStr = assigneesStr.concat(assignee).concat(",");
            }
            assigneesStr = (assigneesStr.endsWith(",") ? assigneesStr.substring(0, assigneesStr.length() - 1) : assigneesStr);
        }
        // The routing settings are wrapped in a TaskSendParam and serialized by Gson into the
        // sendObjectStr parameter, sent alongside the plain task fields.
        TaskSendParam taskSendParam = new TaskSendParam(taskId);
        taskSendParam.addSendConfig(new TaskSendParam.Config(userTask, enableMultiTask, assigneesStr, destActId));
        Gson gson = new Gson();
        String sendObjectStr = gson.toJson(taskSendParam);
        return EasyHttp.post("bpm-rest/rest/bpm/task/wfSend.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("sendObjectStr", sendObjectStr)
                .params("taskId", taskId)
                .params("processInstanceId", processInstanceId)
                .params("message", message)
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {//判断所请求的错误是否属于Http错误异常
                        return Observable.just(((HttpException) (throwable.getCause())).response()
                                .errorBody()
                                .string());//将错误Response中的Json解析成字符串
                    }
                    return Observable.just("");
                })
                .map(WorkflowRemoteDataSource::parseSubmitResult)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Reduces the response to the literal "success"; a missing or false "success" key becomes an
     * exception carrying the server message.
     */
    private static String parseSubmitResult(String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        if (!jsonObject.has("success") || !jsonObject.getBoolean("success"))
            throw new Exception(jsonObject.optString("message"));
        return "success";
    }

    /**
     * Older form of submitApproval that sends the flags and joined assignees as separate form
     * parameters instead of a JSON send object, and takes no destination activity.
     */
    @Deprecated
    public Observable<String> submitApproval_Old(String taskId, String processInstanceId, String message, boolean userTask, boolean enableMultiTask, String[] assignees) {
        String assigneesStr;
        if (assignees.length == 0)
            assigneesStr = "";
        else {
            assigneesStr = "";
            for (String assignee : assignees) {
                assigneesStr = assigneesStr.concat(assignee).concat(",");
            }
            assigneesStr = (assigneesStr.endsWith(",") ? assigneesStr.substring(0, assigneesStr.length() - 1) : assigneesStr);
        }
        return EasyHttp.post("bpm-rest/rest/bpm/task/wfSend.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("taskId", taskId)
                .params("processInstanceId", processInstanceId)
                .params("message", message)
                .params("userTask", String.valueOf(userTask))
                .params("enableMultiTask", String.valueOf(enableMultiTask))
                .params("assignees", assigneesStr)
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {//判断所请求的错误是否属于Http错误异常
                        return Observable.just(((HttpException) (throwable.getCause())).response()
                                .errorBody()
                                .string());//将错误Response中的Json解析成字符串
                    }
                    return Observable.just("");
                })
                .map(WorkflowRemoteDataSource::parseSubmitOldResult)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike parseSubmitResult, a missing "success" key throws a JSONException instead of the
     * message-bearing exception.
     */
    private static String parseSubmitOldResult(String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        boolean success = jsonObject.getBoolean("success");
        if (success)
            return "success";
        throw new Exception(jsonObject.optString("message"));
    }

    /**
     * Fetches the possible destination nodes for a task; HTTP failures are not recovered here.
     */
    public Observable<List<NodeInfo>> getNextNodes(String taskId) {
        return EasyHttp.post("bpm-rest/rest/bpm/task/getBpmDestTaskConfig.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("taskId", taskId)
                .execute(String.class)
                .map(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Gson gson = new Gson();
                        JsonParser parser = new JsonParser();
                        String contentStr = jsonObject.getString("content");
                        // The body is parsed before conversion so the code can check its shape,
                        // because "content" may hold either an array of nodes or a single node
                        // object.
                        JsonElement element = parser.parse(contentStr);
                        List<NodeInfo> nodeInfos = new ArrayList<>();
                        if (element.isJsonArray()) {
                            nodeInfos = gson.fromJson(contentStr, new TypeToken<List<NodeInfo>>() {
                            }.getType());
                        } else if (element.isJsonObject()) {
                            // A single object is wrapped in a one-element list so callers always
                            // get a list.
                            NodeInfo nodeInfo = gson.fromJson(contentStr, NodeInfo.class);
                            nodeInfos = new ArrayList<>();
                            nodeInfos.add(nodeInfo);
                        }
                        // Content that is neither an array nor an object, such as a JSON
                        // primitive, yields an empty list.
                        return nodeInfos;
                    } else {//失败
                        throw new Exception(jsonObject.optString("message"));
                    }
                });
    }

    /**
     * Lists the users who may be assigned at the given destination activity of the task.
     */
    public Observable<List<User>> getNextNodeUsers(String taskId, String destActId) {
        return EasyHttp.post("bpm-rest/rest/bpm/task/getAssigneeRange.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .params("taskId", taskId)
                .params("destActId", destActId)
                .execute(String.class)
                .onErrorResumeNext(throwable -> {
                    if (throwable.getCause() instanceof HttpException) {//判断所请求的错误是否属于Http错误异常
                        return Observable.just(((HttpException) (throwable.getCause())).response()
                                .errorBody()
                                .string());//将错误Response中的Json解析成字符串
                    }
                    return Observable.just("");
                })
                .map(this::parseNextNodeUsers);
    }

    /**
     * A missing or false "success" yields an empty list instead of an error, so a node with a
     * failed lookup simply gets no candidates.
     */
    private List parseNextNodeUsers(String s) throws Exception {
        JSONObject jsonObject = new JSONObject(s);
        if (!jsonObject.has("success") || !jsonObject.getBoolean("success")) {//失败
            return new ArrayList<>();
        } else {//成功
            String contentStr = jsonObject.getString("content");

            //解析List<User>
            Gson gson = new Gson();
            // The raw List return type lets the Gson result pass without a cast; its elements are
            // built as User objects.
            return gson.fromJson(contentStr, new TypeToken<List<User>>() {
            }.getType());
        }

    }
}
