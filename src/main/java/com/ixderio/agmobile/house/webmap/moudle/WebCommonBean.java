package com.ixderio.agmobile.house.webmap.moudle;

import java.io.Serializable;
import java.util.Map;

/**
 * The answer for one queried map feature, as the page receives it in getResults: whether the
 * record was found (success, message), whether it is the history copy (his), the record itself
 * (object), the fields the page shows (content), and for the danger map the query kind
 * (queryType) and the inspection flag (pc).
 */
public class WebCommonBean<T> implements Serializable {

    private boolean success;
    private String message;
    private boolean his;
    private T object;
    private Map<String, Object> content;
    private int queryType;
    private boolean pc;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isHis() {
        return his;
    }

    public void setHis(boolean his) {
        this.his = his;
    }

    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public Map<String, Object> getContent() {
        return content;
    }

    public void setContent(Map<String, Object> content) {
        this.content = content;
    }

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public boolean isPc() {
        return pc;
    }

    public void setPc(boolean pc) {
        this.pc = pc;
    }
}
