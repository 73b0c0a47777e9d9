/*
 * Drives the login screen end to end under Robolectric against the StubServer that setUp gets from
 * StartChain.start and tearDown hands back to StartChain.stop. Each test reaches the screen
 * through StartChain helpers that launch the app, type credentials, press login and step to the
 * next activity. It then checks views, toasts, dialogs and the singletons the login fills
 * (LoginManager, HouseUrlManager, UserConstant). Several tests call LoginManager.destroyInstance
 * or StartChain.newProcess between steps to stand for the next app start. Some change the stub
 * server first, by publishing a version or signing in from another device, before the app talks to
 * it.
 */
package com.ixderio.agmobile.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.common.lib.sp.SharedPreferencesUtil;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.UserConstant;
import com.ixderio.common.common.util.MD5Util;
import com.ixderio.common.dict.remote.AgDictLocalDataSource;
import com.ixderio.agmobile.common.view.combineview.IDictItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The login screen as a user meets it after the splash: the online login with the remembered
 * password, the list of earlier users and the auto-login of the next start; the offline login; the
 * single session (confirm to sign the other device out, or be signed out by it); the version gate;
 * the organisation picker; and the refusal of a wrong password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class LoginJobsTest {

    // Stub backend of the running test, set in setUp and passed back to StartChain.stop in
    // tearDown.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    @Test
    public void splashOpensTheLoginScreen() {
        // launch returns the login activity the splash opened, before anything is typed.
        JSLoginActivity login = StartChain.launch();
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_settings).getVisibility());
        // An empty account field shows no earlier user was remembered on a fresh start.
        assertEquals("", ((TextView) login.findViewById(R.id.at_account)).getText().toString());
        // With both fields empty the login button starts disabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void splashLeftDuringItsWaitOpensTheLoginScreenOnlyWhenShownAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the splash through create, start and resume, so its wait has begun before
        // it is paused.
        ActivityController<LaunchActivity> splash = Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        // the user leaves the splash (back or home) before its two seconds are over
        splash.pause().stop();
        // Sleeps past the splash's two-second wait, so its timer has had the chance to fire while
        // the splash is stopped.
        Thread.sleep(2500);
        // The condition holds at once, so this only lets pending work run without waiting on
        // anything in particular.
        StartChain.pump(() -> true);
        // Nothing was started while the splash was stopped.
        assertNull(shadowOf(app).getNextStartedActivity());
        // and comes back to it
        splash.restart().resume();
        // Only the return to the foreground leads on to the login screen.
        StartChain.next(splash.get(), JSLoginActivity.class);
    }

    @Test
    public void loginRemembersThePasswordAndLogsInByItselfOnTheNextStart() {
        // The screen finishing shows it handed over to the home screen after the remembered login.
        JSLoginActivity login = StartChain.loginToHomeRemembered("survey");
        assertTrue(login.isFinishing());

        // the next start of the app, in a new process (no role flag set; survey's one was isSurvey):
        // the last user is filled in and logged in without typing, to the role's home menu
        StartChain.newProcess();
        JSLoginActivity again = StartChain.launch();
        // The remembered account, password and checkbox are all restored on the new start.
        assertEquals("survey", ((TextView) again.findViewById(R.id.at_account)).getText().toString());
        assertEquals(StartChain.PASSWORD, ((TextView) again.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_password)).isChecked());
        AutoCompleteTextView account = again.findViewById(R.id.at_account);
        // The account box's drop-down holds exactly one earlier user, the one just logged in.
        assertEquals(1, account.getAdapter().getCount());
        assertEquals("survey", ((User) account.getAdapter().getItem(0)).getLoginName());
        // Reaching HouseMainActivity without a click is the auto-login, and its menu must show the
        // survey role's entry.
        assertNotNull(StartChain.menuItem(StartChain.next(again, HouseMainActivity.class), "房屋调查"));
    }

    @Test
    public void dictionariesAndTheAreaTreeFetchedAtLoginAreReadWithoutTheServer() {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        // The server is stopped, so everything below can only come from what the login stored on
        // the device.
        server.stop();

        AgDictLocalDataSource local = new AgDictLocalDataSource();
        assertEquals("二级", local.getLabelByParentTypeCodeAndValue("bridge_facility_fhdj", "2"));
        List<String> districts = new ArrayList<>();
        // Lists the district labels stored under city code 440100.
        for (IDictItem district : local.getXzqdmIdByCity("440100")) {
            districts.add(district.getLabel());
        }
        assertTrue(districts.contains("天河区"));
        assertEquals("五山社区", local.getTownByValue("440106001000").getChildren().get(0).getLabel());
        assertTrue(local.checkHasNextArea("440106", 3));
    }

    @Test
    public void sharedLoginStoreGivesTheDeviceIdOfTheApp() {
        // A LoginDataSource built on the application and the shared instance must report the same
        // device id.
        CharSequence deviceId = new LoginDataSource(RuntimeEnvironment.getApplication()).getDeviceId();
        assertEquals(deviceId, LoginDataSource.getInstance().getDeviceId());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        JSLoginActivity login = StartChain.launch();
        StartChain.typeAndLogin(login, "survey", "Wrong#2024");
        // The login button becomes enabled again once the refused attempt has been handled, which
        // is the point to read the toast.
        StartChain.pump(() -> login.findViewById(R.id.btn_login).isEnabled());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves no session behind.
        assertFalse(LoginManager.getInstance().isLogin());
    }

    @Test
    public void loginScreenLeftBeforeTheAnswerOpensNothing() {
        // The intent names HouseMainActivity as the screen to open after a successful login.
        Intent intent = JSLoginActivity.getIntent(RuntimeEnvironment.getApplication(), HouseMainActivity.class);
        ActivityController<JSLoginActivity> screen = Robolectric.buildActivity(JSLoginActivity.class, intent).setup();
        JSLoginActivity login = screen.get();
        ((TextView) login.findViewById(R.id.at_account)).setText("survey");
        ((TextView) login.findViewById(R.id.et_password)).setText(StartChain.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // the user leaves before the answer reaches the screen
        screen.pause().stop().destroy();
        StartChain.pump(() -> true);
        // No activity is started by an answer that reaches a destroyed screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedUserLogsInOfflineButADangerInvestigatorMayNot() {
        // Both users are logged in online first, which stores them on the device for the offline
        // login below.
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        StartChain.loginToHome("screen", StartChain.PASSWORD);

        // the next start, without network
        LoginManager.destroyInstance();
        StartChain.setOnline(false);
        JSLoginActivity login = StartChain.launch();
        StartChain.typeAndLogin(login, "survey", StartChain.PASSWORD);
        StartChain.next(login, HouseMainActivity.class);
        // The survey user got in from the stored data, flagged as an offline login.
        assertTrue(LoginManager.getInstance().isLoginOffline());
        // the profile's old-password check reads a hash of the password, not the password
        assertEquals(MD5Util.Md5Encrypt(StartChain.PASSWORD),
                new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).getString("userPassWord", ""));

        LoginManager.destroyInstance();
        JSLoginActivity danger = StartChain.launch();
        StartChain.typeAndLogin(danger, "screen", StartChain.PASSWORD);
        // The re-enabled button marks the refusal, read from the latest toast.
        StartChain.pump(() -> danger.findViewById(R.id.btn_login).isEnabled());
        assertEquals("当前登录角色不支持离线登录，请连接网络后重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(danger).getNextStartedActivity());
    }

    @Test
    public void userSignedInElsewhereConfirmsAndTheLoginGoesOn() throws Exception {
        // Creates a session on the server for the same account and keeps its token to check it
        // afterwards.
        String otherToken = StartChain.signInElsewhere(server, "survey", StartChain.PASSWORD);
        JSLoginActivity login = StartChain.launch();
        StartChain.typeAndLogin(login, "survey", StartChain.PASSWORD);

        // The server's report of the other session shows up as a confirmation dialog before any
        // screen change.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("该账号已在其他设备登录，继续登录将使其下线，是否继续？", StartChain.text(confirm, android.R.id.message));
        // button1 is the dialog's positive button; pressing it lets the login go on.
        confirm.findViewById(android.R.id.button1).performClick();
        StartChain.next(login, HouseMainActivity.class);
        // the other device has been signed out
        assertEquals(4096, StartChain.currentUserCode(server, otherToken));
    }

    @Test
    public void newerVersionOnTheServerStopsTheLoginAndOffersTheUpdate() {
        // Publishes 310003 for the survey app while the package keeps its own version code.
        server.store().publishVersion("surveyApp", "310003");
        JSLoginActivity login = StartChain.launch();
        StartChain.typeAndLogin(login, "survey", StartChain.PASSWORD);
        // The re-enabled button marks that the attempt ended, here at the version check.
        StartChain.pump(() -> login.findViewById(R.id.btn_login).isEnabled());

        assertNull(shadowOf(login).getNextStartedActivity());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // The update dialog's positive button offers the update.
        assertEquals("立即更新", StartChain.text(update, android.R.id.button1));
    }

    @Test
    public void appUpdatedToThePublishedVersionLogsInWithoutTheUpdate() {
        server.store().publishVersion("surveyApp", "310003");
        Application app = RuntimeEnvironment.getApplication();
        // Raises the package's version code in Robolectric's package manager to the published one,
        // so the version check finds nothing newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(310003);
        JSLoginActivity login = StartChain.launch();
        StartChain.typeAndLogin(login, "survey", StartChain.PASSWORD);
        StartChain.next(login, HouseMainActivity.class);
    }

    @Test
    public void userOfTwoOrganisationsPicksOne() {
        // its 天河区 organisation gets the QG_ forms, 海珠区 (a 市点区县) the plain ones
        for (int chosen = 0; chosen < 2; chosen++) {
            // Each pass starts from no LoginManager instance, so the second login is not skipped
            // as already done.
            LoginManager.destroyInstance();
            JSLoginActivity login = StartChain.launch();
            StartChain.typeAndLogin(login, "twoorg", StartChain.PASSWORD);
            // The picker list only exists once the server's answer listing the two organisations
            // has been handled.
            StartChain.pump(() -> login.findViewById(R.id.rv_organization) != null);
            RecyclerView organisations = login.findViewById(R.id.rv_organization);
            // A RecyclerView creates its row views only during layout, so without this measure and
            // layout getChildCount would stay 0.
            organisations.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            organisations.layout(0, 0, 480, 800);
            assertEquals(2, organisations.getChildCount());
            View second = organisations.getChildAt(1);
            assertEquals("海珠区普查办", ((TextView) second.findViewById(R.id.tv_name)).getText().toString());

            organisations.getChildAt(chosen).performClick();
            StartChain.next(login, HouseMainActivity.class);
            // Pass 0 (天河区) must leave IS_COUNTRY_FORM true and pass 1 (海珠区) false.
            assertEquals(chosen == 0, HouseUrlManager.IS_COUNTRY_FORM);
        }
        // After the loop the last choice was index 1, so the current user belongs to 海珠区 with code
        // 440105.
        User user = LoginManager.getInstance().getCurrentUser();
        assertEquals("org-hz", user.getOrgId());
        assertEquals("海珠区普查办", user.getOrganizations().get(0).getOrgName());
        assertEquals("440105", UserConstant.unitGbSysCode);
    }

    @Test
    public void sessionEndedByASignInElsewhereReturnsToTheLoginWithTheServersMessage() throws Exception {
        // startNext gives the controller of the home screen, so its lifecycle can be driven below.
        ActivityController<HouseMainActivity> home = StartChain.startNext(StartChain.launchAndLogin("survey"), HouseMainActivity.class);
        JsonObject asked = StartChain.signIn(server, "survey", StartChain.PASSWORD);
        // The first sign-in answers with a message holding JSON whose "second" field is the random
        // code the server expects back.
        String randomCode = JsonParser.parseString(asked.get("message").getAsString()).getAsJsonObject().get("second").getAsString();
        // Sending the random code completes the other sign-in, which ends the app's session on the
        // server.
        assertEquals(200, StartChain.signIn(server, "survey", StartChain.PASSWORD, randomCode).get("code").getAsInt());

        // back in the app, its next request finds the session ended
        home.pause().stop().restart().start().resume();
        // Waits until the app has noticed and dropped its login.
        StartChain.pump(() -> !LoginManager.getInstance().isLogin());
        StartChain.launch();
        // The next launch of the login screen shows the server's message.
        assertEquals("账号已在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast());
    }
}
