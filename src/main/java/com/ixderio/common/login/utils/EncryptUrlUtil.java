/*
 * Rebuilds the multipart POST bodies of selected paths into one encrypted field. Text fields are
 * gathered into a map and wrapped with a timestamp, user id and access token. The result is signed
 * with an MD5 of its JSON, URL-encoded, RSA-encrypted with the public key and sent as
 * encryptParam, while file parts are copied over unchanged. The interceptor checks isEncryptUrl
 * before calling encrytpPost, and getMultiPartStringParam reuses the same text-field extraction
 * for logging.
 */
package com.ixderio.common.login.utils;

import com.alibaba.fastjson.JSONObject;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.MD5Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * Description : 加密并重置request,将所有的参数用post提交到服务器
 */

@SuppressWarnings("ALL")
public final class EncryptUrlUtil {

    private static final String TAG = "xzw";

    /**
     * Each entry is matched as a substring of the path, so /api/building/saveCityHouse qualifies,
     * and building/saveCountryHouse also matches building/saveCountryHouseQg.
     */
    private static final List<String> mEncryptUrlList=new ArrayList<String>(){
        {
            add("building/saveCityHouse");
            add("building/saveCountryHouse");
            add("building/bridge/saveOrCheckBridge");
            add("road/saveRoad");
            add("building/facility/saveOrCheckWaterPipe");
            add("building/facility/saveOrCheckWaterFacility");
            add("building/splitCountryHouse");
            add("building/splitCityHouse");
            add("building/mergeCountryHouse");
            add("building/mergeCityHouse");
            add("road/splitRoad");
            add("road/mergeRoad");
            add("building/savePublicHouse");
            add("building/splitPublicHouse");
            add("building/saveCountryHouseQg");
            add("building/mergePublicHouse");
        }
    };

    private EncryptUrlUtil() {

    }


    /**
     * 根据urlPath判断是否需要加密
     */
    public static boolean isEncryptUrl(String urlPath) {
        // A path that StringUtil.isNull rejects is treated as needing no encryption.
        if(StringUtil.isNull(urlPath)) return false;
        for (String url:mEncryptUrlList){
            if(urlPath.contains(url))
                return true;
        }
        return false;
    }

    /**
     * post请求，重新构建request
     */
    public static Request encrytpPost(Request request) throws Exception{
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();

        HttpUrl httpUrl = request.url();


        String scheme = httpUrl.scheme();
        String host = httpUrl.host();
        String encodedPath = httpUrl.encodedPath();
        int port = httpUrl.port();
        String query = httpUrl.encodedQuery();
        StringBuffer url = new StringBuffer();
        url.append(scheme).append("://").append(host).append(":").append(port)
                .append(encodedPath);


        MultipartBody.Builder builder = new MultipartBody.Builder();

        // Only multipart bodies are handled; any other body makes this cast throw, and the caller
        // catches and logs it.
        MultipartBody multipartBody = (MultipartBody) request.body();

        Map<String, String> paramMap = new HashMap();
        for (MultipartBody.Part p : multipartBody.parts()) {
            Headers headers = p.headers();
            //判断是string类型的part还是file类型的part
            String s = headers.value(0).replace(" ", "").replace("\"", "");
            String[] temp = s.split(";");
            if (temp.length == 2) {
                for (int i = 0; i < headers.names().size(); i++) {
                    String name = headers.value(i);
                    if (name.contains("form-data; name=")) {
                        paramMap.put(name.replace("form-data; name=", "").replaceAll("\"", ""), bodyToString(
                                p.body()));
                        break;
                    }
                }
            } else if(temp.length == 3) {//传文件就不加密
                // File parts keep their original headers and body and stay out of the signed data.
                builder.addPart(p);
            }
        }

        long timestamp = System.currentTimeMillis();
        // LinkedHashMap keeps timestamp, userId, token and data in that order in the JSON that
        // gets hashed.
        Map<String, Object> param = new LinkedHashMap<>();//保证顺序
        param.put("timestamp", timestamp);
        param.put("userId", LoginManager.getInstance().getCurrentUser().getUserId());
        param.put("token", LoginManager.getInstance().getCurrentUser().getAuthentication().getAccessToken());
        param.put("data", paramMap);


        // disableHtmlEscaping keeps characters such as < > = & literal rather than as Unicode
        // escapes. The same gson serializes param again below, so the hashed text and the sent
        // param text match.
        String signSource = gson.toJson(param);
        String sign = MD5Util.Md5Encrypt(signSource);

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("param", param);
        jsonObject.put("sign", sign);

        //带签名的json字符串
        String orgPostParams = URLEncoder.encode(gson.toJson(jsonObject), "utf-8");

        String encoderPostParams = "";

        // In debug mode the URL-encoded plaintext and the public key are sent alongside the
        // encrypted field.
        if(HouseUrlManager.isEncryptDebug()) {
            builder.addFormDataPart("orgParam",orgPostParams);
            builder.addFormDataPart("publishKey", HouseUrlManager.getPublicKey());
        }

        // The JSON that gets encrypted is already URL-encoded, and the cipher output is
        // URL-encoded once more.
        encoderPostParams = URLEncoder.encode(RSAUtils.encrypt(HouseUrlManager.getPublicKey(),orgPostParams),"utf-8");

        //重组request
        builder.addFormDataPart("encryptParam",encoderPostParams);
        // Keeps the original URL and headers and replaces only the body, with the method set to
        // POST.
        return request.newBuilder().post(builder.build()).build();
    }

    /**
     * Writes a part body into a buffer and reads it back as UTF-8; an IOException yields an empty
     * string.
     */
    private static String bodyToString(final RequestBody request) {
        try {
            final Buffer buffer = new Buffer();
            request.writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static Response decrytpPost(Response response) throws Exception {
        ResponseBody responseBody = response.body();

        // string() consumes the whole body, so the body is replaced by a new text/plain UTF-8 body
        // holding the same text; the original content type is not kept.
        String bodyString = responseBody.string();
        responseBody.close();
        ResponseBody newResponseBody = ResponseBody.create(MediaType.parse("text/plain; charset=utf-8")
                , bodyString);
        return response.newBuilder().body(newResponseBody).build();
    }

    /**
     * Uses the same text-field extraction as encrytpPost but leaves file parts out; when a field
     * name repeats, the last value wins.
     */
    public static Map<String, String> getMultiPartStringParam(MultipartBody multipartBody) {
        Map<String, String> paramMap = new HashMap();
        for (MultipartBody.Part p : multipartBody.parts()) {
            Headers headers = p.headers();
            //判断是string类型的part还是file类型的part
            String s = headers.value(0).replace(" ", "").replace("\"", "");
            String[] temp = s.split(";");
            if (temp.length == 2) {
                for (int i = 0; i < headers.names().size(); i++) {
                    String name = headers.value(i);
                    if (name.contains("form-data; name=")) {
                        paramMap.put(name.replace("form-data; name=", "").replaceAll("\"", ""), bodyToString(
                                p.body()));
                        break;
                    }
                }
            }
        }

        return paramMap;
    }

}
