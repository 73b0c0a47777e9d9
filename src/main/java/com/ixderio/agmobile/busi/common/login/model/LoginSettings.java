/*
 * Realm-stored login configuration: server and helper URLs, auto-login, remember-password and
 * update-project flags, plus free-form extra settings. Every constructor sets the primary key to
 * "1", so each instance maps to the same single row. The extra settings live in a HashMap marked
 * @Ignore, which Realm does not store, so each write through addExtraSetting or setExtraSettings
 * re-serializes the whole map into extraSettingsJson with Gson. getExtraSettings rebuilds the map
 * from that JSON when the map is null or empty, which is how the settings come back after the
 * object is read from Realm.
 */
package com.ixderio.agmobile.busi.common.login.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 描述：登录配置参数
 */

public class LoginSettings extends RealmObject {

    /**
     * Only ever "1" here, because setId is private and only the constructors call it.
     */
    @PrimaryKey
    private String id;

    /**
     * 服务配置的地址
     */
    private String serverUrl;
    /**
     * 浏览器辅助地址
     */
    private String supportUrl;
    /**
     * 是否更新选择的项目
     */
    private boolean updateProject;
    /**
     * 是否自动登录
     */
    private boolean autoLogin;
    /**
     * 是否记住密码
     */
    private boolean passwordRem;
    /**
     *项目上的自定义参数json
     */
    private String extraSettingsJson;
    /**
     * 自定义参数
     */
    @Ignore
    private HashMap<String, Serializable> extraSettings;

    /**
     * The no-argument constructor is the one Realm needs to build instances.
     */
    public LoginSettings(){
        extraSettings = new HashMap<>();
        this.setId("1");
    }
    public LoginSettings(String serverUrl, String supportUrl, boolean updateProject) {
        extraSettings = new HashMap<>();
        this.setId("1");
        this.setServerUrl(serverUrl);
        this.setSupportUrl(supportUrl);
        this.setUpdateProject(updateProject);
    }

    public LoginSettings(String serverUrl, String supportUrl, boolean passwordRem, boolean updateProject) {
        extraSettings = new HashMap<>();
        this.setId("1");
        this.setServerUrl(serverUrl);
        this.setSupportUrl(supportUrl);
        this.setPasswordRem(passwordRem);
        this.setUpdateProject(updateProject);
    }

    private void setId(String id) {
        this.id = id;
    }

    private void setExtraSettingsJson(String extraSettingsJson) {
        this.extraSettingsJson = extraSettingsJson;
    }


    public void addExtraSetting(String key, Serializable value) {
        // The map is changed first and then fully serialized again, so the JSON always holds every
        // key, not just the new one.
        extraSettings.put(key, value);
        try{
            // A serialization failure is printed and swallowed, leaving the JSON with its previous
            // value while the map already holds the new entry.
            this.setExtraSettingsJson(new Gson().toJson(extraSettings));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void setExtraSettings(HashMap<String, Serializable> initExtraSettings){
        // Keeps the given map itself, so later changes to that map show up here but reach the JSON
        // only on the next addExtraSetting or setExtraSettings.
        this.extraSettings = initExtraSettings;
        try{
            this.setExtraSettingsJson(new Gson().toJson(extraSettings));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public HashMap<String, Serializable> getExtraSettings(){
        // An empty map is treated like a missing one, so the JSON is parsed again each call while
        // the map stays empty.
        if(extraSettings==null||extraSettings.size()==0){
            try{
                // Parsed as HashMap<String, String>, so values put in as other Serializable types
                // come back as their JSON string form or fail to parse, in which case the error is
                // printed and the current map is returned.
                extraSettings = new Gson().fromJson(this.getExtraSettingsJson(),
                        new TypeToken<HashMap<String, String>>() {}.getType());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return extraSettings;
    }

    public String getId() {
        return id;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getSupportUrl() {
        return supportUrl;
    }

    public void setSupportUrl(String supportUrl) {
        this.supportUrl = supportUrl;
    }

    public boolean isUpdateProject() {
        return updateProject;
    }

    public void setUpdateProject(boolean updateProject) {
        this.updateProject = updateProject;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getExtraSettingsJson() {
        return extraSettingsJson;
    }

    public void setPasswordRem(boolean passwordRem) {
        this.passwordRem = passwordRem;
    }

    public boolean getPasswordRem(){
        return passwordRem;
    }

}
