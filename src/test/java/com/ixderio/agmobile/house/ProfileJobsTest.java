/*
 * Covers the cases where the login answer sends the user to the profile form (SelfProActivity)
 * instead of home: a weak or expired password, or an incomplete profile. loginToProfile logs in
 * and builds the form from the intent the login started for a result. field finds a form row by
 * its title, and submit presses submit and confirms the question that follows. After a save the
 * form's result is fed back to the login so it can go on, and the server is asked directly which
 * password it now accepts.
 */
package com.ixderio.agmobile.house;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderio.common.mine.SelfProActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A weak or expired password, or an incomplete profile, sends the user from the login to the
 * profile form (SelfProActivity); saving it there leads to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class ProfileJobsTest {

    // Stub backend of the running test, set in setUp and stopped through StartChain in tearDown.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    /** Logs in and returns the profile form the login opened for a result. */
    private SelfProActivity loginToProfile(JSLoginActivity login, String account, String password) {
        StartChain.typeAndLogin(login, account, password);
        // Uses peek so the request stays queued; a test takes it later with
        // getNextStartedActivityForResult to return the form's result.
        StartChain.pump(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(login).peekNextStartedActivityForResult().intent;
        assertEquals(SelfProActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not start the requested activity, so the form is built here from the
        // same intent.
        SelfProActivity form = Robolectric.buildActivity(SelfProActivity.class, intent).setup().get();
        // The form's rows are built after setup, so this waits until the confirm-password row
        // exists.
        StartChain.pump(() -> field(form, "确认密码") != null);
        return form;
    }

    /** The text field of the form row with that title. */
    static EditText field(Activity form, String title) {
        ViewGroup rows = form.findViewById(R.id.ll_container);
        // Returns null when no row has that title or the rows are not built yet; loginToProfile's
        // wait depends on that null.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_name);
            // Rows without a title view are skipped.
            if (name != null && title.equals(name.getText().toString())) {
                return rows.getChildAt(i).findViewById(R.id.et_content);
            }
        }
        return null;
    }

    /** Presses submit and confirms the question that follows. */
    private static void submit(Activity form) {
        form.findViewById(R.id.btn_submit).performClick();
        // Waits until the confirmation dialog is showing before pressing its positive button.
        StartChain.pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void weakPasswordIsChangedInTheProfileFormBeforeTheHomeScreen() throws Exception {
        JSLoginActivity login = StartChain.launch();
        SelfProActivity form = loginToProfile(login, "weak", "survey123");
        assertEquals("密码强度弱，请重新修改密码！", ShadowToast.getTextOfLatestToast());
        assertEquals("弱密码丁", field(form, "姓名").getText().toString());

        field(form, "原密码").setText("survey123");
        field(form, "修改密码").setText("Strong#2025");
        field(form, "确认密码").setText("Strong#2025");
        submit(form);
        StartChain.pump(form::isFinishing);
        // The form ends with RESULT_OK after a successful save.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        // Returning RESULT_OK to the login's request is what lets the login go on to home.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, null);
        StartChain.next(login, HouseMainActivity.class);
        // the server now takes the new password (and asks about this device's session), not the old one
        assertEquals(3011, StartChain.signIn(server, "weak", "Strong#2025").get("code").getAsInt());
        assertEquals(401, StartChain.signIn(server, "weak", "survey123").get("code").getAsInt());
    }

    @Test
    public void passwordChangedInTheProfileIsTheOldOneOfTheNextChange() {
        SelfProActivity form = loginToProfile(StartChain.launch(), "weak", "survey123");
        field(form, "原密码").setText("survey123");
        field(form, "修改密码").setText("Strong#2025");
        field(form, "确认密码").setText("Strong#2025");
        submit(form);
        StartChain.pump(form::isFinishing);

        // the profile opened once more in the same session
        SelfProActivity again = Robolectric.buildActivity(SelfProActivity.class).setup().get();
        StartChain.pump(() -> field(again, "确认密码") != null);
        field(again, "原密码").setText("Strong#2025");
        field(again, "修改密码").setText("Strong#2026");
        field(again, "确认密码").setText("Strong#2026");
        submit(again);
        // The first form's success toast may still be the latest, so waiting for that text alone
        // would end at once; the wait ends when the form finishes or a different toast appears,
        // and the assertion then requires the success text.
        StartChain.pump(() -> again.isFinishing() || !"用户信息和密码修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户信息和密码修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    @Test
    public void expiredPasswordAndIncompleteProfileAlsoLeadToTheProfileForm() {
        loginToProfile(StartChain.launch(), "expired", StartChain.PASSWORD);
        assertEquals("当前密码已过期，请重新修改密码！", ShadowToast.getTextOfLatestToast());

        SelfProActivity form = loginToProfile(StartChain.launch(), "newbie", StartChain.PASSWORD);
        assertEquals("请先完善个人信息进行调查!", ShadowToast.getTextOfLatestToast());
        // The incomplete profile's ID number field is empty.
        assertEquals("", field(form, "身份证").getText().toString());
    }

    @Test
    public void profileFormRefusesAWeakNewPasswordAndAWrongOldOne() throws Exception {
        SelfProActivity form = loginToProfile(StartChain.launch(), "weak", "survey123");
        field(form, "原密码").setText("survey123");
        field(form, "修改密码").setText("password1");
        field(form, "确认密码").setText("password1");
        // Submits without confirming, because the weak new password is refused at once with a
        // toast and no dialog.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("新密码强度弱，重设新密码", ShadowToast.getTextOfLatestToast());

        field(form, "原密码").setText("survey124");
        field(form, "修改密码").setText("Strong#2025");
        field(form, "确认密码").setText("Strong#2025");
        // The wrong old password goes through to the server after the confirmation.
        submit(form);
        StartChain.pump(() -> "原密码错误请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
        // The refused change leaves the server without the new password.
        assertEquals(401, StartChain.signIn(server, "weak", "Strong#2025").get("code").getAsInt());
    }

    @Test
    public void clearedNewPasswordLetsTheProfileBeSavedWithoutAPasswordChange() throws Exception {
        SelfProActivity form = loginToProfile(StartChain.launch(), "expired", StartChain.PASSWORD);
        field(form, "原密码").setText(StartChain.PASSWORD);
        // Typing and then clearing the new password leaves the field empty, so only the profile is
        // saved.
        field(form, "修改密码").setText("weak");
        field(form, "修改密码").setText("");
        submit(form);
        StartChain.pump(form::isFinishing);
        assertEquals("用户信息修改成功!", ShadowToast.getTextOfLatestToast());
    }
}
