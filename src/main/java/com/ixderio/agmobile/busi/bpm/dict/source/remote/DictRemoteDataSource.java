package com.ixderio.agmobile.busi.bpm.dict.source.remote;

import com.ixderio.agmobile.busi.bpm.common.BpmUrlManager;
import com.ixderio.agmobile.busi.bpm.dict.model.Dict;
import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.dict.model.DictTreeItem;
import com.ixderio.agmobile.common.lib.json.JsonUtil;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.HttpException;

/**
 * 字典远程数据源
 *
 */
public class DictRemoteDataSource {

    /**
     * 远程获取全部字典
     *
     * @return
     */
    public Observable<List<Dict>> getAllDict() {
        // Paths are relative to BpmUrlManager.urlOpusRest(). Only this request recovers from
        // HTTP errors; the item requests below pass failures on to the subscriber.
        return EasyHttp.get("opus-rest/rest/bsc/dic/code/listTypes.do")
                .baseUrl(BpmUrlManager.urlOpusRest())
                .execute(String.class)
                // HTTP 错误时改用错误响应体继续解析，其他错误继续传递
                .onErrorResumeNext(DictRemoteDataSource::extractErrorBody)
                .map(this::parseDicts);
    }

    /**
     * If the cause is an HttpException, the server's error body is parsed as if it were data. Any
     * other failure is passed on to the subscriber.
     */
    private static ObservableSource<String> extractErrorBody(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            HttpException httpException = (HttpException) throwable.getCause();
            return Observable.just(httpException.response().errorBody().string());
        }
        return Observable.error(throwable);
    }

    private List<Dict> parseDicts(String json) throws Exception {
        // The anonymous TypeToken subclass keeps List<Dict> at runtime, which a plain class
        // literal would lose to erasure.
        Type type = new TypeToken<List<Dict>>(){}.getType();
        return JsonUtil.getObject(json, type);
    }

    /**
     * 远程获取字典项列表
     *
     * @param parentTypeCode 父字典编码，也即 Dict 对象中的 typeCode
     * @return
     */
    public Observable<List<DictItem>> getDictItemByParentTypeCode(String parentTypeCode) {
        // The parent's typeCode is sent as the "typeCode" parameter, matching the items'
        // parentTypeCode.
        return EasyHttp.get("opus-rest/rest/bsc/dic/code/lgetItemsByTypeCode.do")
                .baseUrl(BpmUrlManager.urlOpusRest())
                .params("typeCode", parentTypeCode)
                .execute(String.class)
                .map(this::parseDictItems);
    }

    private List<DictItem> parseDictItems(String json) throws Exception {
        Type type = new TypeToken<List<DictItem>>(){}.getType();
        return JsonUtil.getObject(json, type);
    }

    /**
     * 远程获取树形结构的字典项列表
     *
     * @param parentTypeCode
     * @return
     */
    public Observable<List<DictTreeItem>> getDictTreeItemByParentTypeCode(String parentTypeCode) {
        return EasyHttp.get("opus-rest/rest/bsc/dic/code/getItemTreeByTypeCode.do")
                .baseUrl(BpmUrlManager.urlOpusRest())
                .params("typeCode", parentTypeCode)
                .execute(String.class)
                .map(this::parseDictTreeItems);
    }

    private List<DictTreeItem> parseDictTreeItems(String json) throws Exception {
        Type type = new TypeToken<List<DictTreeItem>>(){}.getType();
        return JsonUtil.getObject(json, type);
    }

    /**
     * 远程获取字典项列表
     * @param typeCodes 数据字典项 code 字符串
     * @return 返回的数据字典项
     */
    public Observable<List<? extends IDictItem>> getListData(String applicationUrl, String typeCodes){
        return null;
    }
}
