/*
 * Checks that a licence file which cannot be read as a real licence is refused, and that the
 * refusal ends in a logout. Each round writes one content into the auth cache directory and
 * re-initialises AuthFileManager. It then starts AuthTaskService with every computation scheduler
 * swapped for a TestScheduler, so its timed check runs only when the test moves the clock. Last,
 * it opens the AuthDialogActivity that the service started and clicks its button to catch the
 * logout event on the default EventBus.
 */
package com.ixderio.agmobile.busi.common.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Dialog;

import com.ixderio.agmobile.busi.common.R;
import com.ixderio.agmobile.common.lib.file.FilePathUtil;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The licence check as HouseMainActivity.checkAuth starts it: without a licence file that
 * decrypts, the licence is refused and the user is logged out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenceCheckTest {

    /**
     * Records every String posted on the default EventBus while it is registered, so the test can
     * read the first one after the click.
     */
    public static class LogoutListener {
        final List<String> events = new ArrayList<>();

        @Subscribe
        public void on(String event) {
            events.add(event);
        }
    }

    @After
    public void tearDown() {
        // Removes the scheduler hook set in the test, so the TestScheduler does not carry over
        // into other tests in the same JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void licenceIsRefusedWithoutAValidLicenceFile() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Must be set before the service is created so that its timed work lands on this clock;
        // the clock never moves unless the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Application app = RuntimeEnvironment.getApplication();
        String authDir = new FilePathUtil(app).getAuthCachePath();

        // no licence file at all: nothing to check, HouseMainActivity has to download one
        AuthFileManager.init(authDir);
        assertFalse(AuthFileManager.getInstance().getIsAccessible());

        // a forged licence (plain JSON for any device, never expiring) and a damaged one
        String[] forged = {"{\"imei\":\"\",\"start\":0,\"end\":4102444800000,\"days\":36500}", "not a licence"};
        // Both contents are written under the same file name, so each round overwrites the file
        // left by the one before.
        for (String content : forged) {
            try (FileOutputStream out = new FileOutputStream(new File(authDir, "augur_auth"))) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
            AuthFileManager.init(authDir);
            // Accessibility is true for both contents, even the damaged one, so it does not accept
            // a licence by itself; the refusal is expected from the service's check.
            assertTrue(AuthFileManager.getInstance().getIsAccessible());

            ServiceController<AuthTaskService> service =
                    Robolectric.buildService(AuthTaskService.class).create().startCommand(0, 1);
            // Two seconds on the test clock is enough to run the service's first check; until then
            // nothing scheduled on the computation scheduler has run.
            clock.advanceTimeBy(2, TimeUnit.SECONDS);

            Intent dialogIntent = shadowOf(app).getNextStartedActivity();
            assertEquals(AuthDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
            // Falls back to 0 if the extra is missing, so the assert also fails when no state was
            // passed.
            assertEquals(AuthDialogActivity.LOSE_EFFICACY, dialogIntent.getIntExtra(CommonConstants.EXTRA_STATE, 0));
            // the check stops at the first refusal
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            // getNextStartedActivity takes started intents off in order, so null here means no
            // second activity was started in the ten further seconds.
            assertEquals(null, shadowOf(app).getNextStartedActivity());

            // the dialog's only button logs the user out
            LogoutListener listener = new LogoutListener();
            EventBus.getDefault().register(listener);
            // setup drives the activity through create, start and resume, which is when its dialog
            // is shown and becomes ShadowDialog's latest.
            ActivityController<AuthDialogActivity> dialogActivity =
                    Robolectric.buildActivity(AuthDialogActivity.class, dialogIntent).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.btn_confirm).performClick();
            assertEquals(CommonConstants.LOGOUT, listener.events.get(0));
            assertTrue(dialogActivity.get().isFinishing());
            EventBus.getDefault().unregister(listener);
            // Each round destroys its service before the file is overwritten for the next content.
            service.destroy();
        }
    }
}
