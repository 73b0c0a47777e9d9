/*
 * Checks the look-back list requests of MyLookBackRepository against a local StubServer, signed in
 * as the account "survey". Before each test, signIn points every server address at the stub, gets
 * a password-grant token, fetches the current user with it and stores user and settings in
 * LoginManager before auto-login, so repository calls carry a live session. stop tears down the
 * singletons, the server and the scheduler hooks again. Rx IO and main-thread schedulers are
 * replaced by trampoline, so each repository stream runs on the test thread and blockingFirst gets
 * its first value directly.
 */
package com.ixderio.agmobile.house.lookback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.lookback.model.MyLookBackRepository;
import com.ixderio.agmobile.house.myupload.modle.HouseListBean;
import com.ixderio.agmobile.house.waterfacility.moudle.WatFacListBean;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmConfiguration;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * The requests of the look-back lists (MyLookBackRepository) against the stub backend, for the
 * surveyor whose surveyed houses are put up for look-back: the area level sent, and an answer
 * that is an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class,
        instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class LookBackListRulesTest {

    // Started anew for each test in signIn and stopped in stop.
    private StubServer server;
    // Base URL of the stub; paths such as "agcloud-sso/oauth/token" are appended to it with no
    // separator added.
    private String host;

    @Before
    public void signIn() throws Exception {
        // Trampoline runs scheduled work at once on the calling thread, so subscribeOn(io) or
        // observeOn(main) in the repository cannot move work onto a thread the test never waits
        // for.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        AppUtils.init(RuntimeEnvironment.getApplication());
        // Both login singletons are dropped first, so getInstance later builds them against the
        // fresh Realm and settings below rather than the state of an earlier test.
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        // The nanoTime suffix gives each test its own Realm file, so users and records stored by
        // one test cannot show up in the next.
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("lookback-test-" + System.nanoTime() + ".realm").build());
        server = StubServer.start(0);
        host = server.baseUrl();
        // Every static server address is pointed at the stub before HouseUrlManager.initUrl runs.
        ServerIpAddressManger.GEOSERVER_LOGIN_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER__RISK_CENSUS_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER_MAP_IPADDRESS = host;
        ServerIpAddressManger.REAL_HOST = host;
        HouseUrlManager.initUrl(HouseUrlManager.DEFAULT_ENVIRONMENT, RuntimeEnvironment.getApplication());
        Authentication authentication = new Authentication();
        // The "content" of the SSO answer; its token_type and access_token are what generateHeader
        // turns into the Authorization header for the currentUser call.
        JsonObject token = signInAt("survey");
        authentication.setTokenType(token.get("token_type").getAsString());
        authentication.setAccessToken(token.get("access_token").getAsString());
        Request current = new Request.Builder().url(host + "agcloud-sso/currentUser")
                .header("Authorization", authentication.generateHeader()).build();
        User user;
        try (Response response = new OkHttpClient().newCall(current).execute()) {
            // The user is read from the "content" member of the currentUser answer, and the
            // response is closed once its body has been read.
            user = new Gson().fromJson(JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("content"), User.class);
        }
        // The token is attached before saveUser, so the stored user carries the authentication
        // that later requests read.
        user.setAuthentication(authentication);
        LoginManager.getInstance().saveSettings(new LoginSettings(host, "", false));
        LoginManager.getInstance().saveUser(user);
        // blockingFirst waits for the first emission of autoLogin, so the session is in place
        // before any test body runs.
        LoginManager.getInstance().autoLogin().blockingFirst();
    }

    // Runs after each test, whether it passed or failed.
    @After
    public void stop() {
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        server.stop();
        // Resetting both plugin hooks brings back the real schedulers, so the trampoline does not
        // leak into other test classes in the same run.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** The surveyor's password sign-in at the SSO service, as the app's login sends it. */
    private JsonObject signInAt(String account) throws Exception {
        // Client id and secret go as HTTP Basic credentials, and the form carries a password grant
        // for the given account with a fixed password and deviceId "another-device".
        Request request = new Request.Builder().url(host + "agcloud-sso/oauth/token")
                .header("Authorization", Credentials.basic("SSO_CLIENT_ID", "SSO_CLIENT_SECRET"))
                .post(new FormBody.Builder().add("grant_type", "password").add("username", account)
                        .add("password", "Survey#2024").add("deviceId", "another-device").build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Returns the "content" object of the token answer, which holds token_type and
            // access_token.
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("content");
        }
    }

    // Calls getHtkList with 1, 20, 0, 0 and the filter, blocks for its first result and returns
    // the bh of each house in the order given; an empty data list gives an empty list.
    private static List<String> waitingCityHouses(Map<String, String> filter) {
        ApiResult<List<HouseListBean>> result = new MyLookBackRepository().getHtkList(1, 20, 0, 0, filter).blockingFirst();
        List<String> bhs = new ArrayList<>();
        for (HouseListBean house : result.getData()) {
            bhs.add(house.getBh());
        }
        return bhs;
    }

    @Test
    public void theFinestAreaLevelGivenDecidesTheHousesListed() {
        // With only xzqdm and town set, the answer is exactly one house, bh "700001";
        // singletonList also rules out any extra house.
        Map<String, String> filter = new HashMap<>();
        filter.put("xzqdm", "440106");
        filter.put("town", "440106001000");
        assertEquals(java.util.Collections.singletonList("700001"), waitingCityHouses(filter));
        // another village of the same town: the village, not the town, is sent
        filter.put("village", "440106001002");
        // The map is reused, so xzqdm and town are still set; the empty answer shows that the
        // added village replaces the town that matched 700001.
        assertTrue(waitingCityHouses(filter).isEmpty());
    }

    @Test
    public void anAnswerWithAnErrorGivesAFailedEmptyList() throws Exception {
        // the account signed in on another device ends this session: the server refuses the list
        signInAt("survey");
        // The refused answer still arrives as an emission, so blockingFirst returns an ApiResult
        // instead of throwing.
        ApiResult<List<HouseListBean>> result = new MyLookBackRepository().getHtkList(1, 20, 0, 0, new HashMap<>()).blockingFirst();
        // A refusal shows as isSuccess false with a data list that is empty but not null, which
        // the next assertion relies on.
        assertFalse(result.isSuccess());
        assertTrue(result.getData().isEmpty());
    }

    @Test
    public void anAnswerWithAnErrorGivesAFailedEmptyFacilityList() throws Exception {
        // the water-facility look-back list, refused the same way: a failed list, not a broken stream
        signInAt("survey");
        // The same check for getWatFacList, which takes one numeric argument fewer than
        // getHtkList.
        ApiResult<List<WatFacListBean>> result = new MyLookBackRepository().getWatFacList(1, 20, 0, new HashMap<>()).blockingFirst();
        assertFalse(result.isSuccess());
        assertTrue(result.getData().isEmpty());
    }
}
