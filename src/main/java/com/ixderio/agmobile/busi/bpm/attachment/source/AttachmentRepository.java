/*
 * Talks to the BPM REST attachment endpoints: uploads a file as a multipart form tied to a table,
 * key column and record, lists a record's attachments, deletes by id, and builds a download
 * FileBean for an attachment. Each network method runs an EasyHttp request on the IO scheduler,
 * uses a fallback to turn an HTTP error into its error body text, and then parses the text with
 * Gson into an ApiResult. Only subscribeOn is set, so callers choose their own observing thread.
 */
package com.ixderio.agmobile.busi.bpm.attachment.source;

import com.ixderio.agmobile.busi.bpm.attachment.model.Attachment;
import com.ixderio.agmobile.busi.bpm.common.BpmUrlManager;
import com.ixderio.agmobile.common.lib.file.FileUtils;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.HttpException;

/**
 * 描述：附件接口
 */
public class AttachmentRepository implements IAttachmentRepository {

    @Override
    public Observable<ApiResult<String>> upload(FileBean fileBean, String tableName, String pkName, String recordId) {
        // Delegates to the File overload using the bean's path, so both uploads behave the same.
        return upload(new File(fileBean.getPath()), tableName, pkName, recordId);
    }

    @Override
    public Observable<ApiResult<String>> upload(File file, String tableName, String pkName, String recordId) {
        //构建要上传的文件
        MultipartBody.Builder builder = new MultipartBody.Builder();
        if (file.exists()) {
            String fileType = FileUtils.getMimeType(file.getPath());
            if (fileType == null) {
                fileType = "image/*";
            }

            // The file part and the three link fields are added only when the file exists on disk.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(fileType), file));
            builder.addFormDataPart("tableName", tableName);
            builder.addFormDataPart("pkName", pkName);
            builder.addFormDataPart("recordId", recordId);
        }

        return ((PostRequest) EasyHttp.post("bpm-rest/me/bsc/att/webUploader.do")
                .baseUrl(BpmUrlManager.urlBpmRest())
                .requestBody(builder.build())).execute(String.class).onErrorResumeNext(throwable -> {
                    return uploadErrorFallback(throwable);
                })
                .map(body -> parseUploadResult(body)).subscribeOn(Schedulers.io());
    }

    /**
     * The HttpException is looked for as the cause of the received throwable, not the throwable
     * itself. Any other failure is passed on as an error.
     */
    private static ObservableSource<String> uploadErrorFallback(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
        } else {
            return Observable.error(throwable);
        }
    }

    /**
     * 将上传返回结果设置为服务器返回结果
     *
     * @param json
     * @return
     * @throws Exception
     */
    private ApiResult<String> parseUploadResult(String json) throws Exception {
        // Gson expects a full ApiResult JSON object here. A parse failure is not caught, so it
        // reaches the subscriber as an error.
        ApiResult<String> apiResult = new Gson().fromJson(json, new TypeToken<ApiResult<String>>() {
        }.getType());

        return apiResult;
    }

    @Override
    public Observable<ApiResult<List<Attachment>>> getAttachments(String tableName, String pkName, String recordId) {
        // Passes an empty keyword to the four-argument form.
        return getAttachments(tableName, pkName, recordId, "");
    }

    @Override
    public Observable<ApiResult<List<Attachment>>> getAttachments(String tableName, String pkName, String recordId, String keyword) {
        return ((GetRequest) EasyHttp.get("bpm-rest/bsc/att/listAttLinkAndDetailNoPage.do").baseUrl(BpmUrlManager.urlBpmRest())
                .params("tableName", tableName)
                .params("pkName", pkName)
                .params("recordId", recordId)
                .params("keyword", keyword))
                .execute(String.class).onErrorResumeNext(throwable -> {
                    return listErrorFallback(throwable);
                })
                .map(body -> parseAttachmentList(body)).subscribeOn(Schedulers.io());
    }

    private static ObservableSource<String> listErrorFallback(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
        } else {
            return Observable.error(throwable);
        }
    }

    /**
     * 将获取的附件列表设置为服务器返回的列表
     *
     * @param json
     * @return
     * @throws Exception
     */
    private ApiResult<List<Attachment>> parseAttachmentList(String json) throws Exception {
        // The body is parsed as a bare JSON array and wrapped in a new ApiResult. If Gson throws,
        // for example on an error body from listErrorFallback, the exception is dropped and the
        // result comes back with no data and success left unset.
        ApiResult<List<Attachment>> apiResult = new ApiResult<>();

        try {
            apiResult.setData(new Gson().fromJson(json, new TypeToken<List<Attachment>>() {
            }.getType()));
            apiResult.setSuccess(true);
        } catch (Exception ignored) {
        }

        return apiResult;
    }

    @Override
    public Observable<ApiResult<String>> delete(String... fileIds) {
        GetRequest getRequest = EasyHttp.get("bpm-rest/bsc/att/admin/remove.do").baseUrl(BpmUrlManager.urlBpmRest());

        StringBuilder param = new StringBuilder();
        // Ids are joined with commas and the trailing comma is cut, so ("a", "b") sends
        // fileIds=a,b. With no ids, the parameter is an empty string.
        for (String fileId : fileIds) {
            param.append(fileId).append(",");
        }

        String params = param.toString();
        if (params.endsWith(",")) {
            params = params.substring(0, params.length() - 1);
        }

        getRequest.params("fileIds", params);

        return getRequest.execute(String.class).onErrorResumeNext(throwable -> {
                    return deleteErrorFallback(throwable);
                }).map(body -> parseDeleteResult(body))
                .subscribeOn(Schedulers.io());
    }

    private static ObservableSource<String> deleteErrorFallback(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
        } else {
            return Observable.error(throwable);
        }
    }

    /**
     * 将删除附件返回的结果设置为服务器返回结果
     *
     * @param json
     * @return
     * @throws Exception
     */
    private ApiResult<String> parseDeleteResult(String json) throws Exception {
        ApiResult<String> apiResult = new Gson().fromJson(json, new TypeToken<ApiResult<String>>() {
        }.getType());

        return apiResult;
    }

    @Override
    public FileBean toFileBean(Attachment attachment) {
        FileBean fileBean = new FileBean();
        fileBean.setId(attachment.getDetailId());
        fileBean.setName(attachment.getAttName());
        // The path is a download URL built from the BPM base URL and detailId, not a local file,
        // and the bean's id also takes detailId.
        fileBean.setPath(BpmUrlManager.urlBpmRest() + "/bpm-rest/bsc/att/downloadAttachment.do?detailId=" + attachment.getDetailId());
        fileBean.setMimeType(attachment.getAttType());
        fileBean.setCreateTime(attachment.getCreateTime());

        return fileBean;
    }

}
