package com.ixderio.agmobile.house.service;

import android.content.Context;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.manager.UserConstant;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import io.realm.RealmConfiguration;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * A surveyor of the Haizhu district office signed in against the stub backend, as the background
 * services find the app: io work on the calling thread, the main thread likewise, time on a clock
 * the test moves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public abstract class SignedInServiceTest {

    protected StubServer server;
    protected Context context;
    protected final TestScheduler clock = new TestScheduler();

    @Before
    public void signIn() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        context = RuntimeEnvironment.getApplication();
        // the store the application opens at start, with no login singletons left from before
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("services-test-" + System.nanoTime() + ".realm").build());
        server = StubServer.start(0);
        String host = server.baseUrl();
        ServerIpAddressManger.GEOSERVER_LOGIN_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER__RISK_CENSUS_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER_MAP_IPADDRESS = host;
        ServerIpAddressManger.REAL_HOST = host;
        HouseUrlManager.initUrl(HouseUrlManager.DEFAULT_ENVIRONMENT, context);
        // a surveyor working for the Haizhu district office
        logIn("twoorg", "Survey#2024", "org-hz", host);
        // the flag the login's role step sets for the survey role
        UserConstant.isSurvey = true;
    }

    @After
    public void stop() {
        // the next test signs in again on its own store
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        UserConstant.isSurvey = false;
    }

    /**
     * Signs the seeded user in at the SSO service and hands the session to LoginManager, which
     * sends its token with every request.
     */
    public static void logIn(String loginName, String password, String orgId, String host) throws Exception {
        Request request = new Request.Builder()
                .url(host + "agcloud-sso/oauth/token")
                .header("Authorization", Credentials.basic("SSO_CLIENT_ID", "SSO_CLIENT_SECRET"))
                .post(new FormBody.Builder()
                        .add("grant_type", "password")
                        .add("username", loginName)
                        .add("password", password)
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
        // the newest login is the one autoLogin picks up
        user.setLastLoginTime(System.currentTimeMillis());
        LoginManager manager = LoginManager.getInstance();
        manager.saveSettings(new LoginSettings(host, "", false));
        manager.saveUser(user);
        manager.autoLogin().blockingFirst();
    }
}
