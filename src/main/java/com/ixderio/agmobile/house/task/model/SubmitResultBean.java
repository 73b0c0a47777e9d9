/*
 * Reports the outcome of a submit or delete as two success flags, a message and a bh.
 */
package com.ixderio.agmobile.house.task.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubmitResultBean implements Serializable{

    /**
     * The accessors drop the "is" prefix from the field names, so the bean properties are success
     * and deleteSuccess; both default to false.
     */
    private boolean isSuccess;
    private boolean isDeleteSuccess;
    private String message;
    private String bh;

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public boolean isDeleteSuccess() {
        return isDeleteSuccess;
    }

    public void setDeleteSuccess(boolean deleteSuccess) {
        isDeleteSuccess = deleteSuccess;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
