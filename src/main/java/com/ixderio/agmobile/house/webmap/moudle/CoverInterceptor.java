/*
 * An OkHttp interceptor that first rewrites outgoing POST requests through NetworkUtil when the
 * shared URL settings turn encryption on and hold a public key, then passes the request on. It
 * then inspects the reply. For most paths it reads the response body without consuming it, parses
 * it as JSON and saves a log entry when the "success" flag is false. Failures in either step are
 * only printed or logged, and the response always reaches the caller unchanged.
 */
package com.ixderio.agmobile.house.webmap.moudle;

import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.agmobile.house.HouseApplication;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.logsave.LogSaveManager;
import com.ixderio.common.mine.source.NetworkUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

/**
 * 请求体变换拦截器
 */

public class CoverInterceptor implements Interceptor {
    String TAG = "xzw";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        // Both settings are read on every call, so a change takes effect on the next request; only
        // POST requests are rewritten.
        if (HouseUrlManager.isEncrypt() && StringUtil.isNotNull(HouseUrlManager.getPublicKey())) {
            try {
                if (request.method().equals("POST")) {
                    request = NetworkUtil.encrytpPost(request);

                } else if (request.method().equals("GET")) {
                }
            } catch (Exception e) {
                // When rewriting throws, the request sent is the one from before the rewrite, and
                // the path and error message are saved to the log.
                e.printStackTrace();
                LogSaveManager.getInstance(BaseApplication.application).saveLog(request.url().encodedPath() + "加密失败：" + e.getMessage());
            }
        }
        okhttp3.Response response = chain.proceed(request);
        try {
            // Paths containing "file/", "/canDownload" or "captcha/check" skip body inspection;
            // for example, "/api/file/123" is returned without parsing.
            if ((!request.url().url().getPath().contains("file/")) && (!request.url().url().getPath().contains("/canDownload")) && (!request.url().url().getPath().contains("captcha/check"))) {
                String responseString = getResponseBody(response);
                JSONObject object = new JSONObject(responseString);
                // getBoolean throws if "success" is missing or not a boolean; that case, and a
                // body that is not JSON, falls into the catch below, and the response is still
                // returned.
                boolean success = object.getBoolean("success");
                if(!success){
                    String msg = request.url().encodedPath() + "状态为:"+ HouseUrlManager.isEncrypt() +",接口返回错误信息：" + responseString;
                    new SharedPreferencesUtil(HouseApplication.getHouseApplicationContext()).getString("loginName", "");
                    LogSaveManager.getInstance(BaseApplication.application).saveLog(msg);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Buffers the whole body in the response's own source, then decodes a clone of that buffer, so
     * the original bytes stay unread and the caller can still consume the body. The charset comes
     * from the Content-Type header and falls back to UTF-8. On IOException it returns the
     * exception message instead of body text.
     */
    public static String getResponseBody(okhttp3.Response response) {
        try {
            Charset UTF8 = Charset.forName("UTF-8");
            ResponseBody responseBody = response.body();
            //获取响应体内容
            BufferedSource source = responseBody.source();
            // Long.MAX_VALUE asks the source to load the entire body into its buffer before the
            // clone is taken.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            okio.Buffer bufferClone = buffer.clone();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(UTF8);
            }
            //响应体
            return bufferClone.readString(charset);

        } catch (IOException e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }
}
