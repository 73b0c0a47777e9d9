/*
 * Logs in with a user name and password, either against the server or against users saved locally,
 * and fetches the user's organizations in the same two ways. Online calls send GET requests with
 * the credentials as parameters on an IO thread and turn the JSON reply into an ApiResult. Offline
 * calls match the credentials against stored users, whose password was saved during an earlier
 * online login. setParams must be called before any request, and the settings must hold a server
 * URL before construction.
 */
package com.ixderio.agmobile.busi.common.login.method;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.ILoginDataSource;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.List;

import org.json.JSONObject;

import retrofit2.HttpException;

public class AccountLoginMethod implements ILoginMethod {

    protected String mBaseUrl;
    protected String mUserName;
    protected String mPassword;
    /**
     * Paths relative to mBaseUrl; the setters can replace them.
     */
    protected String mLoginUrl = "opus-admin/rest/opus/om/getOpuOmUserByUserNameAndPwd.do";
    protected String mOrganizationUrl = "opus-admin/rest/opus/om/listOpuOmUserOrg.do";
    /**
     * 15000, passed to connectTimeout for each request.
     */
    protected int mTimeOut = 15 * 1000;
    protected ILoginDataSource mDataSource;

    public AccountLoginMethod() {
        mDataSource = LoginDataSource.getInstance();
        // Reads the server URL from LoginManager's settings, so those settings must exist first.
        // For example, server URL S gives base URL S:7080/, unlike the S/ that LoginManager sets
        // on the shared client.
        mBaseUrl = LoginManager.getInstance().getSettings().getServerUrl().concat(":7080/");
    }

    public AccountLoginMethod setDataSource(ILoginDataSource dataSource) {
        mDataSource = dataSource;
        return this;
    }

    @Override
    public AccountLoginMethod setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
        return this;
    }

    public AccountLoginMethod setLoginUrl(String loginUrl) {
        mLoginUrl = loginUrl;
        return this;
    }

    public AccountLoginMethod setOrganizationUrl(String organizationUrl) {
        mOrganizationUrl = organizationUrl;
        return this;
    }

    @Override
    public AccountLoginMethod setParams(String userName, String password) {
        mUserName = userName;
        mPassword = password;
        return this;
    }

    @Override
    public Observable<ApiResult<User>> login() {
        // Retries are turned off for this request, and subscribeOn makes the request run on an IO
        // thread.
        return EasyHttp.get(mLoginUrl)
                .baseUrl(mBaseUrl)
                .params("username", mUserName)
                .params("password", mPassword)
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .onErrorResumeNext(AccountLoginMethod::resumeWithErrorBody)
                .map(this::parseLoginResponse)
                .subscribeOn(Schedulers.io());
    }

    @SuppressWarnings("ThrowableResultOfMethodCallIgnored")
    private static ObservableSource<String> resumeWithErrorBody(Throwable throwable) throws Exception {
        if (throwable.getCause() instanceof HttpException) {
            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
        } else {
            return Observable.error(throwable);
        }
    }

    private ApiResult<User> parseLoginResponse(String s) throws Exception {
        ApiResult result = new ApiResult();
        JSONObject jsonObject = new JSONObject(s);

        // A missing success key counts as failure, while a missing message key throws and fails
        // the stream.
        boolean isSuccess = jsonObject.has("success") && jsonObject.getBoolean("success");
        String message = jsonObject.getString("message");
        if (isSuccess) {
            String content = jsonObject.getString("content");
            User user = new Gson().fromJson(content, User.class);
            // The password is stored only on this successful path, and findOfflineUser later
            // compares against it.
            user.setLoginPwd(mPassword);// 需要进行保存，用于后续可能的离线登陆
            result.setSuccess(true);
            result.setData(user);
        } else {
            result.setSuccess(false);
            result.setMessage(message);
        }
        return result;
    }

    @Override
    public Observable<ApiResult<User>> loginOffline() {
        // The user list is read when loginOffline is called, not on subscription, and it includes
        // users hidden from history.
        return Observable.just(mDataSource.getAllUsers(false))
                .map(this::findOfflineUser);
    }

    /**
     * Only the first user whose login name equals mUserName is checked, and the comparison is
     * case-sensitive. A wrong password for that user ends the search.
     */
    private ApiResult findOfflineUser(List<User> users) throws Exception {
        ApiResult<User> result = new ApiResult<>();
        for (User u : users) {
            if (u.getLoginName().equals(mUserName)) {
                if (u.getLoginPwd().equals(mPassword)) {
                    result.setSuccess(true);
                    result.setData(u);
                } else {
                    result.setSuccess(false);
                    result.setMessage("密码错误");
                }
                return result;
            }
        }
        // Reached when no stored user has this login name.
        result.setSuccess(false);
        result.setMessage("离线登录失败：用户不存在或未在线登陆过");
        return result;
    }

    @Override
    public Observable<ApiResult<List<Organization>>> getOrganizations() {
        return EasyHttp.get(mOrganizationUrl)
                .baseUrl(mBaseUrl)
                .params("username", mUserName)
                .params("password", mPassword)
                .connectTimeout(mTimeOut)
                .retryCount(0)
                .execute(String.class)
                .map(this::parseOrganizationsResponse)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Unlike the login parser, this throws on a missing success key. HTTP error statuses are not
     * resumed here, so both cases reach the subscriber as errors.
     */
    private ApiResult<List<Organization>> parseOrganizationsResponse(String s) throws Exception {
        ApiResult result = new ApiResult();
        JSONObject jsonObject = new JSONObject(s);
        boolean isSuccess = jsonObject.getBoolean("success");
        String message = jsonObject.getString("message");
        if (isSuccess) {
            String content = jsonObject.getString("content");
            List<Organization> tempOrganizations = new Gson().fromJson(content, new TypeToken<List<Organization>>() {
            }.getType());
            result.setSuccess(true);
            result.setData(tempOrganizations);
        } else {
            result.setSuccess(false);
            result.setMessage(message);
        }
        return result;
    }

    @Override
    public Observable<ApiResult<List<Organization>>> getOrganizationsOffline() {
        // Reuses the offline credential check, so wrong credentials also make the organization
        // lookup fail.
        return loginOffline().map(AccountLoginMethod::toOfflineOrganizations);
    }

    /**
     * Returns the organizations stored on the matched user, which LoginManager saves after an
     * online fetch. Any failure message is replaced by a generic one.
     */
    private static ApiResult toOfflineOrganizations(ApiResult result) throws Exception {
        ApiResult apiResult = new ApiResult();
        if (result.isSuccess()) {
            User user = (User) result.getData();
            RealmList<Organization> organazations = user.getOrganizations();
            apiResult.setSuccess(true);
            apiResult.setData(organazations);
        } else {
            apiResult.setSuccess(false);
            apiResult.setMessage("获取用户组织失败");
        }
        return apiResult;
    }
}
