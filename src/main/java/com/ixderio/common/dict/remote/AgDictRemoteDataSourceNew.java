package com.ixderio.common.dict.remote;

import com.ixderio.agmobile.busi.bpm.dict.model.DictItem;
import com.ixderio.agmobile.busi.bpm.dict.source.remote.DictRemoteDataSource;
import com.ixderio.common.common.manager.AgcloudLoginUrlConstant;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.model.AgcloudDict.AgcloudDictTypeCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The dictionaries of the agcloud administration service: when they last changed, their type
 * codes, and the items of many types in one request. Every answer is the envelope
 * {"success", "message", "content"}; a refusal ends the stream with an error carrying the message.
 */
public class AgDictRemoteDataSourceNew extends DictRemoteDataSource {

    /**
     * The time (ms) of the latest change of the server's dictionaries; the caller compares it
     * with lastUpdateTime, the time of the dictionaries stored on the device (0 for none).
     *
     * @param dictType the kind of dictionaries; the app keeps only kind 0, the common ones, which
     *                 is what the agcloud dictionary service holds
     */
    public Observable<Long> isDictNeedUpdate(long lastUpdateTime, int dictType) {
        return EasyHttp.get(AgcloudLoginUrlConstant.AC_GET_ALL_DICTUPDATETIME)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .params("modifyTimeStart", String.valueOf(lastUpdateTime))
                .execute(String.class)
                .map(json -> {
                    JsonElement content = content(json);
                    JsonElement time = content.isJsonObject() ? content.getAsJsonObject().get("updateTime") : null;
                    return time == null || time.isJsonNull() ? 0L : time.getAsLong();
                });
    }

    public Observable<List<AgcloudDictTypeCode>> getAllDictTypeCodes() {
        return EasyHttp.get(AgcloudLoginUrlConstant.AC_GET_ALL_DICTTYPES)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .execute(String.class)
                .map(json -> list(content(json), new TypeToken<List<AgcloudDictTypeCode>>() {
                }));
    }

    /**
     * The items of all the given types; each item names its type in parentTypeCode.
     */
    public Observable<List<DictItem>> getAllDictItemByTypeCodeList(List<AgcloudDictTypeCode> typeCodes) {
        List<String> codes = new ArrayList<>();
        for (AgcloudDictTypeCode typeCode : typeCodes) {
            codes.add(typeCode.getTypeCode());
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(codes));
        return EasyHttp.post(AgcloudLoginUrlConstant.AC_GET_ALL_DICTTYPECODEITEMS)
                .baseUrl(HouseUrlManager.getAgCloudUrl())
                .requestBody(body)
                .execute(String.class)
                .map(json -> list(content(json), new TypeToken<List<DictItem>>() {
                }));
    }

    private static JsonElement content(String json) throws IOException {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (!root.has("success") || !root.get("success").getAsBoolean()) {
            String message = root.has("message") && !root.get("message").isJsonNull() ? root.get("message").getAsString() : json;
            throw new IOException(message);
        }
        JsonElement content = root.get("content");
        if (content != null && content.isJsonPrimitive() && content.getAsJsonPrimitive().isString()) {
            String text = content.getAsString();
            if (text.startsWith("{") || text.startsWith("[")) {
                content = JsonParser.parseString(text);
            }
        }
        return content == null ? JsonNull.INSTANCE : content;
    }

    private static <T> List<T> list(JsonElement content, TypeToken<List<T>> type) {
        if (!content.isJsonArray()) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(content, type.getType());
    }
}
