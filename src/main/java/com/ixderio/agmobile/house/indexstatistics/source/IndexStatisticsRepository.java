/*
 * Builds a JSON POST for one page of statistics, sends it through EasyHttp on the io scheduler,
 * and turns the raw reply string into an ApiResult holding a bean list and next-page info. HTTP
 * error responses are turned back into their body text so the same parser reads the server's error
 * JSON, while other failures become an empty string. Failure or null content yields success false
 * with page value 99.
 */
package com.ixderio.agmobile.house.indexstatistics.source;

import android.text.TextUtils;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.net.model.PageInfo;
import com.ixderio.agmobile.house.indexstatistics.model.IndexStatisticsBean;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class IndexStatisticsRepository implements IIndexStatisticsRepository{

    @Override
    public Observable<ApiResult<ArrayList<IndexStatisticsBean>>> getIndexStatisticsList(Map<String, String> filterMap, final int pageNum, int pageSize) {
        Gson gson = new Gson();

        // Paging values go into the caller's own map, so reusing it for another page overwrites
        // them; an unmodifiable map would throw here.
        filterMap.put("pageNum",pageNum+"");
        filterMap.put("pageSize",pageSize+"");
        String jsonString = gson.toJson(filterMap);
        RequestBody requestBody = RequestBody.create(MediaType.parse
                ("application/json; charset=utf-8"), jsonString);
        PostRequest postRequest = EasyHttp.
                post("risk_census_house_yhpc_count/page").
                baseUrl(HouseUrlManager.getBaseUrl("rural-house-yhpc"));
        postRequest.requestBody(requestBody);
        // The fallback swaps any error for a string before map, so failures reach
        // parseStatisticsResponse; an empty string makes new JSONObject throw, and the stream then
        // ends with that JSONException.
        return postRequest.execute(String.class).
                onErrorResumeNext((Throwable throwable) -> buildErrorFallback(throwable)).
                map(apiBaseResult -> parseStatisticsResponse(pageNum,apiBaseResult)).
                subscribeOn(Schedulers.io());
    }


    /**
     * Only an HttpException set as the cause is unwrapped, yielding the error body, such as the
     * JSON of a 500 reply.
     */
    private static ObservableSource<String> buildErrorFallback(Throwable throwable) throws Exception {
        if (throwable.getCause()instanceof HttpException){
            HttpException he = (HttpException) throwable.getCause();
            return Observable.just(he.response().errorBody().string());
        }else {
            return Observable.just("");
        }
    }


    private ApiResult<ArrayList<IndexStatisticsBean>> parseStatisticsResponse(int pageNum,String responseStr) throws Exception {
        ApiResult response=new ApiResult();
        JSONObject jsonObject=new JSONObject(responseStr);
        boolean success=jsonObject.getBoolean("success");
        String msg=jsonObject.getString("message");
        if (success) {
            String json = jsonObject.getString("content");
            // org.json returns the text null for a JSON null value, so this catches content set to
            // null; both spellings are checked.
            if ((jsonObject.getString("content").equals("null")) || (jsonObject.getString("content").equals("NULL"))) {
                response.setSuccess(false);
                response.setPageInfo(new PageInfo(99, 0));
                response.setMessage(msg);
            } else {
                JSONObject contentJson = new JSONObject(json);
                String list = contentJson.getString("list");
                boolean hasNext = contentJson.getBoolean("hasNextPage");
                ArrayList<IndexStatisticsBean> dataList = TextUtils.isEmpty(list) ?
                        new ArrayList<>() : new Gson().fromJson(list, new TypeToken<List<IndexStatisticsBean>>() {
                }.getType());
                response.setData(dataList);
                // Example: pageNum 3 with hasNextPage true gives page 4; false gives 99.
                response.setPageInfo(new PageInfo(hasNext?pageNum+1:99, 0));
                response.setSuccess(true);
            }
            return response;
        } else {         //如果success为false，将其设为false，即数据是无效的
            response.setSuccess(false);
            response.setPageInfo(new PageInfo(99, 0));
            response.setMessage(msg);

        }
        return response;
    }
}
