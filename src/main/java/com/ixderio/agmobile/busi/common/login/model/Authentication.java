/*
 * Realm-stored token data whose JSON keys are mapped onto fields by Gson, where @SerializedName
 * turns snake_case keys such as access_token into the camelCase fields. generateHeader joins the
 * token type and token into one header value. isExpired decides validity from expiresIn in seconds
 * and accessTime in milliseconds, read against System.currentTimeMillis.
 */
package com.ixderio.agmobile.busi.common.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * 描述：认证信息bean
 */

public class Authentication extends RealmObject {


    @SerializedName("access_token")
    @Expose
    private String accessToken;

    @SerializedName("token_type")
    @Expose
    private String tokenType;

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    @SerializedName("expires_in")
    @Expose
    private int expiresIn;

    @Expose
    private String scope;

    @Expose
    private String jti;

    /**
     * Epoch milliseconds, because isExpired subtracts it from System.currentTimeMillis; the
     * default zero counts as unset.
     */
    @Expose
    private long accessTime;

    /**
     * 返回密钥的头部表现形式：tokenType accessToken
     * 例如：bearer &lt;access_token&gt;
     * @return tokenHeader
     */
    public String generateHeader() {
        // Joins the two parts with one space, e.g. tokenType "bearer" and token "abc" give "bearer
        // abc".
        return tokenType + " " + accessToken;
    }

    /**
     * true 过期， false 未过期
     * @return isExpired
     */
    public boolean isExpired() {
        // A zero accessTime or expiresIn means the times were never filled in, so the token is
        // reported expired rather than valid.
        if(accessTime==0||expiresIn==0) return true;
        // Expired once now is at least one millisecond past accessTime plus expiresIn seconds;
        // e.g. accessTime 1,000,000 and expiresIn 3600 give true from now = 4,600,001 on, false at
        // 4,600,000.
        boolean expires = (System.currentTimeMillis() - expiresIn * 1000 - accessTime) >= 1;
        return expires;
    }


    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getJti() {
        return jti;
    }

    public void setJti(String jti) {
        this.jti = jti;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }
}
