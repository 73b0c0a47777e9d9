/*
 * Realm-persisted text template that can also travel between screens in an Intent as a Parcelable.
 * Its fields locate a template by user, organization and form, and type picks the list section it
 * is shown under. The parcel write and read steps must keep the same field order.
 */
package com.ixderio.agmobile.common.view.template;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Template extends RealmObject implements Parcelable {

    /**
     * Realm uses this as the unique key. TemplateActivity fills it with a random UUID just before
     * saving, and deletion matches on it.
     */
    @PrimaryKey
    private String id;   //本地id，uuid
    private String userId;
    private String orgId;
    private String formCode;  //对应form表的数据来源
    private String content;
    private int type;  //0代表当前编辑、1代表历史存储、2代表常用描述

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFormCode() {
        return formCode;
    }

    public void setFormCode(String formCode) {
        this.formCode = formCode;
    }


    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Template() {
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.orgId);
        dest.writeString(this.formCode);
        dest.writeString(this.content);
        dest.writeInt(this.type);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping any two String
     * reads would silently swap their values.
     */
    protected Template(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.orgId = in.readString();
        this.formCode = in.readString();
        this.content = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel source) {
            return new Template(source);
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };
}
