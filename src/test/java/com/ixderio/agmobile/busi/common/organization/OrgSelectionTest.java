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
import com.google.gson.reflect.TypeToken;
import com.ixderio.agmobile.busi.common.R;
import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.organization.model.OrgItem;
import com.ixderio.agmobile.busi.common.organization.view.OrgSelectionActivity;
import com.ixderio.agmobile.busi.common.organization.view.OrgSelectionEntry;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.common.lib.common.AppUtils;
import com.zhouyou.http.EasyHttp;
import com.sun.net.httpserver.HttpServer;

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

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Picking a user from the organisation tree (OrgSelectionActivity): the tree starts at the
 * logged-in user's organisation, an organisation opens its members, and confirm hands the pick
 * back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrgSelectionTest {

    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String body = query.contains("parentId=org1")
                    ? "[{\"id\":\"org2\",\"name\":\"Survey team\",\"type\":\"o\",\"pId\":\"org1\",\"parentType\":\"o\"},"
                    + "{\"id\":\"u1\",\"name\":\"Wang\",\"type\":\"u\",\"pId\":\"org1\",\"parentType\":\"o\"}]"
                    : "[{\"id\":\"u2\",\"name\":\"Li\",\"type\":\"u\",\"pId\":\"org2\",\"parentType\":\"o\"}]";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        EasyHttp.init(app);
        AppUtils.init(app);
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("busi-org-test.realm").build());
    }

    @After
    public void tearDown() {
        server.stop(0);
        RxJavaPlugins.reset();
    }

    @Test
    public void picksAUserFromTheOrganisationTree() {
        Application app = RuntimeEnvironment.getApplication();
        String serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        LoginManager.getInstance().saveSettings(new LoginSettings(serverUrl, serverUrl, false));
        User user = new Gson().fromJson("{\"userId\":\"1\",\"loginName\":\"zhang\",\"userName\":\"Zhang\","
                + "\"orgId\":\"org1\",\"orgName\":\"Census office\"}", User.class);
        user.setLastLoginTime(System.currentTimeMillis());
        LoginManager.getInstance().saveUser(user);

        Intent intent = new OrgSelectionEntry().mode(OrgSelectionEntry.Mode.SELECT).createIntent(app);
        ActivityController<OrgSelectionActivity> controller =
                Robolectric.buildActivity(OrgSelectionActivity.class, intent).setup();
        Activity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView members = activity.findViewById(R.id.rv_assignees);
        assertEquals(2, members.getAdapter().getItemCount());
        clickRow(members, 0);                       // open "Survey team"
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_indicators)).getAdapter().getItemCount());
        assertEquals(1, members.getAdapter().getItemCount());
        clickRow(members, 0);                       // pick "Li"
        assertTrue(((TextView) activity.findViewById(R.id.tv_selected)).getText().toString().endsWith("Li"));

        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<OrgItem> picked = new Gson().fromJson(shadowOf(activity).getResultIntent().getStringExtra("EXTRA_SELECTED"),
                new TypeToken<List<OrgItem>>() {
                }.getType());
        assertEquals("u2", picked.get(0).getId());
    }

    private static void clickRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.view_content).performClick();
    }
}
