/*
 * Wraps the app's account, encryption-key, organization, configuration and data-verification HTTP
 * calls as RxJava Observables that subscribe on the IO scheduler. Each method builds an EasyHttp
 * request against HouseUrlManager's base URL or AgCloud URL and reads the reply as a string. An
 * HTTP error is turned into its error body, and the text is then parsed with org.json and Gson
 * into an ApiResult. Methods that take an ApiResult<User> enrich and return that same object, so
 * they can be run one after another on one login result. checkInformationAcquisition reads the
 * unitGbSysCode that applyOrganization puts on the User's first organization, so
 * getOrgRankAreaCode must run on that User first. Several parsers also write what they find into
 * static fields of HouseUrlManager and UserConstant, where other code reads it later.
 */
package com.ixderio.common.mine.source;

import android.text.TextUtils;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.ILoginDataSource;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.busi.common.organization.model.Organization;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.agmobile.common.lib.validate.StringUtil;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.model.RankAreaBean;
import com.ixderio.common.common.util.MD5Util;
import com.ixderio.common.common.util.sm3.SM3;
import com.ixderio.common.login.model.DataVerifyStatusBean;
import com.ixderio.common.mine.model.AreaBean;
import com.ixderio.common.mine.model.CheckPassword;
import com.ixderio.common.mine.model.ConfigInfoBean;
import com.ixderio.common.mine.model.EncryptInfo;
import com.ixderio.common.mine.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.request.PostRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nonnull;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Holds one ILoginDataSource, and only checkInformationAcquisition uses it, to save the user. The
 * other state these methods change lives in static fields of HouseUrlManager and UserConstant,
 * plus one SharedPreferences entry.
 */
public class UserInfoRepository {

    /**
     * 个人信息界面数据仓库
     */

    protected ILoginDataSource mDataSource = LoginDataSource.getInstance();

    /**
     * Sends only the non-empty fields of user as a single JSON object. With a null user the POST
     * goes out with no body at all. The old password goes under oldLoginPwd and the new one under
     * password.
     */
    public Observable<ApiResult<String>> updateUserInfo(UserInfo user) {
        // The path is resolved against the main base URL. checkPasswordExpired and resetPassword
        // use the AgCloud URL instead.
        PostRequest request =
                EasyHttp.post("common/updateUserInfoByUserId")
                        .baseUrl(HouseUrlManager.getBaseUrl());
        if (user != null) {
            HashMap<String, String> paramsMap = new HashMap<>();
            // TextUtils.isEmpty treats null and "" alike, so a blank field is left out of the
            // request rather than sent as an empty value.
            if (!TextUtils.isEmpty(user.getUserId())) {
                paramsMap.put("userId", user.getUserId());
            }
            if (!TextUtils.isEmpty(user.getNickName())) {
                paramsMap.put("nickName", user.getNickName());
            }
            if (!TextUtils.isEmpty(user.getMobile())) {
                paramsMap.put("mobile", user.getMobile());
            }
            if (!TextUtils.isEmpty(user.getUserDescribe())) {
                paramsMap.put("userDescribe", user.getUserDescribe());
            }
            if (!TextUtils.isEmpty(user.getIdCardNo())) {
                paramsMap.put("idCardNo", user.getIdCardNo());
            }
            if (!TextUtils.isEmpty(user.getOldLoginPwd())) {
                // SM3 is applied to the MD5 output, not to the raw password. Changing either step,
                // or their order, changes the value sent.
                paramsMap.put("oldLoginPwd", SM3.generateSM3(MD5Util.Md5Encrypt(user.getOldLoginPwd())));
            }
            if (!TextUtils.isEmpty(user.getNewLoginPwd())) {
                paramsMap.put("password", SM3.generateSM3(MD5Util.Md5Encrypt(user.getNewLoginPwd())));
            }
            // Gson writes the map as a flat JSON object. For example, with only the id and
            // nickname set the body is {"userId":"u1","nickName":"n1"}, in HashMap iteration
            // order.
            String json = new Gson().toJson(paramsMap);
            request.requestBody(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json));
        }
        // An HTTP error is turned into its error body, so the parser below still sees the server's
        // JSON reply. Any other failure is passed on with its cause.
        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String s) throws Exception {
                        // The body is read as an ApiResult<String> whether it came from a success
                        // or an error reply. Malformed JSON makes Gson throw, and an empty body
                        // makes fromJson return null, which map rejects. Either way the stream
                        // ends with an error.
                        return new Gson().fromJson(s, new TypeToken<ApiResult<String>>() {
                        }.getType());
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Asks the AgCloud service whether userId's password has expired, copies the answer into
     * result's data and returns the same result object. result.getData() must be non-null. Nothing
     * here recovers from errors, so an HTTP failure, a reply without content or content Gson
     * cannot map ends the stream with an error.
     */
    public Observable<ApiResult<UserInfo>> checkPasswordExpired(ApiResult<UserInfo> result, @Nonnull String userId, @Nonnull String accountType, String systemId) {
        PostRequest request = EasyHttp.post("agcloud-admin/user/checkPasswordExpired/" + userId).baseUrl(HouseUrlManager.getAgCloudUrl());
        request.params("accountType", accountType);
        // accountType is always sent. systemId is added only when StringUtil.isNotNull accepts it.
        if (StringUtil.isNotNull(systemId)) {
            request.params("systemId", systemId);
        }
        return request.execute(String.class)
                .map(s -> {
                    // getString yields content as text whether the server sent it as a nested
                    // object or as a string, and Gson then maps that text to CheckPassword.
                    CheckPassword checkPassword = new Gson().fromJson(new JSONObject(s).getString("content"), CheckPassword.class);
                    result.getData().setExpired(checkPassword.isExpired());
                    return result;
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Fetches the server's encryption settings, stores them in HouseUrlManager and reports the
     * outcome on the given user result. A non-HTTP failure is emitted as an empty string, which
     * applyPublishKeyResult cannot parse and turns into a failed result. Network problems
     * therefore show up as success false rather than as a stream error.
     */
    public Observable<ApiResult<User>> getPublishKey(final ApiResult<User> userApiResult) {
        return
                EasyHttp.get("user/getPublishKey")
                        .baseUrl(HouseUrlManager.getBaseUrl())
                        .<String>execute(String.class)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                            @Override
                            public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                                if (throwable.getCause() instanceof HttpException) {
                                    return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                                } else {
                                    return Observable.just("");
                                }
                            }
                        })
                        .map(s -> {
                            return applyPublishKeyResult(userApiResult, s);
                        })
                        .subscribeOn(Schedulers.io());
    }

    /**
     * Mutates and returns the same userApiResult. The server's message is copied before success is
     * checked, so a failed reply keeps it. A parse failure anywhere replaces it with the fixed
     * retry text below. HouseUrlManager changes only when success is true and content maps to an
     * EncryptInfo.
     */
    private static ApiResult<User> applyPublishKeyResult(ApiResult<User> userApiResult, String s) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(s);
            boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");
            userApiResult.setMessage(message);
            if (success) {
                userApiResult.setSuccess(true);
                String content = jsonObject.getString("content");
                // When Gson yields null (content "null"), success is still reported but the
                // encryption settings keep their previous values.
                EncryptInfo encryptInfo = new Gson().fromJson(content, EncryptInfo.class);
                if (encryptInfo != null) {
                    HouseUrlManager.setEncrypt(encryptInfo.isEncryptedFlag());
                    HouseUrlManager.setPublicKey(encryptInfo.getPublicKey());
                    HouseUrlManager.setPublicKeyTimestamp(encryptInfo.getTimestamp());
                    HouseUrlManager.setEncryptDebug(encryptInfo.isDebugger());
                    // The timestamp is written both through the setter and directly into
                    // SERVER_TIMESTAMP, so both copies hold the same value after a successful
                    // reply.
                    HouseUrlManager.SERVER_TIMESTAMP = encryptInfo.getTimestamp();
                }
            } else {
                userApiResult.setSuccess(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            userApiResult.setSuccess(false);
            userApiResult.setMessage("获取加密公钥失败，请检查网络稍后重试");
        }

        return userApiResult;
    }

    /**
     * Sends the same request as the overload above but only returns the parsed settings.
     * HouseUrlManager is left untouched, so a caller that wants the settings applied must apply
     * them itself.
     */
    public Observable<ApiResult<EncryptInfo>> getPublishKey() {
        return EasyHttp.get("user/getPublishKey")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .<String>execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(s -> parseEncryptInfoResult(s))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds a fresh result instead of mutating a caller's object. On a parse failure the
     * exception is only printed, so the caller gets a result with none of the fields below set
     * and, unlike applyPublishKeyResult, no retry message. For example, the empty body from a
     * network failure makes new JSONObject("") throw and yields that bare result.
     */
    private static ApiResult<EncryptInfo> parseEncryptInfoResult(String s) throws Exception {
        ApiResult<EncryptInfo> apiResult = new ApiResult<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");
            apiResult.setMessage(message);
            if (success) {
                apiResult.setSuccess(true);
                String content = jsonObject.getString("content");
                EncryptInfo encryptInfo = new Gson().fromJson(content, EncryptInfo.class);
                apiResult.setData(encryptInfo);
            } else {
                apiResult.setSuccess(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResult;
    }


    /**
     * Resets userInfo's password through the AgCloud service. userInfo must be non-null, since its
     * id is appended to the path.
     */
    public Observable<ApiResult<String>> resetPassword(UserInfo userInfo){

        String url = "agcloud-admin/omUser/resetPassword/"+ userInfo.getUserId();
        // Only MD5 is applied here, without the SM3 step updateUserInfo adds. The hashed string
        // alone forms the request body.
        String resetPwd = MD5Util.Md5Encrypt(userInfo.getNewLoginPwd());
        RequestBody body =  RequestBody.create(MediaType.parse("application/json; charset=utf-8"), resetPwd);
        PostRequest request = EasyHttp.post(url)
                .baseUrl(HouseUrlManager.getAgCloudUrl());
        request.requestBody(body);
        // Error handling and parsing match updateUserInfo: an HTTP error is read for its body, and
        // any other failure ends the stream with an error.
        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String s) throws Exception {
                        return new Gson().fromJson(s, new TypeToken<ApiResult<String>>() {
                        }.getType());
                    }
                })
                .subscribeOn(Schedulers.io());
    }



    /**
     * Loads the logged-in user's profile into a new result. The mapping below has no try/catch. An
     * empty body from a non-HTTP failure, or a reply missing success or message, therefore ends
     * the stream with a JSONException instead of producing a failed result.
     */
    public Observable<ApiResult<UserInfo>> getCurrentUserInfo(){
        LoginManager.getInstance().getCurrentUser();
        return EasyHttp.get("common/getUserInfoForLoginUser")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .<String>execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<UserInfo>>() {
                    @Override
                    public ApiResult<UserInfo> apply(String s) throws Exception {
                        ApiResult<UserInfo> result = new ApiResult<>();
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        result.setMessage(message);
                        if (success) {
                            result.setSuccess(true);
                            // content is read only when success is true, and a successful reply
                            // without a content field throws here.
                            String content = jsonObject.getString("content");
                            UserInfo userInfo = new Gson().fromJson(content, UserInfo.class);
                            result.setData(userInfo);
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Calls the same endpoint as getOrgRankAreaCode but returns the area as a new RankAreaBean
     * result. It does not touch the User, its organizations or SharedPreferences. Parsing errors
     * end the stream with an error.
     */
    public Observable<ApiResult<RankAreaBean>> getCurrentUserArea(){
        return EasyHttp.get("common/getOrgRankAreaCode")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .<String>execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<RankAreaBean>>() {
                    @Override
                    public ApiResult<RankAreaBean> apply(String s) throws Exception {
                        ApiResult<RankAreaBean> result = new ApiResult<>();
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        result.setMessage(message);
                        if (success) {
                            result.setSuccess(true);
                            String content = jsonObject.getString("content");
                            RankAreaBean areaBean = new Gson().fromJson(content, RankAreaBean.class);
                            result.setData(areaBean);
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Returns the content field verbatim as the data string without further parsing. Callers
     * receive whatever text or serialized JSON the server put there. An unparsable body ends the
     * stream with an error.
     */
    public Observable<ApiResult<String>> getOrgAllPath(){
        return EasyHttp.get("common/getOrgAllPath")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .<String>execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(new Function<String, ApiResult<String>>() {
                    @Override
                    public ApiResult<String> apply(String s) throws Exception {
                        ApiResult<String> result = new ApiResult<>();
                        JSONObject jsonObject = new JSONObject(s);
                        boolean success = jsonObject.getBoolean("success");
                        String message = jsonObject.getString("message");
                        result.setMessage(message);
                        if (success) {
                            result.setSuccess(true);
                            String content = jsonObject.getString("content");
                            result.setData(content);
                        } else {
                            result.setSuccess(false);
                        }
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io());
    }


    /**
     * Loads server configuration with type set to "2" and applies it to HouseUrlManager's static
     * switches through applyConfigInfo. The user data in the result passes through untouched.
     */
    public Observable<ApiResult<User>> getAllowTaskDownload(final ApiResult<User> userApiResult) {
        return
                EasyHttp.get(" common/getConfigInfo")
                        .params("type", "2")
                        .baseUrl(HouseUrlManager.getBaseUrl())
                        .<String>execute(String.class)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                            @Override
                            public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                                if (throwable.getCause() instanceof HttpException) {
                                    return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                                } else {
                                    return Observable.just("");
                                }
                            }
                        })
                        .map(s -> {
                            return applyConfigInfo(userApiResult, s);
                        })
                        .subscribeOn(Schedulers.io());
    }

    /**
     * On a successful reply this replaces the config switches and HouseUrlManager.configInfoBean
     * but does not set userApiResult's success flag, which keeps whatever an earlier step left. On
     * an unsuccessful reply only the server message is copied. Any exception, including the empty
     * body produced by a network failure, marks the result failed with a fixed retry message.
     */
    private static ApiResult<User> applyConfigInfo(ApiResult<User> userApiResult, String s) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(s);
            boolean success = jsonObject.getBoolean("success");
            String message = jsonObject.getString("message");
            if (success) {
                // content must be a JSON object here. A string or null value makes getJSONObject
                // throw, which lands in the catch below.
                JSONObject contentJson = jsonObject.getJSONObject("content");
                ConfigInfoBean configInfoBean = new Gson().fromJson(contentJson.toString(), ConfigInfoBean.class);
                HouseUrlManager.IS_GREY_APK_UPDATE = configInfoBean.isGrayTest();
                HouseUrlManager.IS_ALLOW_OFFLINE = configInfoBean.isCanDownloadTask();
                // These two switches and isIndicatorsModifyEnabled are reset to false on every
                // successful fetch, whatever the config says.
                HouseUrlManager.IS_CAN_NOT_MODIFY = false;
                HouseUrlManager.IS_CAN_NOT_COMMIT = false;
                HouseUrlManager.IS_QUALITYVERIFYENABLED = configInfoBean.isQualityVerifyEnabled();
                HouseUrlManager.isIndicatorsModifyEnabled = false;
                // Each of the three lists is handled on its own: if it contains sfwfjs, wfjsqk and
                // wfspqk are appended to that same list, so checks against it also match those two
                // keys. A null list throws and drops into the catch after the switches above have
                // already been set.
                if (configInfoBean.getIndicatorsIncrModify().contains("sfwfjs")) {
                    configInfoBean.getIndicatorsIncrModify().add("wfjsqk");
                    configInfoBean.getIndicatorsIncrModify().add("wfspqk");
                }
                if (configInfoBean.getIndicatorsNoModify().contains("sfwfjs")) {
                    configInfoBean.getIndicatorsNoModify().add("wfjsqk");
                    configInfoBean.getIndicatorsNoModify().add("wfspqk");
                }
                if (configInfoBean.getIndicatorsYesOrNo().contains("sfwfjs")) {
                    configInfoBean.getIndicatorsYesOrNo().add("wfjsqk");
                    configInfoBean.getIndicatorsYesOrNo().add("wfspqk");
                }
                // Assigned last, so configInfoBean changes only when every step above succeeded.
                // The boolean switches may already be updated when a later step throws.
                HouseUrlManager.configInfoBean = configInfoBean;
            } else {
                userApiResult.setMessage(message);
            }
        } catch (Exception e) {
            userApiResult.setSuccess(false);
            userApiResult.setMessage("获取配置权限失败，请检查网络稍后重试");
            e.printStackTrace();
        }
        return userApiResult;
    }

    /**
     * Fetches the user's organization details and stores them on the User held in apiResult. The
     * result is marked successful in every case, including a network failure that yields an empty
     * body.
     */
    public Observable<ApiResult<User>> getOrgRankAreaCode(final ApiResult<User> apiResult) {
        return
                EasyHttp.get("common/getOrgRankAreaCode")
                        .baseUrl(HouseUrlManager.getBaseUrl())
                        .<String>execute(String.class)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                            @Override
                            public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                                if (throwable.getCause() instanceof HttpException) {
                                    return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                                } else {
                                    return Observable.just("");
                                }
                            }
                        })
                        .map(s -> {
                            return applyOrganization(apiResult, s);
                        })
                        .subscribeOn(Schedulers.io());
    }

    /**
     * Replaces the user's organization list with a single Organization built from unitGbSysCode,
     * orgRank and orgName. unitGbSysCode is written to SharedPreferences before orgRank and
     * orgName are read. A reply missing either of those keys therefore updates the stored code but
     * leaves the user's organizations unchanged.
     */
    private static ApiResult<User> applyOrganization(ApiResult<User> apiResult, String s) throws Exception {
        User user = apiResult.getData();
        try {
            JSONObject jsonObject = new JSONObject(s);
            String content = jsonObject.getString("content");
            if (StringUtil.isNotNull(content)) {
                JSONObject jsonObjectDetail = new JSONObject(content);
                Organization organization = new Organization();
                String unitGbSysCode = jsonObjectDetail.getString("unitGbSysCode");
                //存在sharepreferences中
                new SharedPreferencesUtil(BaseApplication.getHouseApplicationContext()).setString("unitGbSysCode", "" + unitGbSysCode);
                organization.setUnitGbSysCode(unitGbSysCode);
                organization.setOrgRank(jsonObjectDetail.getString("orgRank"));
                organization.setOrgName(jsonObjectDetail.getString("orgName"));
                // An existing list is cleared and reused, so the user keeps the same list
                // instance. A new one is created only when none exists.
                RealmList<Organization> organizations = user.getOrganizations();
                if (organizations == null) {
                    organizations = new RealmList<>();
                } else {
                    organizations.clear();
                }
                organizations.add(organization);
                user.setOrganizations(organizations);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs on both paths, so success is true and the same user is put
            // back even after a parse error or a null user.
            apiResult.setSuccess(true);
            apiResult.setData(user);
        }
        return apiResult;
    }

    /**
     * Fetches the user's area and lets applyAreaCode write coor and areaCode. It works on the same
     * first Organization that getOrgRankAreaCode fills, so when both run that organization carries
     * both codes.
     */
    public Observable<ApiResult<User>> getOrgRankAreaRang(final ApiResult<User> apiResult) {
        return
                EasyHttp.get("task/getUserArea")
                        .baseUrl(HouseUrlManager.getBaseUrl())
                        .<String>execute(String.class)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                            @Override
                            public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                                if (throwable.getCause() instanceof HttpException) {
                                    return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                                } else {
                                    return Observable.just("");
                                }
                            }
                        })
                        .map(s -> {
                            return applyAreaCode(apiResult, s);
                        })
                        .subscribeOn(Schedulers.io());
    }

    /**
     * Always reports success. With content, it writes "coor" into the first organization, creating
     * one if there are none. It then passes "areaCode" to setAreaCode. A missing "areaCode" throws after
     * the organization has already been updated, so setAreaCode is skipped.
     */
    private static ApiResult<User> applyAreaCode(ApiResult<User> apiResult, String s) throws Exception {
        User user = apiResult.getData();
        try {
            JSONObject jsonObject = new JSONObject(s);
            // An empty content skips every update, yet the finally block still reports success.
            String content = jsonObject.getString("content");
            if (StringUtil.isNotNull(content)) {
                JSONObject jsonObjectDetail = new JSONObject(content);
                RealmList<Organization> organizations = user.getOrganizations();
                Organization organization;
                if (organizations == null || organizations.size() == 0)
                {
                    organizations = new RealmList<>();
                    organization = new Organization();
                    organizations.add(organization);
                }
                else
                {
                    organization = organizations.get(0);
                }
                // coor goes into unitGbCode, not unitGbSysCode, so the code applyOrganization
                // stored is left alone.
                organization.setUnitGbCode(jsonObjectDetail.getString("coor"));
                // Required when a new list was built above, because until here it exists only
                // locally. For an existing list this reattaches the same instance.
                user.setOrganizations(organizations);
                HouseUrlManager.setAreaCode(jsonObjectDetail.getString("areaCode"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            apiResult.setSuccess(true);
            apiResult.setData(user);
        }
        return apiResult;
    }

    /**
     * Posts typeCode rhc_house_xzqdm and lets checkInformationAcquisition test whether the user's
     * unitGbSysCode matches any returned area value. The answer is recorded in
     * HouseUrlManager.IS_INFORMATION_ACQUISITION.
     */
    public Observable<ApiResult<User>> getQualityInspectOnetouchAllowed(final ApiResult<User> apiResult) {
        PostRequest request =
                EasyHttp.post("common/getQualityInspectOnetouchAllowed")
                        .baseUrl(HouseUrlManager.getBaseUrl())
                        .params("typeCode", "rhc_house_xzqdm");

        return request.execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(s -> {
                    return checkInformationAcquisition(apiResult, s);
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Values that are not six characters long are skipped. A value ending in 0000 is compared on
     * its first two characters, one ending in 00 on its first four, and any other must equal the
     * user's code exactly. 0000 is tested first because such values also end in 00. Example with
     * user code 421302: 420000 matches on 42, 421300 matches on 4213, and 421301 does not match.
     */
    private ApiResult<User> checkInformationAcquisition(ApiResult<User> apiResult, String s) throws Exception {
        User user = apiResult.getData();
        try {
            JSONObject jsonObject = new JSONObject(s);
            String content = jsonObject.getString("content");
            if (StringUtil.isNotNull(content)) {
                List<AreaBean> areaBeen = TextUtils.isEmpty(content) ? new ArrayList<>() : new Gson().fromJson(content, new TypeToken<List<AreaBean>>() {
                }.getType());
                String unitGbSysCode = user.getOrganizations().get(0).getUnitGbSysCode();
                // The flag is cleared only when the reply has content, so an empty content keeps
                // its previous value. Because it is cleared before the loop, any later exception
                // leaves it false, for example a user without organizations or a code shorter than
                // the compared prefix.
                HouseUrlManager.IS_INFORMATION_ACQUISITION = false;
                //判断用户unitGbSysCode是否存在areaBeen中，只要存在任意一个，则跳过本次判断
                for (AreaBean areaBean : areaBeen) {
                    String value = areaBean.getValue();
                    if (value.length() != 6) {
                        continue;
                    }
                    if (value.endsWith("0000")) {
                        boolean twoStringEqual = StringUtil.isTwoStringEqual(value.substring(0, 2), unitGbSysCode.substring(0, 2));
                        if (twoStringEqual) {
                            HouseUrlManager.IS_INFORMATION_ACQUISITION = true;
                            // Returning from inside try still runs the finally block, so on a
                            // match the user is also saved and the result marked successful.
                            return apiResult;
                        }
                    } else if (value.endsWith("00")) {
                        boolean twoStringEqual = StringUtil.isTwoStringEqual(value.substring(0, 4), unitGbSysCode.substring(0, 4));
                        if (twoStringEqual) {
                            HouseUrlManager.IS_INFORMATION_ACQUISITION = true;
                            return apiResult;
                        }
                    } else {
                        boolean twoStringEqual = StringUtil.isTwoStringEqual(value, unitGbSysCode);
                        if (twoStringEqual) {
                            HouseUrlManager.IS_INFORMATION_ACQUISITION = true;
                            return apiResult;
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        } finally {
            apiResult.setSuccess(true);
            // Persists the user on every path, failures included, through the shared login data
            // source.
            mDataSource.saveUser(user);
            apiResult.setData(user);
        }
        return apiResult;
    }


    /**
     * Stamps the refresh time as soon as the method is called, before anything subscribes. It then
     * updates the six examine flags in UserConstant from the reply and passes apiResult through
     * unchanged. Unlike the overload below, no taskId is sent.
     */
    public Observable<ApiResult<User>> getDataVerifyStatus(final ApiResult<User> apiResult) {
        UserConstant.last_RefreshDataVerifyStatus_Time = System.currentTimeMillis();
        return EasyHttp.get("common/getDataVerifyStatus")
                .baseUrl(HouseUrlManager.getBaseUrl())
                .<String>execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        } else {
                            return Observable.just("");
                        }
                    }
                })
                .map(s -> applyDataVerifyStatus(apiResult, s))
                .subscribeOn(Schedulers.io());
    }

    private ApiResult<User> applyDataVerifyStatus(ApiResult<User> apiResult, String s) throws Exception {
        applyExamineFlags(s);
        return apiResult;
    }

    /**
     * When StringUtil.isNull accepts taskId, the last remembered id is sent instead. Otherwise
     * taskId becomes the remembered id for later calls, such as refreshDataVerifyStatus.
     */
    public Observable<ApiResult<String>> getDataVerifyStatus(final String taskId) {
        UserConstant.last_RefreshDataVerifyStatus_Time = System.currentTimeMillis();
        String resolvedTaskId = taskId;
        if (StringUtil.isNull(resolvedTaskId)) {
            resolvedTaskId = UserConstant.last_RefreshDataVerifyStatus_TaskId;
        } else {
            UserConstant.last_RefreshDataVerifyStatus_TaskId = resolvedTaskId;
        }
        final String fallbackTaskId = resolvedTaskId;
        return EasyHttp.get("common/getDataVerifyStatus")
                .params("taskId", resolvedTaskId)
                .baseUrl(HouseUrlManager.getBaseUrl())
                .<String>execute(String.class)
                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                    @Override
                    public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                        if (throwable.getCause() instanceof HttpException) {
                            return Observable.just(((HttpException) throwable.getCause()).response().errorBody().string());
                        } else {
                            // On a non-HTTP failure the task id itself is emitted as the body.
                            // Unless it is a JSON object, applyExamineFlags fails to parse it and
                            // clears every examine flag, while the result still reports success.
                            return Observable.just(fallbackTaskId);
                        }
                    }
                })
                .map(s -> buildDataVerifyResult(fallbackTaskId, s))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Always reports success with the task id as data, whatever the reply said. The reply's effect
     * is visible only through the UserConstant flags.
     */
    private ApiResult<String> buildDataVerifyResult(String taskId, String s) throws Exception {
        ApiResult<String> stringApiResult = new ApiResult<>();
        applyExamineFlags(s);
        stringApiResult.setSuccess(true);
        stringApiResult.setData(taskId);
        return stringApiResult;
    }

    /**
     * A non-empty list first sets all six flags true. Then, when UserConstant.isSurvey or isQC is
     * set, each entry with currentLevel below 1 and reportBack 0 clears the flag for its type and
     * subtype. An empty list or an unparsable reply clears all six. Example: isSurvey true and one
     * entry with type 2, currentLevel 0, reportBack 0 leaves Road false and the other five true.
     * With isSurvey and isQC both false, the same reply leaves all six true.
     */
    private void applyExamineFlags(String s) {
        List<DataVerifyStatusBean> dataVerifyStatusBeanList;
        try {
            JSONObject jsonObject = new JSONObject(s);
            String content = jsonObject.getString("content");
            if (StringUtil.isNotNull(content)) {
                dataVerifyStatusBeanList = new Gson().fromJson(content, new TypeToken<List<DataVerifyStatusBean>>() {
                }.getType());
            } else {
                dataVerifyStatusBeanList = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An unparsable response clears all examine flags below
            dataVerifyStatusBeanList = null;
        }
        // size > 0 separates a real list from both an empty content and a failed parse, and each
        // of those two clears all flags.
        if (dataVerifyStatusBeanList != null && dataVerifyStatusBeanList.size() > 0) {
            UserConstant.isExamine_CityHouse = true;
            UserConstant.isExamine_CountryHouse = true;
            UserConstant.isExamine_Road = true;
            UserConstant.isExamine_Bridge = true;
            UserConstant.isExamine_WaterFacility = true;
            UserConstant.isExamine_WaterPipe = true;
            for (DataVerifyStatusBean dataVerifyStatusBean : dataVerifyStatusBeanList) {
                if (UserConstant.isSurvey || UserConstant.isQC) {
                    int currentLevel;
                    try {
                        // A missing or non-numeric level counts as 0, so such an entry is not
                        // skipped and can still clear its flag.
                        currentLevel = Integer.parseInt(dataVerifyStatusBean.getCurrentLevel());
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentLevel = 0;
                    }
                    int reportBack;
                    try {
                        reportBack = Integer.parseInt(dataVerifyStatusBean.getReportBack());
                    } catch (Exception e) {
                        e.printStackTrace();
                        reportBack = 0;
                    }
                    // Entries at level 1 or above, or with any nonzero reportBack, leave their
                    // flag true.
                    if (currentLevel >= 1 || reportBack != 0) {
                        //跳过
                        continue;
                    }
                    // Types 1 and 4 also need a matching subType. An unknown subType, or a type
                    // other than 1 to 4, clears nothing.
                    if (StringUtil.isTwoStringEqual(dataVerifyStatusBean.getType(), "1")) {
                        // 民房
                        if (StringUtil.isTwoStringEqual(dataVerifyStatusBean.getSubType(), "2")) {
                            // 城镇住宅
                            UserConstant.isExamine_CityHouse = false;
                        } else if (StringUtil.isTwoStringEqual(dataVerifyStatusBean.getSubType(), "1")) {
                            // 农村住宅
                            UserConstant.isExamine_CountryHouse = false;
                        }
                    } else if (StringUtil.isTwoStringEqual(dataVerifyStatusBean.getType(), "2")) {
                        // 道路
                        UserConstant.isExamine_Road = false;
                    } else if (StringUtil.isTwoStringEqual(dataVerifyStatusBean.getType(), "3")) {
                        // 桥梁
                        UserConstant.isExamine_Bridge = false;
                    } else if (StringUtil.isTwoStringEqual(dataVerifyStatusBean.getType(), "4")) {
                        // 给排水
                        if (StringUtil.isTwoStringEqual(dataVerifyStatusBean.getSubType(), "4")) {
                            //设施
                            UserConstant.isExamine_WaterFacility = false;
                        } else if (StringUtil.isTwoStringEqual(dataVerifyStatusBean.getSubType(), "3")) {
                            //管线
                            UserConstant.isExamine_WaterPipe = false;
                        }
                    }
                }
            }
        } else {
            UserConstant.isExamine_CityHouse = false;
            UserConstant.isExamine_CountryHouse = false;
            UserConstant.isExamine_Road = false;
            UserConstant.isExamine_Bridge = false;
            UserConstant.isExamine_WaterFacility = false;
            UserConstant.isExamine_WaterPipe = false;
        }
    }

    /**
     * Starts a data verify refresh with the remembered task id and only logs errors. The caller
     * owns the returned Disposable and can dispose it to stop receiving the result. No observeOn
     * is applied, so the success handler runs on the IO scheduler thread.
     */
    public Disposable refreshDataVerifyStatus() {
        return
                getDataVerifyStatus("")
                        .subscribe(
                                userApiResult -> {
                                    onRefreshDataVerifyStatus(userApiResult);
                                },
                                throwable -> {
                                    throwable.printStackTrace();
                                });
    }

    private static void onRefreshDataVerifyStatus(ApiResult<String> apiResult) throws Exception {
    }

    /**
     * Uses only the success field of the reply. A non-HTTP failure emits the exception message, or
     * the text null when there is none. That fails JSON parsing and yields success false.
     */
    public Observable<ApiResult<Boolean>> getGreyDownload() {
        return
                EasyHttp.get("task/canDownloadPackages")
                        .baseUrl(HouseUrlManager.getBaseUrl())
                        .<String>execute(String.class)
                        .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                            @Override
                            public ObservableSource<? extends String> apply(Throwable throwable)
                                    throws Exception {
                                if (throwable.getCause() instanceof HttpException) {
                                    return Observable.just(
                                            ((HttpException) throwable.getCause()).response().errorBody().string());
                                } else {
                                    return Observable.just(String.valueOf(throwable.getMessage()));
                                }
                            }
                        })
                        .map(s -> {
                            return parseGreyDownloadResult(s);
                        })
                        .subscribeOn(Schedulers.io());
    }

    private static ApiResult<Boolean> parseGreyDownloadResult(String s) throws Exception {
        ApiResult<Boolean> userApiResult = new ApiResult<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            // A missing or unreadable success field throws here and is reported as success false.
            userApiResult.setSuccess(jsonObject.getBoolean("success"));
        } catch (Exception e) {
            e.printStackTrace();
            userApiResult.setSuccess(false);
        }
        return userApiResult;
    }
}
