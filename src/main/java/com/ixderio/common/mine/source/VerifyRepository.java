/*
 * Calls the two slider-captcha endpoints, one to fetch a puzzle and one to check an answer, and
 * returns each reply as an Observable ApiResult of CaptchaGetIt. Both methods send a Gson-built
 * JSON body without the Authorization header to HouseUrlManager's AgCloud URL, and both run on the
 * IO scheduler. They differ in error handling: getCaptcha turns every failure into a result
 * object, while checkCaptcha passes non-HTTP failures downstream.
 */
package com.ixderio.common.mine.source;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.evlarel.agmobile.captcha.model.CaptchaGetIt;
import com.evlarel.agmobile.captcha.model.Point;
import com.evlarel.agmobile.captcha.utils.AESUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class VerifyRepository {
    /**
     * 获取滑动验证码
     *
     * @param type 滑动验证码类型
     */
    public Observable<ApiResult<CaptchaGetIt>> getCaptcha(String type) {
        PostRequest postRequest = EasyHttp.post("agcloud-sso/captcha/get")
                .baseUrl(HouseUrlManager.getBaseUrl());
        Map<String, String> params = new HashMap<>();
        params.put("captchaType", type);
        String json = new Gson().toJson(params);

        // Drops any Authorization header from this request, so the captcha endpoint is called
        // without the user's credentials.
        postRequest.requestBody(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)).removeHeader("Authorization");
        // Replaces the base URL set when the request was built, so the call goes to the AgCloud
        // URL and not to getBaseUrl.
        postRequest.baseUrl(HouseUrlManager.getAgCloudUrl());
        Observable<String> requestObservable = postRequest.execute(String.class);
        return requestObservable.onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                if (throwable.getCause() instanceof HttpException) {
                    // An HTTP error still has a reply body, so its text is parsed below like a
                    // normal reply.
                    return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                } else {
                    // Any other failure becomes an empty string. JSONObject then rejects it in the
                    // map step, and the subscriber receives a default ApiResult instead of an
                    // error.
                    return Observable.just("");
                }
            }
        }).map(new Function<String, ApiResult<CaptchaGetIt>>() {
            @Override
            public ApiResult<CaptchaGetIt> apply(String result) throws Exception {
                ApiResult<CaptchaGetIt> apiResult = new ApiResult<>();
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws when a key is missing, and the catch below then returns the
                    // ApiResult unfilled.
                    String code = object.getString("repCode");
                    String data = object.getString("repData");
                    String msg = object.getString("repMsg");

                    // Only the code "0000" counts as success. Any other code leaves success unset
                    // and carries the server's repMsg as the message.
                    if (StringUtil.isTwoStringEqual(code, "0000")) {
                        CaptchaGetIt bean = new Gson().fromJson(data, CaptchaGetIt.class);

                        apiResult.setSuccess(true);
                        apiResult.setData(bean);
                    } else {
                        apiResult.setMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return apiResult;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * 验证验证码
     */
    public Observable<ApiResult<CaptchaGetIt>> checkCaptcha(String type, String token, Point point, String secretKey){
        PostRequest postRequest = EasyHttp.post("agcloud-sso/captcha/check")
                .baseUrl(HouseUrlManager.getBaseUrl());
        Map<String, String> params = new HashMap<>();
        params.put("captchaType", type);
        params.put("token", token);
        //对验证码加密
        String pointJson = AESUtil.encode(new Gson().toJson(point), secretKey);
        params.put("pointJson", pointJson);
        String json = new Gson().toJson(params);

        postRequest.requestBody(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json)).removeHeader("Authorization");
        postRequest.baseUrl(HouseUrlManager.getAgCloudUrl());
        Observable<String> requestObservable = postRequest.execute(String.class);
        // HTTP errors are mapped the same way as in getCaptcha, but the reply is parsed straight
        // into ApiResult with Gson. Any other failure is passed on with its original cause.
        return requestObservable.onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                if (throwable.getCause() instanceof HttpException) {
                    return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                } else {
                    return Observable.error(throwable);
                }
            }
        }).map(new Function<String, ApiResult<CaptchaGetIt>>() {
            @Override
            public ApiResult<CaptchaGetIt> apply(String s) throws Exception {
                // The anonymous TypeToken keeps the generic type, so data is built as a
                // CaptchaGetIt and not as a generic map.
                return new Gson().fromJson(s, new TypeToken<ApiResult<CaptchaGetIt>>() {
                }.getType());
            }
        }).subscribeOn(Schedulers.io());
    }
}
