/*
 * OkHttp interceptor that replaces the body of a POST with the signed, RSA-encrypted form, for
 * paths EncryptUrlUtil lists and only while HouseUrlManager reports encryption on with a public
 * key set. After the call it reads the response body without consuming it. If the JSON reports
 * success false, it logs the path, the encryption state and the body, plus the sent text fields
 * for encrypted paths. The response is passed back as received.
 */
package com.ixderio.common.login;

import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.login.utils.EncryptUrlUtil;
import com.ixderio.common.logsave.LogSaveManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

public class AgNetworkInterceptor implements Interceptor {

    String TAG = "xzw";
    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();//带有域名的完整的request

        boolean is_encrypt_url = EncryptUrlUtil.isEncryptUrl(request.url().url().getPath());
        if(is_encrypt_url && HouseUrlManager.isEncrypt() && StringUtil.isNotNull(HouseUrlManager.getPublicKey())){//对post参数加密
            try {
                if (request.method().equals("POST")) {
                    // If encrytpPost throws, request keeps its original value, so the call goes
                    // out unencrypted after the failure is logged.
                    request = EncryptUrlUtil.encrytpPost(request);
                } else if (request.method().equals("GET")){
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogSaveManager.getInstance(BaseApplication.application).saveLog(request.url().encodedPath() +"加密失败：" + e.getMessage());
            }
        }


        Response response = chain.proceed(request);

        try {
            // Paths containing file/ are skipped. A body that is not JSON or lacks a boolean
            // success field throws into the catch, and the response passes through.
            if (!request.url().url().getPath().contains("file/")) {
                String responseParam = getResponseBody(response);
                JSONObject jsonObject = new JSONObject(responseParam);
                boolean sucess = jsonObject.getBoolean("success");
                if (!sucess) {
                    String logMsg = "";
                    logMsg = request.url().encodedPath() + "状态为:" + HouseUrlManager.isEncrypt()
                            + ",接口返回错误信息：" + responseParam;
                    LogSaveManager.getInstance(BaseApplication.application).saveLog(logMsg);
                    if (is_encrypt_url) {
                        String paramsStr = "", param = "";
                        paramsStr = request.url().encodedPath() + "param：";
                        // When encryption succeeded, request is the rewritten one, so the logged
                        // fields are encryptParam, plus orgParam and publishKey in debug mode. A
                        // body that is not multipart fails the cast and goes to the catch.
                        param = new Gson().toJson(EncryptUrlUtil.getMultiPartStringParam((MultipartBody) request.body()));
                        paramsStr += param;
                        LogSaveManager.getInstance(BaseApplication.application).saveLog(paramsStr);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    public static String getResponseBody(Response response) {

        Charset UTF8 = Charset.forName("UTF-8");

        ResponseBody responseBody = response.body();


        BufferedSource source = responseBody.source();
        try {
            // Buffers the whole body. Reading from a clone of the buffer leaves the bytes in
            // place, so the caller can still read the response.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Buffer buffer = source.buffer();


        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }


        String bodyString = buffer.clone().readString(charset);

        return bodyString;

    }

}
