/*
 * Uploads a batch of image files in one multipart POST to riskcensuscity/photo/upload under
 * HouseUrlManager's base URL and turns the reply into an ApiResult. The request is made once, with
 * no retries, on an IO thread. An HTTP error body is recovered as a string and parsed the same way
 * as a normal reply, so most failures reach the caller as an unsuccessful result instead of an
 * error.
 */
package com.ixderio.agmobile.house.service;

import android.util.Log;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class UploadImageRepository {

    public Observable<ApiResult<String>> uploadImageFiles(String phoneType, String appType, List<FileBean> fileUploadList) {

        MultipartBody.Builder builder = new MultipartBody.Builder();

        builder.addFormDataPart("phoneType", phoneType);
        builder.addFormDataPart("appType", appType);

        for (FileBean fileUpload : fileUploadList) {
            //创建RequestBody
            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), fileUpload.getFile());
            // All files share the part name "photos"; each part's file name is createTime and the
            // file name joined by '|', e.g. "t1|a.jpg".
            builder.addFormDataPart("photos", fileUpload.getCreateTime() + '|' + fileUpload.getFile().getName(), fileBody);
        }

        PostRequest postRequest = EasyHttp.post("riskcensuscity/photo/upload")
                .baseUrl(HouseUrlManager.getBaseUrl());
        postRequest.requestBody(builder.build());
        Observable<ApiResult<String>> observable = postRequest.retryCount(0)
                .execute(String.class)
                .onErrorResumeNext(UploadImageRepository::extractErrorBody)
                .map(UploadImageRepository::parseResponse)
                .subscribeOn(Schedulers.io());

        return observable;
    }


    private static ObservableSource<String> extractErrorBody(Throwable throwable) throws Exception {
        Throwable cause = throwable.getCause();
        if (cause instanceof HttpException) {
            return Observable.just(((HttpException) cause).response().errorBody().string());
        }

        // An empty string makes the JSONObject constructor throw in parseResponse, which yields
        // success false.
        return Observable.just("");
    }

    private static ApiResult<String> parseResponse(String string) throws Exception {
        ApiResult<String> result = new ApiResult<>();
        Log.e("lys","上传图片返回的数据："+string);
        try {
            JSONObject jsonObject = new JSONObject(string);
            // success and message are required: if either is missing, the catch leaves only
            // success = false, with no message. content is optional, and when it is null, data
            // stays unset.
            boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");
            if (!jsonObject.isNull("content")) {
                result.setData(jsonObject.getString("content"));
            }
            result.setSuccess(success);
            result.setMessage(message);
        } catch (Exception e) {
            result.setSuccess(false);
        }

        return result;
    }

}
