/*
 * Fetches administrative-region and tag data over HTTP and turns each JSON reply into an ApiResult
 * carried by an RxJava Observable. Every request has the same shape. The body is read as a string.
 * A retrofit HttpException cause is replaced by the server's error body. A map step then builds
 * the ApiResult from the success, message and content fields. getAreaDic is the main path: it
 * gathers regions either by walking next-level lists entry by entry or by paging through
 * self-and-children pages, optionally adds superior regions, and hands the list to formatAreaList
 * to be grouped by code pattern.
 */
package com.ixderio.common.dict.web;

import android.annotation.SuppressLint;

import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.net.model.PageInfo;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.CommonAreaBean;
import com.ixderio.common.common.model.NfpcAreaBean;
import com.ixderio.common.common.model.SaveCommonAreaBean;
import com.ixderio.common.dict.web.model.TagBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

public class WebDictRepository {

    public WebDictRepository() {

    }

    /**
     * Requests the regions linked to userId, on the io scheduler. A successful reply whose content
     * fails StringUtil.isNotNull is turned into a failure with a fixed message saying the account
     * has no usable administrative division, so success reaches the caller only together with a
     * parsed list.
     */
    public Observable<ApiResult<List<CommonAreaBean>>> getListRegionByUserId(String userId) {
        return EasyHttp.get("agcloud-admin/region/listRegionByUserId/" + userId)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .execute(String.class)
                .onErrorResumeNext(e -> {
                    // When the cause is an HttpException, its error body is emitted instead of the
                    // error, so the map step can still read the server's success flag and message;
                    // other failures emit an empty string.
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(jsonStr -> {
                    JSONObject rootJsonObject = new JSONObject(jsonStr);
                    // getBoolean and getString throw JSONException when the key is absent, which
                    // ends the stream with an error instead of producing a failed ApiResult.
                    boolean success = rootJsonObject.getBoolean("success");
                    String message = rootJsonObject.getString("message");
                    ApiResult<List<CommonAreaBean>> result = new ApiResult<>();
                    result.setSuccess(success);
                    if (success) {
                        String contentJsonStr = rootJsonObject.getString("content");
                        if (StringUtil.isNotNull(contentJsonStr)) {
                            Gson gson = new Gson();
                            result.setData(gson.fromJson(contentJsonStr, new TypeToken<List<CommonAreaBean>>() {
                            }.getType()));
                        } else {
                            result.setSuccess(false);
                            result.setMessage("该账户没有可用的行政区划");
                        }
                    } else {
                        result.setMessage(message);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Same as the two-argument form with searchSuperior set to true, so superior regions are added
     * on the paged branch.
     */
    public Observable<ApiResult<SaveCommonAreaBean>> getAreaDic(final CommonAreaBean bean) {
        return getAreaDic(bean, true);
    }

    /**
     * Collects the regions around the chosen area and returns them grouped by level. The id and
     * the static UserConstant.orgRank decide which of two fetch strategies runs, and
     * searchSuperior only matters on the paged branch. bean and its value must be non-null,
     * because the value's length is read before any check.
     */
    public Observable<ApiResult<SaveCommonAreaBean>> getAreaDic(final CommonAreaBean bean, boolean searchSuperior) {
        String id;//bean为12位，id为调接口获取数据使用
        // A value longer than 6 characters, such as the 12-character 440106001000, makes the
        // requests use the parent id; a 6-character value such as 440106 uses the bean's own id.
        if (bean.getValue().length() > 6)
            id = bean.getParentId();
        else
            id = bean.getId();

        Observable<ApiResult<List<CommonAreaBean>>> resultObservable;
        // The next-level walk runs for the id -99 or when orgRank is 0 or 1; any other rank takes
        // the paged self-and-children branch.
        if (StringUtil.isTwoStringEqual("-99", id)
                || StringUtil.isTwoStringEqual("0", UserConstant.orgRank)
                || StringUtil.isTwoStringEqual("1", UserConstant.orgRank)) {
            //请求下一级区域
            resultObservable = getNextLevelAreaDic(id)
                    .flatMap(res -> {
                        // The first reply lists the direct children of id. getListNextLevelArea
                        // then fetches each child's own children and puts them in front, so the
                        // direct children end up at the end of the list.
                        return getListNextLevelArea(res.getData(), res);
                    })
                    .map(res -> {
                        // The selected bean is added to the result only when it has a parent id and
                        // was not fetched already as its parent's child. It is appended after all
                        // fetched areas.
                        if (res != null && res.getData() != null && bean != null && StringUtil.isNotEmpty(bean.getParentId())
                                && bean.getValue().length() <= 6) {
                            res.getData().add(bean);
                        }
                        return res;
                    });
        } else {
            //按12位请求区域
            List<String> idList = new ArrayList<>();
            // The endpoint takes a JSON array of ids as the POST body, so the single id is
            // wrapped; for example 440106 becomes ["440106"].
            idList.add(id);
            final String idPath = new Gson().toJson(idList);
            // id is assigned in two branches and so is not effectively final; this copy is what
            // the lambda below captures.
            final String finalId = id;
            //查兄弟区域
            resultObservable = getListSelfAndChildrenAreaDic(idPath, 1)
                    //递归查所有兄弟区域
                    .flatMap(resOfSelfAndChildrenFirst -> {
                        // The first page's result carries its PageInfo, from which the recursive
                        // overload fetches the remaining pages with the same idPath.
                        return getListSelfAndChildrenAreaDic(resOfSelfAndChildrenFirst, idPath);
                    })
                    //追加上级区域
                    .flatMap(resOfSelfAndChildren -> {
                        if (resOfSelfAndChildren.isSuccess()) {
                            // Superior regions are appended to the same list object that holds the
                            // pages, so the returned data is that list grown in place.
                            if (searchSuperior) {
                                //查上级区域
                                return getSuperiorAreaDic(finalId, resOfSelfAndChildren.getData());
                            } else {
                                return Observable.just(resOfSelfAndChildren);
                            }
                        }
                        // A failed page query is passed on with the server's message.
                        return Observable.just(resOfSelfAndChildren);
                    })
                    //追加本区域
                    .map(res -> {
                        if (res != null && res.getData() != null && bean != null && StringUtil.isNotEmpty(bean.getParentId())
                                && bean.getValue().length() <= 6) {
                            res.getData().add(bean);
                        }
                        return res;
                    });
        }
        //按级别归类区域
        return formatAreaList(resultObservable);
    }

    /**
     * 递归获取下级区域
     */
    public Observable<ApiResult<List<CommonAreaBean>>> getListSelfAndChildrenAreaDic(ApiResult<List<CommonAreaBean>> result, String idPath) {
        //查询所有下级区域
        if (result == null) {
            return Observable.just(new ApiResult());
        }
        // Only a successful result that has PageInfo can continue; anything else, including a
        // failed first page, reaches the final return and is emitted unchanged.
        if (result.isSuccess() && result.getPageInfo() != null) {
            PageInfo pageInfo = result.getPageInfo();
            // page is the last page fetched and pages is the server's total. With pages = 3, page
            // 2 is fetched after page 1 and page 3 after page 2, and the walk stops once page
            // reaches 3.
            if (pageInfo.page >= pageInfo.pages) {
                return Observable.just(result);
            } else {
                return getListSelfAndChildrenAreaDic(idPath, pageInfo.page + 1)
                        .flatMap(res -> {
                            if (res.isSuccess() && res.getData() != null) {
                                List<CommonAreaBean> list = res.getData();
                                // Earlier pages go after the new page, so with three pages the
                                // finished list runs page 3, page 2, page 1. The new result
                                // carries the newer PageInfo, and that PageInfo drives the next
                                // step.
                                list.addAll(result.getData());
                                res.setData(list);
                                return getListSelfAndChildrenAreaDic(res, idPath);
                            }
                            // If a later page fails or has no data, a failed result is returned.
                            ApiResult<List<CommonAreaBean>> failed = new ApiResult<>();
                            failed.setSuccess(false);
                            failed.setMessage(res.getMessage());
                            return Observable.just(failed);
                        });
            }
        }
        return Observable.just(result);
    }

    /**
     * Groups a region list by the shape of each value and returns both the raw list and a JSON
     * string of the groups. A failed input keeps only its message. A null Observable yields a new
     * ApiResult at once. subscribeOn here moves the subscription of the whole upstream chain onto
     * the io scheduler.
     */
    public Observable<ApiResult<SaveCommonAreaBean>> formatAreaList(Observable<ApiResult<List<CommonAreaBean>>> resultObservable) {
        if (resultObservable == null)
            return Observable.just(new ApiResult());
        return resultObservable
                .map(res -> {
                    ApiResult<SaveCommonAreaBean> result = new ApiResult<>();
                    if (res.isSuccess()) {
                        List<CommonAreaBean> list = res.getData();
                        List<CommonAreaBean> province = new LinkedList<>();
                        List<CommonAreaBean> city = new LinkedList<>();
                        List<CommonAreaBean> xzqdm = new LinkedList<>();
                        List<CommonAreaBean> town = new LinkedList<>();
                        List<CommonAreaBean> village = new LinkedList<>();
                        for (int i = 0; i < list.size(); i++) {
                            CommonAreaBean areaBean = list.get(i);
                            String value = areaBean.getValue();
                            // The checks run in order and a code falls into the first group it
                            // matches. 440000 is a province and 440100 a city. 440106 goes to
                            // xzqdm. Any 9-character code, or any other code ending in 000 such as
                            // 440106001000, is a town. Everything else, such as 440106001001, is a
                            // village. A 6-character code ending in 0000 whose label is 中国 fails
                            // the first test and lands in city.
                            if (value.endsWith("0000") && value.length() == 6 && !"中国".equals(areaBean.getLabel())) {
                                province.add(areaBean);
                            } else if (value.endsWith("00") && value.length() == 6) {
                                city.add(areaBean);
                            } else if (value.length() == 6) {
                                xzqdm.add(areaBean);
                            } else if (value.endsWith("000") || value.length() == 9) {
                                town.add(areaBean);
                            } else {
                                village.add(areaBean);
                            }
                        }
                        // A HashMap gives no fixed key order in the JSON. All five keys are always
                        // present, with an empty list where nothing matched.
                        Map<String, List<CommonAreaBean>> areaMap = new HashMap<>();
                        areaMap.put("province", province);
                        areaMap.put("city", city);
                        areaMap.put("xzqdm", xzqdm);
                        areaMap.put("town", town);
                        areaMap.put("village", village);
                        result.setSuccess(true);
                        SaveCommonAreaBean bean = new SaveCommonAreaBean();
                        // The list is the same object built upstream, including any appended bean
                        // and superior regions.
                        bean.setList(list);
                        bean.setFormatAreaString(new Gson().toJson(areaMap));
                        result.setData((bean));
                    } else {
                        result.setMessage(res.getMessage());
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Posts idPath, a JSON array of ids, as the body and fetches one page of those regions and
     * their children. No scheduler is set here; in getAreaDic the io scheduler comes from
     * formatAreaList.
     */
    @SuppressLint("CheckResult")
    public Observable<ApiResult<List<CommonAreaBean>>> getListSelfAndChildrenAreaDic(String idPath, int pageNum) {
        // The page size is fixed at 300 in the query. pageNum is stored in PageInfo below so the
        // recursive overload knows which page it has reached.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), idPath);
        return EasyHttp.post("agcloud-admin/region/listSelfAndChildrenPageByRegionIds?pageNum=" + pageNum + "&pageSize=300")
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .requestBody(requestBody)
                .execute(String.class)
                .onErrorResumeNext(e -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(jsonStr -> {
                    JSONObject rootJsonObject = new JSONObject(jsonStr);
                    boolean success = rootJsonObject.getBoolean("success");
                    String message = rootJsonObject.getString("message");
                    // The raw ApiResult type lets the Gson result, typed only as Object, be set as
                    // data without a cast.
                    ApiResult result = new ApiResult<>();
                    result.setSuccess(success);
                    if (success) {
                        Gson gson = new Gson();
                        // On success, content must be an object holding list and pages; pages is
                        // the server's page total and is what the paging walk compares against.
                        JSONObject contentJsonObj = rootJsonObject.getJSONObject("content");
                        String commonArealistStr = contentJsonObj.getString("list");
                        int pages = contentJsonObj.getInt("pages");
                        PageInfo pageInfo = new PageInfo();
                        pageInfo.page = pageNum;
                        pageInfo.pages = pages;
                        result.setData(gson.fromJson(commonArealistStr, new TypeToken<List<CommonAreaBean>>() {
                        }.getType()));
                        result.setPageInfo(pageInfo);
                    } else {
                        result.setMessage(message);
                    }
                    return result;
                });
    }

    /**
     * Despite sharing the overload name, this fetches a single region by its code and parses
     * content as one CommonAreaBean.
     */
    @SuppressLint("CheckResult")
    public Observable<ApiResult<CommonAreaBean>> getListSelfAndChildrenAreaDic(String regionCode) {
        return EasyHttp.get("agcloud-admin/region/getRegionByRegionCode/" + regionCode)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .execute(String.class)
                .onErrorResumeNext(e -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(jsonStr -> {
                    JSONObject rootJsonObject = new JSONObject(jsonStr);
                    boolean success = rootJsonObject.getBoolean("success");
                    String message = rootJsonObject.getString("message");
                    ApiResult<CommonAreaBean> result = new ApiResult<>();
                    result.setSuccess(success);
                    if (success) {
                        Gson gson = new Gson();
                        String contentJsonStr = rootJsonObject.getString("content");
                        CommonAreaBean commonAreaBean = gson.fromJson(contentJsonStr, CommonAreaBean.class);
                        result.setData(commonAreaBean);
                    } else {
                        result.setMessage(message);
                    }
                    return result;
                });
    }

    /**
     * Fetches the superior regions of id and appends them to the caller's list, so that list is
     * changed even though a new ApiResult wraps it. On failure the list is left as it was and only
     * the message is kept.
     */
    public Observable<ApiResult<List<CommonAreaBean>>> getSuperiorAreaDic(String id, List<CommonAreaBean> list) {
        return EasyHttp.get("agcloud-admin/region/listSuperiorListByRegionId/" + id)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .execute(String.class)
                .onErrorResumeNext(e -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(jsonStr -> {
                    JSONObject rootJsonObject = new JSONObject(jsonStr);
                    boolean success = rootJsonObject.getBoolean("success");
                    String message = rootJsonObject.getString("message");
                    ApiResult<List<CommonAreaBean>> result = new ApiResult<>();
                    result.setSuccess(success);
                    if (success) {
                        Gson gson = new Gson();
                        String contentStr = rootJsonObject.getString("content");
                        // Appending, instead of building a new list, keeps the paged regions first
                        // and the superior regions after them.
                        list.addAll(gson.fromJson(contentStr, new TypeToken<List<CommonAreaBean>>() {
                        }.getType()));
                        result.setData(list);
                    } else {
                        result.setMessage(message);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());

    }

    /**
     * Walks list one entry at a time, fetching each entry's next-level regions and putting them in
     * front of the accumulated data. PageInfo serves as the cursor: page is the index of the next
     * entry and pages is the list size.
     */
    public Observable<ApiResult<List<CommonAreaBean>>> getListNextLevelArea(List<CommonAreaBean> list, ApiResult<List<CommonAreaBean>> result) {
        if (result == null || list == null) {
            return Observable.just(new ApiResult());
        }
        // A failed first fetch is passed on unchanged so its message reaches formatAreaList.
        if (!result.isSuccess())
            return Observable.just(result);
        PageInfo pageInfo = result.getPageInfo();
        if (pageInfo == null) {
            pageInfo = new PageInfo();
            pageInfo.page = 0;
            // For list [A, B]: page 0 fetches A's children [a1, a2], giving [a1, a2, A, B]. Page 1
            // fetches B's children [b1], giving [b1, a1, a2, A, B]. Page 2 then equals pages and
            // the walk ends.
            pageInfo.pages = list.size();
            result.setPageInfo(pageInfo);
        }

        if (pageInfo.page >= pageInfo.pages) {
            return Observable.just(result);
        } else {
            // The same PageInfo object goes to getNextLevelAreaDic, which increments page when the
            // reply arrives. That shared increment moves the cursor forward, including on the skip
            // path below, which recurses with the old result holding the same PageInfo.
            return getNextLevelAreaDic(list.get(pageInfo.page).getId(), pageInfo)
                    .flatMap(res -> {
                        if (res.isSuccess() && res.getData() != null) {
                            List<CommonAreaBean> commons = res.getData();
                            // On the first step result.getData() is list itself, so the direct
                            // entries stay at the end of the accumulated data.
                            commons.addAll(result.getData());
                            res.setData(commons);
                            return getListNextLevelArea(list, res);
                        }
                        // An entry with no data is skipped and the walk goes on. A failed request
                        // ends the walk and its failure is returned.
                        if (res.isSuccess()) {
                            return getListNextLevelArea(list, result);
                        }
                        return Observable.just(res);
                    });
        }
    }

    /**
     * A single fetch with no cursor, so the result has no PageInfo and getListNextLevelArea
     * creates one when it starts walking.
     */
    @SuppressLint("CheckResult")
    public Observable<ApiResult<List<CommonAreaBean>>> getNextLevelAreaDic(String uniqueCode) {
        return getNextLevelAreaDic(uniqueCode, null);
    }

    /**
     * Fetches the direct children of uniqueCode. When pageInfo is given, it is incremented and
     * attached in the map step whether or not the reply succeeded, so a caller's cursor moves once
     * per reply.
     */
    @SuppressLint("CheckResult")
    public Observable<ApiResult<List<CommonAreaBean>>> getNextLevelAreaDic(String uniqueCode, PageInfo pageInfo) {
        //agcloud-admin/region/listNextLevelRegionByRegionId/{id}
        return EasyHttp.get("agcloud-admin/region/listNextLevelRegionByRegionId/" + uniqueCode)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .execute(String.class)
                .onErrorResumeNext(e -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(jsonStr -> {
                    JSONObject rootJsonObject = new JSONObject(jsonStr);
                    boolean success = rootJsonObject.getBoolean("success");
                    String message = rootJsonObject.getString("message");
                    ApiResult result = new ApiResult<>();
                    result.setSuccess(success);
                    if (success) {
                        Gson gson = new Gson();
                        String contentStr = rootJsonObject.getString("content");
                        // Content failing StringUtil.isNotNull leaves data unset while success
                        // stays true; getListNextLevelArea treats such a reply as an entry to
                        // skip.
                        if (StringUtil.isNotNull(contentStr)) {
                            result.setData(gson.fromJson(contentStr, new TypeToken<ArrayList<CommonAreaBean>>() {
                            }.getType()));
                        }
                    } else {
                        result.setMessage(message);
                    }
                    if (pageInfo != null) {
                        pageInfo.page++;
                        result.setPageInfo(pageInfo);
                    }
                    return result;
                });
    }

    /**
     * Asks the base url for the area of a division code. content is read as text and parsed again
     * as JSON, and only its coor field is returned, as the data string.
     */
    public Observable<ApiResult<String>> getAreaCoor(String xzqdm) {
        return EasyHttp.get("basemapmaker/getXzqArea")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("xzqdm", xzqdm)
                .execute(String.class)
                .onErrorResumeNext(e -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(jsonStr -> {
                    JSONObject rootJsonObject = new JSONObject(jsonStr);
                    boolean success = rootJsonObject.getBoolean("success");
                    String message = rootJsonObject.getString("message");
                    ApiResult<String> result = new ApiResult<>();
                    result.setSuccess(success);
                    if (success) {
                        String contentStr = rootJsonObject.getString("content");
                        JSONObject plotJsonObj = new JSONObject(contentStr);
                        result.setData(plotJsonObj.getString("coor"));
                    } else {
                        result.setMessage(message);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches tags for adminCode and type, sent as the xzqdm and type parameters. Content failing
     * StringUtil.isNotNull still gives a successful result, just without data.
     */
    public Observable<ApiResult<List<TagBean>>> getTagList(String adminCode, String type) {
        return EasyHttp.get("data/investigation/tag/list")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("xzqdm", adminCode)
                .params("type", type)
                .execute(String.class)
                .onErrorResumeNext(e -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(jsonStr -> {
                    JSONObject rootJsonObject = new JSONObject(jsonStr);
                    boolean success = rootJsonObject.getBoolean("success");
                    String message = rootJsonObject.getString("message");
                    ApiResult<List<TagBean>> result = new ApiResult<>();
                    result.setSuccess(success);
                    if (success) {
                        Gson gson = new Gson();
                        String contentStr = rootJsonObject.getString("content");
                        if (StringUtil.isNotNull(contentStr)) {
                            result.setData(gson.fromJson(contentStr, new TypeToken<ArrayList<TagBean>>() {
                            }.getType()));
                        }
                    } else {
                        result.setMessage(message);
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Posts pcCode and parses content into NfpcAreaBean entries. Unlike most region calls above,
     * it sets no scheduler of its own.
     */
    @SuppressLint("CheckResult")
    public Observable<ApiResult<List<NfpcAreaBean>>> getListByPcCode(String pcCode) {
        return EasyHttp.post("divisionCode/listByPcCode")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("pcCode", pcCode)
                .execute(String.class)
                .onErrorResumeNext(e -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(jsonStr -> {
                    JSONObject rootJsonObject = new JSONObject(jsonStr);
                    boolean success = rootJsonObject.getBoolean("success");
                    String message = rootJsonObject.getString("message");
                    ApiResult result = new ApiResult<>();
                    result.setSuccess(success);
                    if (success) {
                        Gson gson = new Gson();
                        String contentJsonStr = rootJsonObject.getString("content");
                        if (StringUtil.isNotNull(contentJsonStr)) {
                            result.setData(gson.fromJson(contentJsonStr, new TypeToken<ArrayList<NfpcAreaBean>>() {
                            }.getType()));
                        }
                    } else {
                        result.setMessage(message);
                    }
                    return result;
                });
    }

    /**
     * Same flow as getListByPcCode, but lists the divisions under parentCode, sent as the
     * parentCode parameter.
     */
    @SuppressLint("CheckResult")
    public Observable<ApiResult<List<NfpcAreaBean>>> getListByCode(String parentCode) {
        return EasyHttp.post("divisionCode/listByCode")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .params("parentCode", parentCode)
                .execute(String.class)
                .onErrorResumeNext(e -> {
                    if (e.getCause() instanceof HttpException) {
                        return Observable.just(((HttpException) e.getCause()).response().errorBody().string());
                    }
                    return Observable.just("");
                })
                .map(jsonStr -> {
                    JSONObject rootJsonObject = new JSONObject(jsonStr);
                    boolean success = rootJsonObject.getBoolean("success");
                    String message = rootJsonObject.getString("message");
                    ApiResult result = new ApiResult<>();
                    result.setSuccess(success);
                    if (success) {
                        Gson gson = new Gson();
                        String contentJsonStr = rootJsonObject.getString("content");
                        if (StringUtil.isNotNull(contentJsonStr)) {
                            result.setData(gson.fromJson(contentJsonStr, new TypeToken<ArrayList<NfpcAreaBean>>() {
                            }.getType()));
                        }
                    } else {
                        result.setMessage(message);
                    }
                    return result;
                });
    }
}
