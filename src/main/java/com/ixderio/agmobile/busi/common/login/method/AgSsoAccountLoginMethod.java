/*
 * Logs a user in online by posting the credentials to an authentication endpoint and then fetching
 * user info with the returned token, and logs in offline by matching cached users from an
 * ILoginDataSource. Every endpoint path, both base URLs and the client credentials come from an
 * optional map given to setUrlMap, with built-in defaults for absent keys; setBaseUrl replaces
 * only the two base URLs. The credentials set by setParams and the org id are shared fields read
 * by every request, so setParams must run before login, loginOffline or any organization query.
 * Authentication also replaces mOrgId with the server's current org, and the User built afterwards
 * carries that token and org id. Organization lists come from the online list endpoint, from an
 * endpoint on the authentication host, or from the cached user's own organizations.
 */
package com.ixderio.agmobile.busi.common.login.method;

import android.util.Base64;

import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.ILoginDataSource;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.HttpException;

public class AgSsoAccountLoginMethod implements ILoginMethod {

    /**
     * Keys looked up in the map given to setUrlMap; a key that is absent falls back to that
     * field's built-in default.
     */
    public static final String GENERATEAUTHENTICATION = "GenerateAuthentication";
    public static final String SSO_POST_AUTHENTICATION = "SSO_POST_AUTHENTICATION";
    public static final String SSO_GET_USER_INFO = "SSO_GET_USER_INFO";
    public static final String SSO_GET_USER_ORG = "SSO_GET_USER_ORG";
    public static final String SSO_GET_USER_ORG_BEFORE = "SSO_GET_USER_ORG_BEFORE";
    public static final String AUTHBASEURL = "AuthBaseUrl";
    public static final String OPUSBASEURL = "OpusBaseUrl";

    protected String mUserName;
    protected String mPassword;
    /**
     * Org id posted with the credentials; a successful authentication overwrites it with the
     * server's currentOrgId, so later calls on the same instance send that value.
     */
    protected String mOrgId = "406";
    /**
     * Connect timeout in milliseconds, used by every request made here.
     */
    protected int mTimeOut = 15000;
    protected ILoginDataSource mDataSource = LoginDataSource.getInstance();

    /**
     * Text in "id:secret" form that generateAuthenticationHeader Base64-encodes into the Basic
     * header of the authentication request.
     */
    protected String mGenerateAuthentication;
    protected String mAuthenticationUrl;
    protected String mUserInfoUrl;
    protected String mUserOrgUrl;
    protected String mAuthBaseUrl;
    protected String mOpusBaseUrl;
    protected String mUserOrgBeforeUrl;

    public AgSsoAccountLoginMethod() {
        this(null);
    }

    /**
     * A null map keeps every default.
     */
    public AgSsoAccountLoginMethod(Map<String, String> urlMap) {
        setUrlMap(urlMap);
    }

    public AgSsoAccountLoginMethod setDataSource(ILoginDataSource dataSource) {
        mDataSource = dataSource;
        return this;
    }

    /**
     * containsKey is checked rather than testing get for null, so a key mapped to null sets that
     * field to null instead of its default; returns this for chaining.
     */
    public AgSsoAccountLoginMethod setUrlMap(Map<String, String> urlMap) {
        if(urlMap == null) {
            urlMap = new HashMap<>();
        }
        mGenerateAuthentication = urlMap.containsKey(GENERATEAUTHENTICATION) ? urlMap.get(GENERATEAUTHENTICATION) : "SSO_CLIENT_ID:SSO_CLIENT_SECRET";
        mAuthBaseUrl = urlMap.containsKey(AUTHBASEURL) ? urlMap.get(AUTHBASEURL) : "http://192.168.31.60".concat(":8890/");
        mOpusBaseUrl = urlMap.containsKey(OPUSBASEURL) ? urlMap.get(OPUSBASEURL) : "http://192.168.31.60".concat(":7080/");
        mAuthenticationUrl = urlMap.containsKey(SSO_POST_AUTHENTICATION) ? urlMap.get(SSO_POST_AUTHENTICATION) : "opus-front-sso/authentication/form";
        mUserInfoUrl = urlMap.containsKey(SSO_GET_USER_INFO) ? urlMap.get(SSO_GET_USER_INFO) :"opus-admin/rest/opus/om/getOpuOmUserInfoByUserId.do";
        mUserOrgUrl = urlMap.containsKey(SSO_GET_USER_ORG) ? urlMap.get(SSO_GET_USER_ORG) : "opus-admin/rest/opus/om/listOpuOmUserOrg.do";
        mUserOrgBeforeUrl = urlMap.containsKey(SSO_GET_USER_ORG_BEFORE) ? urlMap.get(SSO_GET_USER_ORG_BEFORE) : "opus-front-sso/authentication/org/listOpuOmUserOrg";
        return this;
    }

    @Override
    public ILoginMethod setParams(String username, String password) {
        mUserName = username;
        mPassword = password;
        return this;
    }

    public void setOrgId(String orgId) {
        mOrgId = orgId;
    }

    @Override
    public ILoginMethod setBaseUrl(String baseUrl) {
        this.mAuthBaseUrl = baseUrl.concat(":8890/");
        this.mOpusBaseUrl = baseUrl.concat(":7080/");
        return this;
    }

    @Override
    public Observable<ApiResult<User>> login() {
        // flatMap issues the user-info request only after an authentication result is emitted, and
        // a failed authentication becomes a failed user result with no second request.
        return authenticate()
                .flatMap(this::onAuthenticated);
    }

    /**
     * Turns a failed auth result into a failed ApiResult<User> with the same message, so
     * subscribers of login get one result type for both outcomes.
     */
    private ObservableSource<ApiResult<User>> onAuthenticated(ApiResult<Authentication> authResult) throws Exception {
        if(authResult.isSuccess()) {
            return getUserInfo(authResult.getData());
        } else {
            ApiResult<User> result = new ApiResult<>();
            result.setSuccess(false);
            result.setMessage(authResult.getMessage());
            return Observable.just(result);
        }
    }

    /**
     * 认证
     */
    protected Observable<ApiResult<Authentication>> authenticate() {
        // Form POST with the client Basic header; retryCount(0) allows a single attempt, and the
        // work runs on the io scheduler. An HTTP error response is turned back into its body text
        // so parseAuthenticationResult can read the server's failure message.
        return EasyHttp.post(mAuthenticationUrl)
                .baseUrl(mAuthBaseUrl)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .headers("Authorization", generateAuthenticationHeader())
                .params("username", mUserName)
                .params("password", mPassword)
                .params("orgId", mOrgId)
                .params("deviceType","normal")
                .params("isApp","true")
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .onErrorResumeNext(AgSsoAccountLoginMethod::extractErrorBody)
                .map(this::parseAuthenticationResult)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Only errors whose cause is retrofit's HttpException are recovered, by emitting the error
     * body text; any other error reaches the subscriber unchanged.
     */
    private static ObservableSource<String> extractErrorBody(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
        } else {
            return Observable.error(throwable);
        }
    }

    /**
     * 生成服务端身份认证
     */
    protected String generateAuthenticationHeader() {
        // Base64.DEFAULT wraps its output with newlines, which are stripped so the header value
        // stays on one line.
        byte[] bytes = mGenerateAuthentication.getBytes();
        return "Basic " + Base64.encodeToString(bytes,0,bytes.length,Base64.DEFAULT).replace("\n","");
    }

    /**
     * 解析认证结果
     */
    private ApiResult<Authentication> parseAuthenticationResult(String response) throws Exception {
        // A null or empty body yields a failure with no message. On success, "content" is read
        // twice: as text for Gson, which fills only the @Expose fields of Authentication, and as
        // an object to reach opusLoginUser.currentOrgId. A missing key makes JSONObject throw,
        // which ends the stream with an error.
        ApiResult<Authentication> result = new ApiResult<>();
        if (response != null && !response.isEmpty()) {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                String contentStr = jsonObject.getString("content");
                JSONObject contentObject = jsonObject.getJSONObject("content");
                JSONObject loginUser = contentObject.getJSONObject("opusLoginUser");
                Gson gson = new GsonBuilder()
                        .excludeFieldsWithoutExposeAnnotation()
                        .create();
                Authentication authentication = gson.fromJson(contentStr, Authentication.class);
                // Stamps the local time, in milliseconds, at which the token was received.
                authentication.setAccessTime(System.currentTimeMillis());
                // Shared state: parseUser reads this field, and the next authenticate call posts
                // it.
                mOrgId = loginUser.getString("currentOrgId");
                result.setSuccess(true);
                result.setData(authentication);
            } else {
                result.setSuccess(false);
                result.setMessage(jsonObject.getString("message"));
            }
        } else {
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * 获取用户信息
     */
    protected Observable<ApiResult<User>> getUserInfo(Authentication auth) {
        // GET authorized by the header built from the Authentication token, looking the user up by
        // the login name from setParams.
        return EasyHttp.get(mUserInfoUrl)
                .baseUrl(mOpusBaseUrl)
                .headers("Authorization", auth.generateHeader())
                .params("userName", mUserName)
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .map(response -> parseUser(auth, response))
                .subscribeOn(Schedulers.io());
    }

    /**
     * 解析用户信息
     */
    private ApiResult<User> parseUser(Authentication auth, String response) throws Exception {
        // The whole body maps to User with a default Gson, then the entered password, the token
        // and the current org id are attached; the result is marked successful whenever parsing
        // does not throw.
        ApiResult<User> result = new ApiResult<>();
        User user = new Gson().fromJson(response, User.class);
        user.setLoginPwd(mPassword);
        user.setAuthentication(auth);
        user.setOrgId(mOrgId);
        result.setSuccess(true);
        result.setData(user);
        return result;
    }

    @Override
    public Observable<ApiResult<User>> loginOffline() {
        // The cached users are read when loginOffline is called, not on subscription, because
        // Observable.just takes a list that is already computed.
        return Observable.just(mDataSource.getAllUsers(false)).map(this::findOfflineUser);
    }

    /**
     * The first user whose login name equals the entered name decides the outcome: a matching
     * password gives success with that user, any other password a wrong-password failure. If no
     * name matches, the failure says the user does not exist or has never logged in online.
     */
    private ApiResult<User> findOfflineUser(List<User> users) throws Exception {
        ApiResult<User> result = new ApiResult<>();
        for(User user : users) {
            if(user.getLoginName().equals(mUserName)) {
                if(user.getLoginPwd().equals(mPassword)) {
                    result.setSuccess(true);
                    result.setData(user);
                } else {
                    result.setSuccess(false);
                    result.setMessage("密码错误");
                }
                return result;
            }
        }
        result.setSuccess(false);
        result.setMessage("离线登录失败：用户不存在或未在线登陆过");
        return result;
    }

    @Override
    public Observable<ApiResult<List<Organization>>> getOrganizations() {
        // Sends the name and password as query parameters to the organization list endpoint on the
        // Opus host, with no Authorization header.
        return EasyHttp.get(mUserOrgUrl)
                .baseUrl(mOpusBaseUrl)
                .params("username", mUserName)
                .params("password", mPassword)
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .map(this::parseOrganizations)
                .subscribeOn(Schedulers.io());

    }

    /**
     * "message" is read before the success check, so a response without it throws even when it
     * succeeds; on success the "content" text is parsed as a JSON array of Organization.
     */
    private ApiResult<List<Organization>> parseOrganizations(String response) throws Exception {
        ApiResult<List<Organization>> result = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(response);
        boolean success = jsonObject.getBoolean("success");
        String message = jsonObject.getString("message");
        if (success) {
            String dataStr = jsonObject.getString("content");
            List<Organization> organizations = new Gson().fromJson(dataStr, new TypeToken<List<Organization>>(){}.getType());
            result.setSuccess(true);
            result.setData(organizations);
        } else {
            result.setSuccess(false);
            result.setMessage(message);
        }
        return result;
    }

    @Override
    public Observable<ApiResult<List<Organization>>> getOrganizationsOffline() {
        // Reuses the offline login, so the same name and password checks apply, and on success
        // returns the cached user's organizations.
        return loginOffline().map(AgSsoAccountLoginMethod::toOrganizations);
    }

    /**
     * Whatever message the offline login gave, a failure here carries one generic message about
     * fetching the user's organizations.
     */
    private static ApiResult<List<Organization>> toOrganizations(ApiResult<User> userApiResult) throws Exception {
        ApiResult<List<Organization>> result = new ApiResult<>();
        if(userApiResult.isSuccess()) {
            RealmList<Organization> organizations = userApiResult.getData().getOrganizations();
            result.setSuccess(true);
            result.setData(organizations);
        } else {
            result.setSuccess(false);
            result.setMessage("获取用户组织失败");
        }
        return result;
    }

    public Observable<ApiResult<List<Organization>>> getOrganizationsBefore() {
        // POST of the name and password to the organization endpoint on the authentication host
        // rather than the Opus host, with no Authorization header.
        return EasyHttp.post(mUserOrgBeforeUrl)
                .baseUrl(mAuthBaseUrl)
                .params("username", mUserName)
                .params("password", mPassword)
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .map(this::parseOrganizationsBefore)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Parses like parseOrganizations: success gives "content" as an Organization list, failure
     * gives the server message, and a missing "message" throws.
     */
    private ApiResult<List<Organization>> parseOrganizationsBefore(String response) throws Exception {
        ApiResult<List<Organization>> result = new ApiResult<>();
        JSONObject jsonObject = new JSONObject(response);
        boolean success = jsonObject.getBoolean("success");
        String message = jsonObject.getString("message");
        if (success) {
            String dataStr = jsonObject.getString("content");
            List<Organization> organizations = new Gson().fromJson(dataStr, new TypeToken<List<Organization>>() {
            }.getType());
            result.setSuccess(true);
            result.setData(organizations);
        } else {
            result.setSuccess(false);
            result.setMessage(message);
        }
        return result;
    }
}
