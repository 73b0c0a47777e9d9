/*
 * Runs AgFormActivity against a local StubServer under Robolectric. setUp sends io work to the
 * trampoline and computation work to a TestScheduler, points the server addresses at the stub, and
 * signs in through its SSO endpoints so LoginManager holds a user. Each test then loads the
 * dictionaries, opens a form by code and works its widgets through mFormPresenter; widgets appear
 * only after the test clock is advanced past a dictionary load. tearDown drops the login
 * singletons and the global Rx hooks so the next test starts over.
 */
package com.ixderio.common.common.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixderio.agmobile.busi.bpm.BpmInjection;
import com.ixderio.agmobile.busi.bpm.record.model.FormRecord;
import com.ixderio.agmobile.busi.bpm.record.source.IRecordRepository;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.busi.common.login.model.Authentication;
import com.ixderio.agmobile.busi.common.login.model.LoginSettings;
import com.ixderio.agmobile.busi.common.login.model.User;
import com.ixderio.agmobile.busi.common.login.source.LoginDataSource;
import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.agmobile.common.view.combineview.IDictItem;
import com.ixderio.common.R;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;
import com.ixderio.common.common.manager.ServerIpAddressManger;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;
import com.ixderio.common.dict.AgDictRepository;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.realm.RealmConfiguration;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

/**
 * A survey form is opened by its code in AgFormActivity, which waits for the dictionaries, builds
 * the form from AgFormConfig and shows its widgets; it is filled and saved, checked, and its
 * linkage rules show and hide fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FormJobsTest {

    /**
     * Started on port 0, so a free port is taken; its base URL is the host for every address set
     * in setUp and for the login calls.
     */
    private StubServer server;
    private Context context;
    /**
     * Computation work waits on this clock until advanceTimeBy is called, which lets a test look
     * at the form before and after the dictionaries arrive.
     */
    private TestScheduler clock;

    @Before
    public void setUp() throws Exception {
        clock = new TestScheduler();
        // Io work runs at once on the calling thread, so the repository and download streams
        // finish inside subscribe or blockingFirst.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the store the application opens at start
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("form-test-" + System.nanoTime() + ".realm").build());
        server = StubServer.start(0);
        String host = server.baseUrl();
        ServerIpAddressManger.GEOSERVER_LOGIN_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER__RISK_CENSUS_IPADDRESS = host;
        ServerIpAddressManger.GEOSERVER_MAP_IPADDRESS = host;
        ServerIpAddressManger.REAL_HOST = host;
        HouseUrlManager.initUrl(HouseUrlManager.DEFAULT_ENVIRONMENT, context);
        // The user and password the stub accepts; the session they yield is what the record and
        // dictionary code later read from LoginManager.
        logIn("district", "Survey#2024", host);
        // Set to false after signing in, so the dictionaries count as not prepared until
        // loadDictionaries reports its loads.
        HouseUrlManager.DICTPREPARE = false;
    }

    @After
    public void tearDown() {
        // the next test signs in again on its own store
        LoginManager.destroyInstance();
        LoginDataSource.destroyInstance();
        server.stop();
        // RxJavaPlugins and RxAndroidPlugins are global, so without a reset the trampoline and the
        // stalled test clock would carry into later test classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /** Signs the seeded user in at the SSO service and hands the session to LoginManager. */
    private void logIn(String loginName, String password, String host) throws Exception {
        // OAuth2 password grant: the client id and secret go as HTTP Basic auth, and the user name
        // and password go as form fields.
        Request request = new Request.Builder()
                .url(host + "agcloud-sso/oauth/token")
                .header("Authorization", Credentials.basic("SSO_CLIENT_ID", "SSO_CLIENT_SECRET"))
                .post(new FormBody.Builder().add("grant_type", "password")
                        .add("username", loginName).add("password", password).build())
                .build();
        JsonObject token;
        // try-with-resources closes the response; the token fields sit inside the reply's content
        // object, not at its top level.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            token = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("content");
        }
        Authentication authentication = new Authentication();
        authentication.setTokenType(token.get("token_type").getAsString());
        // Only the token type and access token are kept; generateHeader turns them into the
        // Authorization value for the currentUser call.
        authentication.setAccessToken(token.get("access_token").getAsString());
        Request current = new Request.Builder().url(host + "agcloud-sso/currentUser")
                .header("Authorization", authentication.generateHeader()).build();
        User user;
        try (Response response = new OkHttpClient().newCall(current).execute()) {
            JsonObject content = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("content");
            user = new Gson().fromJson(content, User.class);
        }
        // The token is attached before saveUser so the saved user carries the session.
        user.setAuthentication(authentication);
        LoginManager manager = LoginManager.getInstance();
        manager.saveSettings(new LoginSettings(host, "", false));
        manager.saveUser(user);
        // blockingFirst waits for the first item autoLogin emits, so setUp goes on only after
        // that.
        manager.autoLogin().blockingFirst();
    }

    /** The dictionaries and the area tree are downloaded as after login; each load is counted. */
    private void loadDictionaries() {
        AgDictRepository repository = AgInjection.provideDictRepository(context);
        // Each stream calls HouseUrlManager.dicLoaded for every item it emits; with io on the
        // trampoline, both downloads run inside subscribe.
        repository.updateDicts(context).subscribe(saved -> HouseUrlManager.dicLoaded());
        repository.initAreaDic(context).subscribe(loaded -> HouseUrlManager.dicLoaded());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AgFormActivity open(String formCode) {
        Intent intent = new Intent(context, AgFormActivity.class)
                .putExtra(FormActivity.EXTRA_FORM_CODE, formCode);
        // setup drives the activity through create, start and resume; idle then runs the work
        // those steps posted.
        AgFormActivity activity = Robolectric.buildActivity(AgFormActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void waitForPoll() {
        // Moves the test clock 500 ms so computation work scheduled within that span runs, then
        // idle runs what it posted to the main thread.
        clock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a form with the dictionaries already loaded, as after a finished login. */
    private AgFormActivity openLoaded(String formCode) {
        loadDictionaries();
        return open(formCode);
    }

    private BaseFormWidget widget(AgFormActivity activity, String code) {
        return activity.mFormPresenter.getWidget(code);
    }

    private void type(AgFormActivity activity, String code, String text) {
        // et_content is the text box inside a text field's view, so setText goes through the same
        // view the user types into.
        EditText editText = widget(activity, code).getView().findViewById(R.id.et_content);
        editText.setText(text);
    }

    /** Taps a choice field and then the option with that label in the list that opens. */
    private void pick(AgFormActivity activity, String code, String label) {
        widget(activity, code).getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The options open in a PopupWindow, so the newest one Robolectric recorded is taken as
        // this field's list.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.rv_items);
        // RecyclerView creates rows only during layout, so the list is measured and laid out by
        // hand; 4000 px is tall enough for the short lists here, and rows beyond it would not be
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                row.findViewById(R.id.view_content).performClick();
                // The popup is closed and idle run so the choice, and any linkage it triggers,
                // settle before the test reads the form.
                popup.dismiss();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " is not offered by " + code);
    }

    /** The labels a choice field offers. */
    private List<String> options(AgFormActivity activity, String code) {
        List<String> labels = new ArrayList<>();
        // Works only for fields whose view is a NewAGMultiCheck; any other view throws
        // ClassCastException.
        for (IDictItem item : ((NewAGMultiCheck) widget(activity, code).getView()).getDicData()) {
            labels.add(item.getLabel());
        }
        return labels;
    }

    @Test
    public void formOpensByCodeOnceTheDictionariesAreLoaded() {
        AgFormActivity activity = open(AgFormConfig.QG_FORM_BRIDGE_INFO1);
        ViewGroup container = activity.findViewById(R.id.ll_container);
        waitForPoll();
        // Even after a poll, the container stays empty while the dictionaries are missing.
        assertEquals(0, container.getChildCount());

        loadDictionaries();
        // After both loads are counted, the next 500 ms poll builds the form.
        waitForPoll();

        assertTrue(container.getChildCount() > 20);
        // Read straight after building, so these are the fields' starting visibilities.
        assertTrue(widget(activity, "qlmc").isVisible());
        assertFalse(widget(activity, "bh").isVisible());
        // Option lists come from the dictionaries downloaded in loadDictionaries: one province and
        // four bridge types.
        assertEquals("[广东省]", options(activity, "province").toString());
        assertEquals("[类型一, 类型二, 类型三, 其他]", options(activity, "qllb").toString());
    }

    @Test
    public void filledFormIsSavedAsALocalRecord() {
        AgFormActivity activity = openLoaded(AgFormConfig.QG_FORM_BRIDGE_INFO1);
        type(activity, "qlmc", "海印大桥");
        // Picked by label; the record stores the option's code, so 类型二 is saved as 2.
        pick(activity, "qllb", "类型二");

        activity.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        User user = LoginManager.getInstance().getLastUser(true);
        // Drafts are looked up by the signed-in user's org and user ids and the form code; the
        // empty map adds no search.
        List<FormRecord> drafts = BpmInjection.provideRecordRepository(context)
                .getRecordsLocal(user.getOrgId(), user.getUserId(), AgFormConfig.QG_FORM_BRIDGE_INFO1, new HashMap<>())
                .blockingFirst();
        assertEquals(1, drafts.size());
        Map<String, String> values = drafts.get(0).getValues();
        assertEquals("海印大桥", values.get("qlmc"));
        assertEquals("2", values.get("qllb"));
        // province was never picked, yet the draft holds its code 440000.
        assertEquals("440000", values.get("province"));
        assertEquals("1", drafts.get(0).getIsNew());
    }

    @Test
    public void emptyRequiredFieldStopsTheSubmit() {
        AgFormActivity activity = openLoaded(AgFormConfig.QG_FORM_BRIDGE_INFO1);

        activity.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The failed check keeps the activity open and shows the empty-field message in the
        // field's tv_error.
        assertFalse(activity.isFinishing());
        TextView error = widget(activity, "qlmc").getView().findViewById(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(context.getString(R.string.validate_check_empty), error.getText().toString());
    }

    @Test
    public void choosingADistrictShowsItsTownsAndClearingItHidesThem() {
        AgFormActivity activity = openLoaded(AgFormConfig.QG_FORM_BRIDGE_INFO1);
        assertEquals("[广州市]", options(activity, "city").toString());

        pick(activity, "xzqdm", "天河区");
        // The linkage shows town with the towns of the chosen district.
        assertTrue(widget(activity, "town").isVisible());
        assertEquals("[五山街道, 石牌街道]", options(activity, "town").toString());

        // Picking the chosen option again clears it, and town hides again.
        pick(activity, "xzqdm", "天河区");
        assertFalse(widget(activity, "town").isVisible());
    }

    /** Saves a bridge draft of the signed-in user with the given values. */
    private void saveDraft(IRecordRepository records, User user, String... keysAndValues) {
        FormRecord draft = new FormRecord();
        draft.setOrgId(user.getOrgId());
        draft.setUserId(user.getUserId());
        draft.setFormCode(AgFormConfig.QG_FORM_BRIDGE_INFO1);
        Map<String, String> values = new HashMap<>();
        // keysAndValues must hold key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            values.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        draft.setValues(values);
        records.save(draft);
    }

    @Test
    public void aKeywordSearchFiltersEveryLoadOfTheLocalRecords() {
        User user = LoginManager.getInstance().getLastUser(true);
        IRecordRepository records = BpmInjection.provideRecordRepository(context);
        // The two drafts differ only in qlmc, and only the first contains 海印.
        saveDraft(records, user, "qlmc", "海印大桥");
        saveDraft(records, user, "qlmc", "海珠桥");

        // the list keeps its search while it is loaded again, as on a refresh
        Map<String, String> search = new HashMap<>();
        search.put("keyword", "海印");
        // Loading twice with the same map means a load that changed or used up the search would
        // give the wrong count the second time.
        for (int load = 0; load < 2; load++) {
            assertEquals(1, records.getRecordsLocal(user.getOrgId(), user.getUserId(),
                    AgFormConfig.QG_FORM_BRIDGE_INFO1, search).blockingFirst().size());
        }
    }
}
