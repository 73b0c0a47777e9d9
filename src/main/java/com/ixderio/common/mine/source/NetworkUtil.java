/*
 * Rewrites outgoing multipart requests whose URL passes JudgeUtil.matchesUrlList so that their
 * plain form fields are sent encrypted. encrytpPost is the entry point. encryptRequest gathers
 * text fields into a map, using readBody for each value, and copies other parts unchanged. It then
 * encodes the map with StringEncoder, encrypts the result with RSAUtils under HouseUrlManager's
 * public key, and adds it as one URL-encoded "param" part. The static URL fields are overwritten
 * on every encrypted call.
 */
package com.ixderio.common.mine.source;

import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.util.JudgeUtil;
import com.ixderio.common.login.utils.RSAUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jsqlite.StringEncoder;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public final class NetworkUtil {
    private static String scheme;
    private static String host;
    private static String path;
    private static String query;
    /**
     * 将请求进行加密
     */
    public static Request encrytpPost(Request request) throws Exception {
        // Requests that do not match are returned as the same object, untouched.
        if (!JudgeUtil.matchesUrlList(request)) {
            return request;
        }
        return encryptRequest( request);
    }

    /**
     * 加密请求
     */
    private static Request encryptRequest(Request request) throws Exception {
        //得到请求的url和参数
        HttpUrl httpUrl = request.url();
        scheme = httpUrl.scheme();
        host = httpUrl.host();
        path = httpUrl.encodedPath();
        query = httpUrl.encodedQuery();
        StringBuffer url = new StringBuffer();
        url.append(scheme).append("://").append(host).append(":").append(httpUrl.port()).append(path);
        //获取当前请求的请求体
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Requires a multipart body: any other body type fails this cast with ClassCastException.
        MultipartBody oldBody = (MultipartBody) request.body();
        Map<String, String> map = new HashMap<>();
        for (int index = 0; index < oldBody.parts().size(); index++) {
            MultipartBody.Part part = oldBody.parts().get(index);
            Headers headers = part.headers();
            String values = headers.value(0);
            // Example: form-data; name="age" becomes form-data;name=age, which splits into 2
            // pieces and is treated as a text field, while a part that also carries a filename
            // splits into 3 pieces.
            String s = values.replace(" ", "").replace("\"", "");
            String[] split = s.split(";");
            //如果为2 说明是一个字段
            if (split.length == 2) {
                for (int i = 0; i < headers.names().size(); i++) {
                    String name = headers.value(i);
                    if (name.contains("form-data; name=")) {
                        //参数名name
                        String fileName = name.replace("form-data; name=", "").replaceAll("\"", "");
                        //参数值
                        String fileValue = readBody(part.body());
                        // A repeated field name keeps only the value read last.
                        map.put(fileName, fileValue);
                        break;
                    }

                }
            } else if (split.length == 3) {
                // Three-piece parts are copied unchanged, and a part splitting into any other
                // count is dropped from the new body.
                builder.addPart(part);

            }

        }
        //将参数转换成字符串进行加密
        String encodedParams = StringEncoder.encode(map);
        //启动调试模式才显示源字符串
        if (HouseUrlManager.isEncryptDebug()) {
            // Only in encrypt-debug mode are the unencrypted parameter string and the key sent
            // alongside, as plain form parts.
            builder.addFormDataPart("orgParam", encodedParams);
            builder.addFormDataPart("publishKey", HouseUrlManager.getPublicKey());
        }
        //使用后台公钥B进行加密
        String encode = RSAUtils.encrypt(HouseUrlManager.getPublicKey(), encodedParams);
        //将加密参数用URLEncoder.encode处理
        encode = URLEncoder.encode(encode, "utf-8");
        builder.addFormDataPart("param", encode);
        // newBuilder keeps the original URL and headers and replaces only the method and body, so
        // the request is always sent as POST.
        Request newRequest = request.newBuilder().post(builder.build()).build();
        return newRequest;
    }
    private static String readBody(RequestBody request) {
        try {
            Buffer buffer = new Buffer();
            request.writeTo(buffer);
            String s = buffer.readUtf8();
            return s;
        } catch (IOException e) {
            e.printStackTrace();
            // A body that fails to write yields an empty string, so that field is still sent, but
            // with an empty value.
            return "";
        }
    }
    private NetworkUtil() {
    }

}
