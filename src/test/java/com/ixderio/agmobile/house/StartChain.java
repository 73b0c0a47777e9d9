package com.ixderio.agmobile.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.common.lib.database.CommonSynDao;
import com.ixderio.agmobile.common.lib.permission.PermissionUtil;
import com.ixderio.agmobile.house.appStatus.AppStatus;
import com.ixderio.agmobile.house.appStatus.AppStatusManager;
import com.ixderio.agmobile.house.task.util.MyTaskManager;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.offline.model.ExpandSynDao2;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * The start as a user goes through it, for the tests of every part: the stub server, the app
 * pointed at it through the login settings, the splash, the login screen and the login of a
 * seeded user (password "Survey#2024" unless the seed says otherwise).
 */
public final class StartChain {

    public static final String PASSWORD = "Survey#2024";

    private StartChain() {
    }

    /**
     * Starts the stub server, grants the permissions the app asks for (as the user would), and
     * points the app at the server through the login settings' server address. Network requests
     * run on the calling thread; the main looper is idled by {@link #pump}.
     */
    public static StubServer start() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        PermissionUtil.destroy();
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_RECYCLE);
        HouseUrlManager.OFFLINE = false;
        HouseUrlManager.ISINIT = false;
        UserConstant.isDanger_Check = false;
        // a fresh device: what earlier tests of this JVM left in the app's stores (the users and
        // settings in Realm, the offline records in SQLite) goes, as the app's own clear does it
        new CommonSynDao().clearDatabase();
        new ExpandSynDao2<>().clearDatabase();
        // a new start of the app holds no chosen task (the lists ask for the task's records only)
        MyTaskManager.getInstance().close();
        // a new start of the app holds none of the extras screens handed on through IntentLike
        IntentLike.getClearIntentLike();
        com.ixderio.agmobile.house.utils.IntentLike.getClearIntentLike();
        // the screens earlier tests left open stop listening to the app's events (refresh events
        // made them reload and ask this test's server), as they would once destroyed
        EventBus bus = EventBus.getDefault();
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StubServer server = StubServer.start(0);
        String url = server.baseUrl();
        LoginManager.getInstance().saveSettings(new LoginSettings(url, url, false));
        return server;
    }

    public static void stop(StubServer server) {
        server.stop();
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Takes the device off the network (or back on). */
    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(cm).setDefaultNetworkActive(true);
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Runs what is posted to the main thread until the condition holds (at most 20 s). */
    public static void pump(BooleanSupplier until) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The next screen the activity started, which must be of the given class, built and shown.
     */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        return startNext(from, expected).get();
    }

    /** As {@link #next}, giving the screen's controller (to take it through its lifecycle). */
    public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
        pump(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The splash from the launcher intent, which opens the login screen after two seconds. */
    public static JSLoginActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the previous run opened
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        return next(splash.get(), JSLoginActivity.class);
    }

    /** Types the account and password and presses the login button. */
    public static void typeAndLogin(JSLoginActivity login, String account, String password) {
        ((TextView) login.findViewById(R.id.at_account)).setText(account);
        ((TextView) login.findViewById(R.id.et_password)).setText(password);
        View button = login.findViewById(R.id.btn_login);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the launcher through the login of a seeded user; gives the login screen. */
    public static JSLoginActivity launchAndLogin(String account) {
        JSLoginActivity login = launch();
        typeAndLogin(login, account, PASSWORD);
        return login;
    }

    /** From the launcher through the login of a seeded user to the home screen. */
    public static HouseMainActivity loginToHome(String account, String password) {
        JSLoginActivity login = launch();
        typeAndLogin(login, account, password);
        return next(login, HouseMainActivity.class);
    }

    /**
     * From the launcher through the login of a seeded user with 记住密码 and 自动登录 ticked, to the
     * home screen; gives the login screen.
     */
    public static JSLoginActivity loginToHomeRemembered(String account) {
        JSLoginActivity login = launch();
        login.findViewById(R.id.ll_remember_password).performClick();
        login.findViewById(R.id.ll_auto_login).performClick();
        typeAndLogin(login, account, PASSWORD);
        next(login, HouseMainActivity.class);
        return login;
    }

    /** The next start of the app is in a new process: the user's values are back at their declared ones. */
    public static void newProcess() {
        LoginManager.destroyInstance();
        UserConstant.isSurvey = false;
        UserConstant.orgRank = "3";
        UserConstant.unitGbSysCode = "";
    }

    /** Taps the home menu's item of that name (on the census tab where the user has two). */
    public static void tapMenu(HouseMainActivity home, String name) {
        View censusTab = home.findViewById(R.id.rl_fp_btn);
        if (censusTab != null && censusTab.isShown()) {
            censusTab.performClick();
            pump(() -> true);
        }
        View item = menuItem(home, name);
        if (item == null) {
            throw new AssertionError(name + " is not in the menu");
        }
        item.performClick();
    }

    /** The item of that name in the home menu the shown tab holds, or null. */
    public static View menuItem(HouseMainActivity home, String name) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MenuFragment && !fragment.isHidden()) {
                ViewGroup menu = fragment.getView().findViewById(R.id.shortcut_menu);
                for (int r = 0; r < menu.getChildCount(); r++) {
                    ViewGroup row = (ViewGroup) menu.getChildAt(r);
                    for (int c = 0; c < row.getChildCount(); c++) {
                        View item = row.getChildAt(c);
                        if (name.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                            return item;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Signs the user in on another device (as its app would), giving that device's token. */
    public static String signInElsewhere(StubServer server, String account, String password) throws Exception {
        return signIn(server, account, password).getAsJsonObject("content").get("access_token").getAsString();
    }

    /**
     * The server's answer to a sign-in on another device: code 200 with the token, 401 for a wrong
     * password, 3011 while the account is signed in here.
     */
    public static JsonObject signIn(StubServer server, String account, String password) throws Exception {
        return signIn(server, account, password, "");
    }

    /** As {@link #signIn}, confirming with the one-time code of a 3011 answer that ends the other sessions. */
    public static JsonObject signIn(StubServer server, String account, String password, String randomCode) throws Exception {
        Request request = new Request.Builder()
                .url(server.baseUrl() + "agcloud-sso/oauth/token")
                .header("Authorization", Credentials.basic("SSO_CLIENT_ID", "SSO_CLIENT_SECRET"))
                .post(new FormBody.Builder().add("grant_type", "password").add("username", account)
                        .add("password", password).add("deviceId", "another-device").add("randomCode", randomCode).build())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The code the server answers a token's holder with (200 while the session lives). */
    public static int currentUserCode(StubServer server, String token) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "agcloud-sso/currentUser")
                .header("Authorization", "bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("code").getAsInt();
        }
    }

    /** The text a dialog shows in the view with that id. */
    public static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
