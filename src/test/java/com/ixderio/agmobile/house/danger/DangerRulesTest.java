/*
 * Robolectric tests that check the rules for investigating dangerous houses against a stub server.
 * Each test starts from a server that setUp has just started and tearDown stops. A test logs in as
 * one user and drives the screens through helpers shared with DangerJobsTest. StartChain.pump then
 * runs the app until a condition holds. The test finishes by checking the latest toast, the intent
 * that was started, or a field that the stub server stored.
 */
package com.ixderio.agmobile.house.danger;

import static com.ixderio.agmobile.house.danger.DangerJobsTest.button;
import static com.ixderio.agmobile.house.danger.DangerJobsTest.click;
import static com.ixderio.agmobile.house.danger.DangerJobsTest.feature;
import static com.ixderio.agmobile.house.danger.DangerJobsTest.pages;
import static com.ixderio.agmobile.house.danger.DangerJobsTest.presenter;
import static com.ixderio.agmobile.house.danger.DangerJobsTest.query;
import static com.ixderio.agmobile.house.danger.DangerJobsTest.valueOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.danger.source.DangerRepository;
import com.ixderio.agmobile.house.danger.view.DangerAreaPickActivity;
import com.ixderio.agmobile.house.danger.view.DangerFormActivity;
import com.ixderio.agmobile.house.danger.view.DangerInvestigationMapActivity;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.DangerApi;
import stubserver.Records;
import stubserver.StubServer;

/**
 * The rules the investigation jobs rest on: an incomplete area pick, a refused withdrawal, a
 * correction for another reason without its explanation, and the look-back of an investigated
 * house.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class DangerRulesTest {

    // Holds the server for the running test. Its store() is read to check which record fields a
    // rejected action left unchanged.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before every test and stopped after it, so each test works against
        // the server from its own start() call.
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    @Test
    public void theMapOpensOnlyOnAWholeArea() {
        HouseMainActivity home = StartChain.loginToHome("pcgl", StartChain.PASSWORD);
        click(home, "自建房安全排查");
        DangerAreaPickActivity pick = StartChain.next(home, DangerAreaPickActivity.class);
        // Waits until the confirm button has been inflated. The test then clicks it without
        // choosing a province, city or county.
        StartChain.pump(() -> pick.findViewById(R.id.btn_sure) != null);
        pick.findViewById(R.id.btn_sure).performClick();
        StartChain.pump(() -> true);
        assertEquals("省、市、区县均选择才可查看排查信息", ShadowToast.getTextOfLatestToast());
        // A null here means no activity was started, so the incomplete pick did not open the map.
        assertNull(shadowOf(pick).peekNextStartedActivity());
    }

    @Test
    public void aWithdrawalTheServerRefusesIsReportedWithItsReasonAndChangesNothing() {
        StartChain.loginToHome("yhpcqc", StartChain.PASSWORD);
        // yh-3 is not waiting for review: the request for yh-1 and yh-3 is refused as a whole
        List<ApiResult<String>> results = new ArrayList<>();
        // The ids are joined by commas into one request, along with an area code. Each emitted
        // result is collected, and the pump below waits until the first one arrives.
        new DangerRepository().withdraw("yh-1,yh-3", "440106").subscribe(results::add);
        StartChain.pump(() -> !results.isEmpty());
        assertEquals(false, results.get(0).isSuccess());
        assertEquals("YH440106000903不在待审核状态，不可撤回", results.get(0).getMessage());
        // yh-1 still has xzstatus "3" even though it could be withdrawn on its own. This shows the
        // refusal covers the whole request.
        assertEquals("3", Records.string(DangerApi.record(server.store(), "yh-1"), "xzstatus"));
    }

    @Test
    public void aCorrectionForAnotherReasonNeedsItsExplanation() throws Exception {
        HouseMainActivity home = StartChain.loginToHome("yhpcqc", StartChain.PASSWORD);
        click(home, "排查质量管理");
        DangerInvestigationMapActivity map = StartChain.next(home, DangerInvestigationMapActivity.class);
        JsonObject house = DangerApi.record(server.store(), "yh-3");
        // The house is queried on the map first, so that jumpHouseForm has the record in place
        // when it opens the form.
        query(map, house);
        map.jumpHouseForm(false, "0130", feature(house), Records.string(house, "coor"), 16.0);
        DangerFormActivity form = StartChain.next(map, DangerFormActivity.class);
        // Waits until the progress dialog has closed and page 0 shows "1" in its "cs" widget. Only
        // then has the record loaded into the form.
        StartChain.pump(() -> !ProgressDialogUtil.isShowing() && "1".equals(valueOf(pages(form).get(0), "cs")));
        button(form, "editButton").performClick();
        // The form is put into edit mode first, and then "99" is set as the modification reason.
        // The expected toast links this value to the "other reason" rule.
        presenter(pages(form).get(0)).getWidget("modifyReason").setValue("99");
        DangerJobsTest.fillRequired(form);
        // The explanation is cleared after fillRequired runs. Clearing it earlier would let
        // fillRequired fill it again, and the check under test would pass silently.
        presenter(pages(form).get(0)).getWidget("modifyExplain").setValue("");
        button(form, "btn_submit").performClick();
        StartChain.pump(() -> true);
        assertEquals("数据修正信息为其他原因时，必须在说明中填写具体情况", ShadowToast.getTextOfLatestToast());
        // xzstatus is unchanged at "1", which shows the submit was blocked before the record was
        // written.
        assertEquals("1", Records.string(DangerApi.record(server.store(), "yh-3"), "xzstatus"));
    }

    @Test
    public void anInvestigatedHouseOpensForTheInvestigatorAsALookBack() {
        HouseMainActivity home = StartChain.loginToHome("screen", StartChain.PASSWORD);
        click(home, "自建房安全排查");
        DangerInvestigationMapActivity map = StartChain.next(home, DangerInvestigationMapActivity.class);
        JsonObject house = DangerApi.record(server.store(), "yh-3");
        query(map, house);
        map.jumpHouseForm(false, "0130", feature(house), Records.string(house, "coor"), 16.0);
        // peekNextStartedActivity reads the intent without removing it from the queue, so
        // StartChain.next below can still find the form.
        Intent intent = shadowOf(map).peekNextStartedActivity();
        // Passing 0 as the default means the test fails if the extra is missing.
        assertEquals(DangerConstant.DANGERTYPE_LOOK_BACK, intent.getIntExtra("EXTRA_DANGERTYPE", 0));
        DangerFormActivity form = StartChain.next(map, DangerFormActivity.class);
        StartChain.pump(() -> !ProgressDialogUtil.isShowing() && "1".equals(valueOf(pages(form).get(0), "cs")));
        assertEquals("回头看", ((Button) button(form, "editButton")).getText().toString());
        // In a look-back, save and submit are hidden, so the investigator cannot change the house.
        assertEquals(View.GONE, button(form, "btn_save").getVisibility());
        assertEquals(View.GONE, button(form, "btn_submit").getVisibility());
    }
}
