package com.ixderio.agmobile.common.lib.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 服务端返回结果：{"success":true,"code":200,"message":"...","content":...}. Gson maps a reply
 * onto it: the server's "content" is the data. pageInfo is filled by the repositories that page.
 */
public class ApiResult<T> implements Serializable {

    private boolean success;
    private int code;
    private String message;
    @SerializedName("content")
    private T data;
    private PageInfo pageInfo;
    /** 数据来自本地缓存而非服务端 */
    private boolean local;

    public ApiResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    /**
     * Hands this result's status (success, code, message) on to another result, e.g. one of a
     * different data type; the data is not copied.
     */
    public void passResult(ApiResult<?> target) {
        target.success = this.success;
        target.code = this.code;
        target.message = this.message;
    }
}
