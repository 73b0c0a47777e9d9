/*
 * Tests AgDictRepository against a StubServer on a free local port. setUp routes the RxJava io and
 * Android main schedulers to trampoline, so every observable completes on the test thread. It also
 * opens a fresh Realm, recreates the login singletons, points every server address field at the
 * stub, and then signs in over HTTP so LoginManager holds a live session. The tests download
 * dictionaries and the area tree, then read them back through AgDictLocalDataSource, in one case
 * after the server has stopped. They also check that repeated downloads report false and that a
 * refused request leaves stored data in place. tearDown stops the server and restores the default
 * schedulers.
 */
package com.ixderio.common.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.dict.remote.AgDictLocalDataSource;
import com.ixderio.common.dict.web.model.TownBean;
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
import java.util.List;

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
 * After login the dictionaries and the user's area tree are downloaded from the server and stored,
 * and read back from the device afterwards: labels by value, the areas below an area, the levels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AgDictRepositoryTest {

    /**
     * Restarted for every test by setUp and stopped in tearDown. One test stops it early so that
     * reads can only come from the device.
     */
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // With trampoline, blockingFirst and blockingForEach run the whole chain on the calling
        // thread, so results are ready as soon as the call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        context = RuntimeEnvironment.getApplication();
        // the store the application opens at start
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("dict-test-" + System.nanoTime() + ".realm").build());
        // the login singletons still hold the store of an earlier test: made afresh, as at a new
        // start of the app
        LoginManager.destroyInstance();
        // Both singletons are dropped together, so the next getInstance builds them against the
        // Realm opened above.
        LoginDataSource.destroyInstance();
        // Port 0 lets the system pick a free port; baseUrl then carries the actual port.
        server = StubServer.start(0);

        // the app builds every address from the server host
        String host = server.baseUrl();
        // Every address field is set before initUrl, because initUrl builds its URLs from these
        // fields.
        ServerIpAddressManger.GEOSERVER_LOGIN_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER__RISK_CENSUS_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER_MAP_IPADDRESS = host;
        ServerIpAddressManger.REAL_HOST = host;
        HouseUrlManager.initUrl(HouseUrlManager.DEFAULT_ENVIRONMENT, context);

        // Signing in is the last step, after the addresses exist, so every request the repository
        // makes carries a token.
        logIn("district", "Survey#2024", host);
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Signs the seeded user in at the SSO service and hands the session to LoginManager, which
     * sends its token with every request.
     */
    private void logIn(String loginName, String password, String host) throws Exception {
        // A password grant to the token endpoint, authenticated with basic client credentials.
        Request request = new Request.Builder()
                .url(host + "agcloud-sso/oauth/token")
                .header("Authorization", Credentials.basic("SSO_CLIENT_ID", "SSO_CLIENT_SECRET"))
                .post(new FormBody.Builder()
                        .add("grant_type", "password")
                        .add("username", loginName)
                        .add("password", password)
                        .build())
                .build();
        JsonObject token;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The token fields sit inside the "content" object of the response envelope.
            token = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("content");
        }
        // Only token_type and access_token are kept. generateHeader builds the Authorization
        // header from them for the current-user call.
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
            // Gson maps the "content" object of the current-user response onto User.
            user = new Gson().fromJson(content, User.class);
        }
        user.setAuthentication(authentication);
        LoginManager manager = LoginManager.getInstance();
        LoginSettings settings = new LoginSettings(host, "", false);
        // Settings and user are saved before autoLogin, which reads them back.
        manager.saveSettings(settings);
        manager.saveUser(user);
        // With trampoline, blockingFirst returns once autoLogin has emitted its first result.
        manager.autoLogin().blockingFirst();
    }

    @Test
    public void dictionariesAndAreasAreCachedAndReadOffline() {
        AgDictRepository repository = new AgDictRepository();
        // False before any download, so the true below comes from this test's download.
        assertFalse(repository.checkDict(context));

        // One entry, true, meaning the dictionaries were fetched and stored.
        List<Boolean> saved = repository.updateDicts(context).blockingFirst();
        assertEquals(1, saved.size());
        assertTrue(saved.get(0));
        assertTrue(repository.checkDict(context));
        // A successful store also records a positive update time.
        assertTrue(repository.getLastUpdataDictTime(context) > 0);

        List<String> done = new ArrayList<>();
        // initAreaDic emits inner observables; each one's first result is collected, and the
        // single true means the area tree was stored.
        repository.initAreaDic(context).blockingForEach(inner -> done.add(inner.blockingFirst()));
        assertEquals("[true]", done.toString());

        // read back from the device only
        server.stop();
        // A fresh local source reads only what is stored on the device, since the server is now
        // stopped.
        AgDictLocalDataSource local = new AgDictLocalDataSource();
        // Lookups work both ways: value to label and label to value.
        assertEquals("二级", local.getLabelByParentTypeCodeAndValue("bridge_facility_fhdj", "2"));
        assertEquals("4", local.getValueByParentTypeCodeAndLabel("bridge_facility_fhdj", "四级"));
        assertEquals(4, local.getDictItemByParentTypeCode("bridge_facility_fhdj").size());

        assertEquals("广东省", local.getProvinceLabelByValue("440000"));
        assertEquals("广州市", local.getCityLabelByValue("440100"));
        List<String> districts = new ArrayList<>();
        // Lists the districts stored under the city code.
        for (IDictItem item : local.getXzqdmIdByCity("440100")) {
            districts.add(item.getLabel());
        }
        assertTrue(districts.contains("海珠区") && districts.contains("天河区"));
        TownBean town = local.getTownByValue("440106001000");
        assertEquals("五山街道", town.getLabel());
        assertEquals("五山社区", town.getChildren().get(0).getLabel());
        assertEquals("五山社区", local.getVillageLabelByValue("440106001001"));

        // checkHasNextArea takes an area code and a level; a village code at level 5 has nothing
        // below it.
        assertTrue(local.checkHasNextArea("440100", 2));
        assertTrue(local.checkHasNextArea("440106", 3));
        assertFalse(local.checkHasNextArea("440106001001", 5));
        // An area code that was never downloaded gives null rather than a label.
        assertNull(local.getCityLabelByValue("110100"));
    }

    @Test
    public void anUnchangedAreaListJustLoadedIsNotLoadedAgain() {
        AgDictRepository repository = new AgDictRepository();
        List<String> done = new ArrayList<>();
        repository.initAreaDic(context).blockingForEach(inner -> done.add(inner.blockingFirst()));
        repository.initAreaDic(context).blockingForEach(inner -> done.add(inner.blockingFirst()));
        // The first call stores the area list (true); the immediate second call finds it unchanged
        // and skips the load (false).
        assertEquals("[true, false]", done.toString());
    }

    @Test
    public void unchangedDictionariesAreNotFetchedAndARefusedRequestKeepsTheStoredOnes() throws Exception {
        AgDictRepository repository = new AgDictRepository();
        // The first call fetches and stores the dictionaries.
        assertEquals("[true]", repository.updateDicts(context).blockingFirst().toString());
        long stored = repository.getLastUpdataDictTime(context);

        // nothing newer on the server: nothing is fetched or replaced
        assertEquals("[false]", repository.updateDicts(context).blockingFirst().toString());
        // An unchanged update time shows the second call replaced nothing.
        assertEquals(stored, repository.getLastUpdataDictTime(context));

        // the session ends: the refresh fails and the stored dictionaries stay
        Request exit = new Request.Builder()
                .url(server.baseUrl() + "agcloud-sso/exit")
                .header("Authorization", LoginManager.getInstance().getCurrentUser().getAuthentication().generateHeader())
                .build();
        // Ends the session on the server, so later requests with this token are refused.
        new OkHttpClient().newCall(exit).execute().close();
        try {
            // blockingFirst rethrows the refresh error as a RuntimeException.
            repository.updateDicts(context).blockingFirst();
            fail("a refused request must end the refresh with an error");
        } catch (RuntimeException expected) {
            // the login screen then tells the user, as checkDict still holds
        }
        // The failed refresh deleted nothing: checkDict still holds and a stored label is still
        // readable.
        assertTrue(repository.checkDict(context));
        assertEquals("一级", new AgDictLocalDataSource().getLabelByParentTypeCodeAndValue("bridge_facility_fhdj", "1"));
    }
}
