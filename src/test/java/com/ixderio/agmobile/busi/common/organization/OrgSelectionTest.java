/*
 * Tests picking one user from the organisation tree against a local stub server, with real HTTP
 * and a real Realm store. setUp starts the stub and initialises the HTTP client, app utils and
 * Realm, and it makes the login singletons afresh. The test first logs in through the stub's SSO
 * endpoints and stores the user and server settings through LoginManager. It then opens
 * OrgSelectionActivity in select mode, clicks through the member list and reads the JSON list of
 * picks from the result intent. IO work is made to run on the calling thread, so the screen's
 * requests finish before the lists are checked.
 */
package com.ixderio.agmobile.busi.common.organization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.ixderio.agmobile.busi.common.R;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.busi.common.organization.model.OrgItem;
import com.ixderio.agmobile.busi.common.organization.view.OrgSelectionActivity;
import com.ixderio.agmobile.busi.common.organization.view.OrgSelectionEntry;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.zhouyou.http.EasyHttp;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

/**
 * Picking a user from the organisation tree (OrgSelectionActivity): the tree starts at the
 * logged-in user's organisation, an organisation opens its members, and confirm hands the pick
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrgSelectionTest {

    /**
     * A new stub per test, started in setUp and stopped in tearDown; its baseUrl serves as both
     * the SSO and the app server address.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Trampoline runs IO work on the calling thread, so requests started by the activity have
        // completed by the time the main looper has been idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        EasyHttp.init(app);
        AppUtils.init(app);
        // Gives this test a Realm file of its own name rather than the default one.
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("busi-org-test.realm").build());
        // the login singletons still hold the store of an earlier test: made afresh, as at a new
        // start of the app
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
    }

    @After
    public void tearDown() {
        // The server is stopped and the RxJava hooks reset after every test, whether or not it
        // passed.
        server.stop();
        RxJavaPlugins.reset();
    }

    @Test
    public void picksAUserFromTheOrganisationTree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        logIn("survey", "Survey#2024");

        // The mode set here is read back below from the arguments of the fragment tagged "1".
        Intent intent = new OrgSelectionEntry().mode(OrgSelectionEntry.Mode.SELECT).createIntent(app);
        ActivityController<OrgSelectionActivity> controller =
                Robolectric.buildActivity(OrgSelectionActivity.class, intent).setup();
        Activity activity = controller.get();
        // Runs the tasks posted to the main looper during setup, such as the tree's first load,
        // before any list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the screen opens in the mode the caller asked for
        assertEquals(OrgSelectionEntry.Mode.SELECT, controller.get().getSupportFragmentManager().findFragmentByTag("1")
                .getArguments().getInt("EXTRA_MODE", OrgSelectionEntry.Mode.READ));

        // The expected counts come from the organisation data the stub server returns for the
        // logged-in user.
        RecyclerView members = activity.findViewById(R.id.rv_assignees);
        // 天河区普查办: the 五山街道 group, then its eleven users
        assertEquals(12, members.getAdapter().getItemCount());
        // clickRow lays the list out before clicking; a row outside the 480x800 area would have no
        // view holder.
        clickRow(members, 0);                       // open 五山街道普查组
        shadowOf(Looper.getMainLooper()).idle();
        // After the group is opened, the indicator list has two entries and the member list only
        // the group's one user.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_indicators)).getAdapter().getItemCount());
        assertEquals(1, members.getAdapter().getItemCount());
        clickRow(members, 0);                       // pick 排查员庚
        assertTrue(((TextView) activity.findViewById(R.id.tv_selected)).getText().toString().endsWith("排查员庚"));

        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // EXTRA_SELECTED holds a JSON array, decoded with a TypeToken because the element type of
        // a generic List is otherwise lost.
        List<OrgItem> picked = new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("EXTRA_SELECTED"),
                new TypeToken<List<OrgItem>>() {
                }.getType());
        assertEquals("u-screen", picked.get(0).getId());
    }

    /**
     * Signs in at the stub's SSO as the login screen does (token, then the current user), keeps
     * the user as a login would, and lets the app's auto-login take it up (server address and
     * token header of every request).
     */
    private void logIn(String loginName, String password) throws Exception {
        // A plain OkHttpClient talks to the stub directly, outside the app's EasyHttp setup.
        OkHttpClient http = new OkHttpClient();
        // Password grant with the client id and secret as basic auth; content() unwraps the
        // reply's "content" object, from which the access token is read.
        JsonObject token = content(http, new Request.Builder().url(server.baseUrl() + "agcloud-sso/oauth/token")
                .header("Authorization", Credentials.basic("SSO_CLIENT_ID", "SSO_CLIENT_SECRET"))
                .post(new FormBody.Builder().add("grant_type", "password")
                        .add("username", loginName).add("password", password).build()).build());
        JsonObject current = content(http, new Request.Builder().url(server.baseUrl() + "agcloud-sso/currentUser")
                .header("Authorization", "bearer " + token.get("access_token").getAsString()).build());
        // Only fields marked @Expose are read from the token reply into Authentication.
        Authentication authentication = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                .fromJson(token, Authentication.class);
        // The access time is set to now, so the token's age counts from this login.
        authentication.setAccessTime(System.currentTimeMillis());
        User user = new Gson().fromJson(current, User.class);
        user.setAuthentication(authentication);
        LoginManager.getInstance().saveSettings(new LoginSettings(server.baseUrl(), server.baseUrl(), false));
        // The user is saved only after the settings, with its Authentication attached, so
        // autoLogin below finds both.
        LoginManager.getInstance().saveUser(user);
        // blockingFirst waits for autoLogin's first item, or throws its error, so the activity is
        // never opened before auto-login has run.
        LoginManager.getInstance().autoLogin().blockingFirst();
    }

    /**
     * Executes the call on the test thread and parses the body as a JSON object; Gson's
     * getAsJsonObject returns null when there is no "content" member.
     */
    private static JsonObject content(OkHttpClient http, Request request) throws Exception {
        String body = http.newCall(request).execute().body().string();
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("content");
    }

    /**
     * A RecyclerView only creates view holders once it has been measured and laid out, so without
     * these steps findViewHolderForAdapterPosition would return null.
     */
    private static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_content).performClick();
    }
}
