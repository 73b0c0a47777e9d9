/*
 * The start command's host (not a test of the app): plays Android and the user for one start of
 * the app under Robolectric. It starts the stub backend (stubs/server), provisions the app's login
 * settings with the backend's address, grants the permissions the app asks for, creates
 * HouseApplication and starts LaunchActivity from the launcher intent, then starts every screen
 * the app asks for and prints what each shows. Given a seeded user's name and password it types
 * them into the login screen and presses the login button.
 *
 *   mvn -B -ntp -Pstart test -Dstart.user=survey -Dstart.password='Survey#2024'
 *
 * Without start.user it stops at the login screen. start.port picks the backend's port (a free
 * one by default).
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.house.JSLoginActivity;
import com.ixderio.agmobile.house.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class StartApp {

    /** How long the host waits for the app to open its next screen. */
    private static final long WAIT_MS = 15000;

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(Integer.getInteger("start.port", 0));
        try {
            run(server, System.getProperty("start.user"), System.getProperty("start.password", ""));
        } finally {
            server.stop();
        }
    }

    private void run(StubServer server, String user, String password) {
        System.out.println("[host] stub backend at " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[host] application " + app.getClass().getName());
        // the installation is set up for this backend: the login settings' server address
        LoginManager.getInstance().saveSettings(new LoginSettings(server.baseUrl(), "", false));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = show(Robolectric.buildActivity(classOf(launcher), launcher).setup().get());
        screen = follow(screen);
        if (!(screen instanceof JSLoginActivity) || user == null) {
            return;
        }
        System.out.println("[host] the user types " + user + " and presses 登录");
        ((TextView) screen.findViewById(R.id.at_account)).setText(user);
        ((TextView) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        while (screen != null) {
            screen = follow(screen);
        }
    }

    /**
     * Waits until the screen opens another, then starts and shows that one; on no new screen it
     * prints the dialogs and messages left on this one and gives null.
     */
    private Activity follow(Activity screen) {
        long end = System.currentTimeMillis() + WAIT_MS;
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            printToasts();
            if (System.currentTimeMillis() > end) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing() && ownerOf(dialog) == screen) {
                    System.out.println("[app] dialog:");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
                printToasts();
                return null;
            }
            pause();
        }
        printToasts();
        return show(Robolectric.buildActivity(classOf(next), next).setup().get());
    }

    private Activity show(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[app] screen " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    private static Activity ownerOf(Dialog dialog) {
        android.content.Context context = dialog.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible views, in screen order. */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("[app] " + indent + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("[app] " + indent + "(" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private int toasts;

    /** The message the app showed last, if it showed one since the last look. */
    private void printToasts() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[app] message: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
