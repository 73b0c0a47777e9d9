package com.ixderio.agmobile.house.surveystatistic;

import android.content.Context;
import android.os.Looper;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.manager.UserConstant;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The statistics tests' sign-in: the stub backend on a free port, the app pointed at it, a seeded
 * user signed in with the organisation flags the login's role step sets (until the start chain's
 * helper compiles with the home screen).
 */
public final class StatisticsSession {

    public static final String PASSWORD = "Survey#2024";

    private StatisticsSession() {
    }

    public static StubServer start(String loginName, String orgId, String orgRank, String unitGbSysCode) throws Exception {
        // the requests and their replies on the calling thread, as the screens and the sign-in wait for them
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        StubServer server = StubServer.start(0);
        String host = server.baseUrl();
        ServerIpAddressManger.GEOSERVER_LOGIN_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER__RISK_CENSUS_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER_MAP_IPADDRESS = host;
        ServerIpAddressManger.REAL_HOST = host;
        Context context = RuntimeEnvironment.getApplication();
        HouseUrlManager.initUrl(HouseUrlManager.DEFAULT_ENVIRONMENT, context);
        logIn(loginName, orgId, host);
        UserConstant.orgRank = orgRank;
        UserConstant.unitGbSysCode = unitGbSysCode;
        return server;
    }

    public static void stop(StubServer server) {
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        UserConstant.orgRank = "";
        UserConstant.unitGbSysCode = "";
    }

    /** Runs what the main thread has queued (the replies the screens wait for). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves a self-built house investigation record of the signed-in user at the backend, as the
     * investigation form sends one ("coor" its outline); returns the reply's content.
     */
    public static JsonObject saveInvestigation(StubServer server, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder()
                .add("coor", "113.35,23.13;113.3505,23.13;113.3505,23.1305;113.35,23.1305;113.35,23.13");
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder()
                .url(server.baseUrl() + "risk-census/yhpc/saveOrUpdate")
                .header("Authorization", LoginManager.getInstance().getCurrentUser().getAuthentication().generateHeader())
                .post(form.build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("content");
        }
    }

    private static void logIn(String loginName, String orgId, String host) throws Exception {
        Request request = new Request.Builder()
                .url(host + "agcloud-sso/oauth/token")
                .header("Authorization", Credentials.basic("SSO_CLIENT_ID", "SSO_CLIENT_SECRET"))
                .post(new FormBody.Builder()
                        .add("grant_type", "password")
                        .add("username", loginName)
                        .add("password", PASSWORD)
                        .add("orgId", orgId)
                        .build())
                .build();
        JsonObject token;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            token = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("content");
        }
        Authentication authentication = new Authentication();
        authentication.setTokenType(token.get("token_type").getAsString());
        authentication.setAccessToken(token.get("access_token").getAsString());
        Request current = new Request.Builder()
                .url(host + "agcloud-sso/currentUser")
                .header("Authorization", authentication.generateHeader())
                .build();
        User user;
        try (Response response = new OkHttpClient().newCall(current).execute()) {
            JsonObject content = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("content");
            user = new Gson().fromJson(content, User.class);
        }
        user.setAuthentication(authentication);
        LoginManager manager = LoginManager.getInstance();
        manager.saveSettings(new LoginSettings(host.substring(0, host.length() - 1), "", false));
        manager.saveUser(user);
        manager.autoLogin().blockingFirst();
    }
}
