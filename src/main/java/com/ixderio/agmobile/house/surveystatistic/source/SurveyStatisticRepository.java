/*
 * Fetches statistics over HTTP GET and turns each JSON reply into a typed ApiResult. Every method
 * builds a request on the house base URL and adds the non-null parameters. It then executes the
 * request for the raw body, swaps an HTTP error for that error's response body, and parses the
 * string with Gson. As a result, server error payloads reach the subscriber as ApiResult values,
 * while other failures stay errors.
 */
package com.ixderio.agmobile.house.surveystatistic.source;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.surveystatistic.model.OrgRankBean;
import com.ixderio.agmobile.house.surveystatistic.model.RegionBean;
import com.ixderio.agmobile.house.surveystatistic.model.SurveyProgressBean;
import com.ixderio.agmobile.house.surveystatistic.model.SurveyProgressListBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.GetRequest;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import retrofit2.HttpException;

public class SurveyStatisticRepository implements ISurveyStatisticRepository {

    @Override
    public Observable<ApiResult<List<RegionBean>>> getParentRegionList(Map<String, String> params) {

        // The relative path is resolved against HouseUrlManager.getBaseUrl(), which is read on
        // every call.
        GetRequest request = EasyHttp.get("taskProg/getParentRegionList").baseUrl(HouseUrlManager.getBaseUrl());

        // Entries with null values are left out of the request. A null map throws
        // NullPointerException at entrySet().
        for (Map.Entry<String, String> map:params.entrySet()){
            if (map.getValue()!=null){
                request.params(map.getKey(),map.getValue());
            }
        }

        // Requesting a String rather than a typed class lets the same Gson step parse both normal
        // replies and HTTP error bodies.
        return request.execute(String.class)
                .onErrorResumeNext((Throwable throwable) -> {
                    if (throwable.getCause() instanceof HttpException) {
                        // string() consumes the error body, so it can be read only once.
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    // Any other failure is passed on to the subscriber with the original
                    // throwable.
                    return Observable.error(throwable);
                })
                .map((String body) -> {
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // the list elements as RegionBean rather than as maps.
                    ApiResult<List<RegionBean>> result = new Gson().fromJson(body, new TypeToken<ApiResult<List<RegionBean>>>() {
                    }.getType());
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<List<SurveyProgressBean>>> getSurveyProgressData(Map<String, String> params) {

        GetRequest request = EasyHttp.get("taskProg/getProgressData").baseUrl(HouseUrlManager.getBaseUrl());

        for (Map.Entry<String, String> map:params.entrySet()){
            if (map.getValue()!=null){
                request.params(map.getKey(),map.getValue());
            }
        }

        // subscribeOn at the end of the chain puts the request and the parse on RxJava's io
        // scheduler.
        return request.execute(String.class)
                .onErrorResumeNext((Throwable throwable) -> {
                    // Only an HttpException found as the throwable's cause is converted; one
                    // delivered directly is not matched and stays an error.
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.error(throwable);
                })
                .map((String body) -> {
                    ApiResult<List<SurveyProgressBean>> result = new Gson().fromJson(body, new TypeToken<ApiResult<List<SurveyProgressBean>>>() {
                    }.getType());
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Not declared on ISurveyStatisticRepository, so callers need this concrete class. It uses the
     * same taskProgList path as getTaskProgressData but parses a single SurveyProgressListBean.
     */
    public Observable<ApiResult<SurveyProgressListBean>> getSurveyProgressList(Map<String, String> params) {

        GetRequest request = EasyHttp.get("taskProg/taskProgList").baseUrl(HouseUrlManager.getBaseUrl());

        for (Map.Entry<String, String> map : params.entrySet()) {
            if (map.getValue() != null) {
                request.params(map.getKey(), map.getValue());
            }
        }

        return request.execute(String.class)
                .onErrorResumeNext((Throwable throwable) -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.error(throwable);
                })
                .map((String body) -> {
                    ApiResult<SurveyProgressListBean> result = new Gson().fromJson(body, new TypeToken<ApiResult<SurveyProgressListBean>>() {
                    }.getType());
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<OrgRankBean>> getOrgRankBean() {
        // Built and executed inline because there are no parameters to add.
        return EasyHttp.get("taskProg/getOrgRank").baseUrl(HouseUrlManager.getBaseUrl()).execute(String.class)
                .onErrorResumeNext((Throwable throwable) -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.error(throwable);
                })
                .map((String body) -> {
                    ApiResult<OrgRankBean> result = new Gson().fromJson(body, new TypeToken<ApiResult<OrgRankBean>>() {
                    }.getType());
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ApiResult<List<SurveyProgressBean>>> getTaskProgressData(Map<String, String> params) {
        // Here Gson expects the payload to be a JSON array of SurveyProgressBean. A payload of
        // another shape makes fromJson throw, and that exception reaches the subscriber as an
        // error.
        GetRequest request = EasyHttp.get("taskProg/taskProgList").baseUrl(HouseUrlManager.getBaseUrl());

        for (Map.Entry<String, String> map:params.entrySet()){
            if (map.getValue()!=null){
                request.params(map.getKey(),map.getValue());
            }
        }

        return request.execute(String.class)
                .onErrorResumeNext((Throwable throwable) -> {
                    if (throwable.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                    }
                    return Observable.error(throwable);
                })
                .map((String body) -> {
                    ApiResult<List<SurveyProgressBean>> result = new Gson().fromJson(body, new TypeToken<ApiResult<List<SurveyProgressBean>>>() {
                    }.getType());
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }
}
