/*
 * Robolectric tests that drive the self-built house investigation screens against a stub server,
 * which is started before each test and stopped after it. Tests log a seeded account in, open a
 * home menu item by its label, and mostly reach DangerInvestigationMapActivity. They then call the
 * map's page methods (queryHouse, jumpHouseForm, jumpHouseEdit, jumpHouseCut, houseDelete) as the
 * web page would, and follow each started screen with StartChain.next. Screens are read through
 * reflection helpers: field walks the class chain for private fields, widgets and presenter reach
 * a screen's widget map and form presenter, and pages collects the form's DangerBaseFormFragment
 * pages. Outcomes are checked against the stub store through DangerApi and Records, and against
 * toasts and dialogs.
 */
package com.ixderio.agmobile.house.danger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import com.ixderio.agmobile.common.view.navigation.TitleBar;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixderio.agmobile.house.danger.bean.DangerFarmHouseRelevanceInfoBean;
import com.ixderio.agmobile.house.danger.bean.DangerListBean;
import com.ixderio.agmobile.house.danger.source.DangerRepository;
import com.ixderio.agmobile.house.danger.view.DangerFarmHouseRelevanceActivity;
import com.ixderio.agmobile.house.danger.view.DangerListActivity;
import com.ixderio.agmobile.house.danger.view.DangerListFragment;
import com.ixderio.agmobile.house.danger.view.OrganizationActivity;
import com.ixderio.agmobile.house.danger.view.RemediationFormActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import android.app.Activity;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.house.danger.view.CqrFormActivity;
import com.ixderio.agmobile.house.danger.view.DangerBaseFormFragment;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.util.ProgressDialogUtil;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.WidgetLegitimateDialog;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.view.YearTimePicker;
import com.ixderio.common.common.widget.BaseFormWidget;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import android.content.DialogInterface;
import android.app.AlertDialog;
import android.webkit.WebView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixderio.agmobile.house.danger.view.DangerFormActivity;
import com.ixderio.agmobile.house.sample.model.SampleTaskObjectBean;
import com.ixderio.agmobile.house.sample.source.SampleTaskRepository;
import com.ixderio.agmobile.house.sample.view.DangerSampleResultDialog;
import com.ixderio.agmobile.house.sample.view.SampleTaskListActivity;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.common.common.view.SampleYesOrNoCheckBox;
import android.widget.CheckBox;
import com.ixderio.agmobile.house.danger.view.DangerInvestigationMapEditActivity;
import org.robolectric.shadows.ShadowDialog;
import stubserver.DangerApi;
import stubserver.Records;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixderio.agmobile.busi.common.login.LoginManager;
import com.ixderio.agmobile.house.HouseMainActivity;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.danger.view.DangerAreaPickActivity;
import com.ixderio.agmobile.house.danger.view.DangerInvestigationMapActivity;
import com.ixderio.common.common.form.FormPresenter;
import com.ixderio.common.common.model.DangerConstant;
import com.ixderio.common.common.util.IntentLike;
import com.ixderio.common.offline.model.DangerAreaHistoryBean;
import com.ixderio.common.offline.model.DangerAreaHistoryDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import stubserver.StubServer;

/**
 * The self-built house investigation as its users go through it: from the home menu of a
 * seeded danger-role user to the area pick, the investigation map and its bridge methods, the
 * forms, the lists and the quality management, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class DangerJobsTest {

    // A new stub server is started for each test; DangerApi and Records read its store.
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test logs in against a server it started itself.
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test failed, so the server is always stopped.
        StartChain.stop(server);
    }

    @Test
    public void aDistrictManagerPicksACountyAndTheInvestigationMapOpensOnIt() {
        HouseMainActivity home = StartChain.loginToHome("pcgl", StartChain.PASSWORD);
        click(home, "自建房安全排查");
        DangerAreaPickActivity pick = StartChain.next(home, DangerAreaPickActivity.class);
        // The pick screen's confirm button is only looked up once it exists.
        StartChain.pump(() -> pick.findViewById(R.id.btn_sure) != null);
        FormPresenter form = presenter(pick);
        // The district is set on the widget directly, without going through its picker view.
        form.getWidget("xzqdm").setValue("440106");
        pick.findViewById(R.id.btn_sure).performClick();

        // peekNextStartedActivity leaves the started intent in place for the wait, and
        // getNextStartedActivity then takes it.
        StartChain.pump(() -> shadowOf(pick).peekNextStartedActivity() != null);
        Intent map = shadowOf(pick).getNextStartedActivity();
        assertEquals(DangerInvestigationMapActivity.class.getName(), map.getComponent().getClassName());
        // The area id and danger type are read from IntentLike's shared holder, not from the
        // started Intent's extras.
        assertEquals("440106", IntentLike.getIntentLike().getStringExtra("EXTRA_AREA_ID"));
        assertEquals(DangerConstant.DANGERTYPE_YHPC, IntentLike.getIntentLike().getIntExtra("EXTRA_DANGERTYPE", 0));
        // the pick is kept in the user's area history
        List<DangerAreaHistoryBean> history = new DangerAreaHistoryDao().query(LoginManager.getInstance().getCurrentUser().getUserId());
        // The first history entry of the current user is the district just picked; get(0) throws
        // if the history is empty.
        assertEquals("440106", history.get(0).getXzqdm());
    }

    /** A house of the investigation layer as the page describes it. */
    static String feature(JsonObject record) {
        // Copies only those of the listed keys that the record has. A record without "town", for
        // example, yields a feature without it.
        JsonObject f = new JsonObject();
        for (String k : new String[]{"id", "yhfwbh", "status", "xzqdm", "town", "fwlb", "fwbh"}) {
            if (record.has(k)) {
                f.add(k, record.get(k));
            }
        }
        // "bh" is added whatever the record holds, since it is not among the copied keys.
        f.addProperty("bh", "");
        return f.toString();
    }

    /** The page queries one house of the investigation layer. */
    static void query(DangerInvestigationMapActivity map, JsonObject record) {
        // Builds the one-hit array the page would hand to queryHouse, with layerName "yhpc" and
        // the feature as its jsonStr string.
        JsonObject param = new JsonObject();
        param.addProperty("bh", "");
        param.addProperty("fwlb", Records.string(record, "fwlb"));
        param.addProperty("layerName", "yhpc");
        param.addProperty("yhfwbh", Records.string(record, "yhfwbh"));
        param.addProperty("jsonStr", feature(record));
        JsonArray params = new JsonArray();
        params.add(param);
        map.queryHouse(params.toString());
        WebView web = map.findViewById(R.id.webView);
        // Waits until the activity answers the page by loading a "javascript:getResults(" URL.
        // String.valueOf turns a null URL into "null", so the check is false until a URL is
        // loaded.
        StartChain.pump(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith("javascript:getResults("));
    }

    private DangerInvestigationMapActivity openMapAs(String user) {
        return openMapAs(user, "自建房安全排查");
    }

    private DangerInvestigationMapActivity openMapAs(String user, String item) {
        HouseMainActivity home = StartChain.loginToHome(user, StartChain.PASSWORD);
        click(home, item);
        // Each caller logs in again, so the menu reflects that user's roles.
        return StartChain.next(home, DangerInvestigationMapActivity.class);
    }

    // A closed ring of five points, the first equal to the last, used as the drawn, redrawn and
    // cut outline together with an area of 16.0.
    private static final String OUTLINE = "113.4301,23.1201;113.4305,23.1201;113.4305,23.1205;113.4301,23.1205;113.4301,23.1201";

    @Test
    public void anInvestigatorDrawsAHouseOnTheMapAndOpensItsForm() {
        DangerInvestigationMapActivity map = openMapAs("screen");
        int before = DangerApi.records(server.store()).size();
        // true with a null feature adds a new house from OUTLINE, and the store grows by one.
        map.jumpHouseForm(true, "0130", null, OUTLINE, 16.0);
        StartChain.pump(() -> DangerApi.records(server.store()).size() == before + 1);
        List<JsonObject> records = DangerApi.records(server.store());
        // The record added last is taken as the new house.
        JsonObject added = records.get(records.size() - 1);
        assertEquals(1, added.get("status").getAsInt());
        // Stored points are "lon lat" pairs, so the corner 113.4305,23.1205 appears as "113.4305
        // 23.1205".
        assertTrue(Records.string(added, "points"), Records.string(added, "points").contains("113.4305 23.1205"));

        query(map, added);
        // After the query, false opens the existing house's form, and the intent carries its ID
        // and yhfwbh.
        map.jumpHouseForm(false, "0130", feature(added), OUTLINE, 16.0);
        Intent form = shadowOf(map).getNextStartedActivity();
        assertEquals(DangerFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(Records.string(added, "id"), form.getStringExtra("ID"));
        assertEquals(Records.string(added, "yhfwbh"), form.getStringExtra("EXTRA_YHFWBH"));
    }

    @Test
    public void anInvestigatorRedrawsAndSplitsAHouseOutline() {
        DangerInvestigationMapActivity map = openMapAs("screen");
        JsonObject house = DangerApi.record(server.store(), "yh-4");
        query(map, house);
        // The redraw starts from the house's stored coor and its feature.
        map.jumpHouseEdit(Records.string(house, "coor"), feature(house));
        DangerInvestigationMapEditActivity edit = StartChain.next(map, DangerInvestigationMapEditActivity.class);
        edit.finishHouseEdit(OUTLINE, 16.0);
        // Waiting for the edit screen to finish makes sure the redrawn outline has been saved.
        StartChain.pump(edit::isFinishing);
        assertTrue(Records.string(DangerApi.record(server.store(), "yh-4"), "points").contains("113.4305 23.1205"));

        int before = DangerApi.records(server.store()).size();
        // The record is read again so that the query carries the redrawn house.
        query(map, DangerApi.record(server.store(), "yh-4"));
        map.jumpHouseCut(feature(house), OUTLINE);
        DangerInvestigationMapEditActivity cut = StartChain.next(map, DangerInvestigationMapEditActivity.class);
        String left = "113.4301,23.1201;113.4303,23.1201;113.4303,23.1205;113.4301,23.1205;113.4301,23.1201";
        String right = "113.4303,23.1201;113.4305,23.1201;113.4305,23.1205;113.4303,23.1205;113.4303,23.1201";
        // The cut result gives the queried area as 16 and two halves of area 8, split at longitude
        // 113.4303.
        cut.finishHouseCut("{\"query_json\":{\"st_area(shape)\":16},\"split_json\":[{\"coor\":\"" + left
                + "\",\"area\":8},{\"coor\":\"" + right + "\",\"area\":8}]}");
        StartChain.pump(cut::isFinishing);
        // A cut adds one record, for the right half.
        assertEquals(before + 1, DangerApi.records(server.store()).size());
        String kept = Records.string(DangerApi.record(server.store(), "yh-4"), "points");
        // yh-4 keeps the left half: its points reach 113.4303 and no longer contain 113.4305.
        assertTrue(kept, kept.contains("113.4303 23.1205") && !kept.contains("113.4305"));
    }

    @Test
    public void anInvestigatorDeletesAHouseAfterConfirming() {
        DangerInvestigationMapActivity map = openMapAs("screen");
        JsonObject house = DangerApi.record(server.store(), "yh-4");
        query(map, house);
        // The delete asks for confirmation in a framework AlertDialog, whose positive button is
        // clicked next.
        map.houseDelete("[]", feature(house));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The house is removed from the store, not marked.
        StartChain.pump(() -> DangerApi.record(server.store(), "yh-4") == null);
    }

    /** The investigator opens the form of a house on the map as the map's bridge does. */
    private DangerFormActivity openFormAs(String user, String id) {
        DangerInvestigationMapActivity map = openMapAs(user);
        JsonObject house = DangerApi.record(server.store(), id);
        query(map, house);
        map.jumpHouseForm(false, Records.string(house, "fwlb"), feature(house), Records.string(house, "coor"), 16.0);
        DangerFormActivity form = StartChain.next(map, DangerFormActivity.class);
        // Waits until loading is done, page 0 has a view, mId equals the id asked for and pcr
        // shows the record's seeded investigator. String.valueOf keeps a null mId from throwing.
        StartChain.pump(() -> !ProgressDialogUtil.isShowing() && pages(form).get(0).getView() != null
                && id.equals(String.valueOf(field(form, "mId"))) && "排查员庚".equals(valueOf(pages(form).get(0), "pcr")));
        return form;
    }

    @Test
    public void anInvestigatorFillsSavesAndSubmitsTheSelfBuiltHouseForm() throws Exception {
        DangerFormActivity form = openFormAs("screen", "yh-4");
        // a required value left empty stops the submit and is named
        button(form, "btn_submit").performClick();
        StartChain.pump(() -> true);
        assertEquals("路(街、巷)不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, DangerApi.record(server.store(), "yh-4").get("status").getAsInt());

        // the owners are entered in their own list
        View more = widgets(pages(form).get(0)).get("tip_cqr").getView().findViewById(R.id.tv_more);
        more.performClick();
        Intent asked = shadowOf(form).peekNextStartedActivity();
        CqrFormActivity owners = StartChain.next(form, CqrFormActivity.class);
        // Waits until the owners screen has its presenter and first owner field.
        StartChain.pump(() -> field(owners, "mFormPresenter") != null && presenter(owners).getWidget("cqr1") != null);
        presenter(owners).getWidget("cqr1").setValue("李梅");
        presenter(owners).getWidget("sfzh1").setValue(ID);
        // The owners screen finishes as soon as it submits.
        owners.findViewById(R.id.btn_submit).performClick();
        assertTrue(owners.isFinishing());
        // The result is handed back by hand, with the owners screen's result intent, as the form
        // would receive it.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(owners).getResultIntent());
        assertEquals("李梅", valueOf(pages(form).get(0), "cqr"));

        fillRequired(form);
        // an area under 5 m² is named, and 返回修改 turns back from the last page to its field on the first
        presenter(pages(form).get(0)).getWidget("dcmj").setValue("3");
        ((ViewPager) field(form, "viewPager")).setCurrentItem(3);
        // The last tap on the form's buttons came less than two seconds earlier.
        waitOutTheDoubleTapGuard();
        button(form, "btn_submit").performClick();
        StartChain.pump(() -> true);
        // Cancels every warning dialog that has a view.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof WidgetLegitimateDialog && f.getView() != null) {
                f.getView().findViewById(R.id.tv_cancel).performClick();
            }
        }
        assertEquals(0, ((ViewPager) field(form, "viewPager")).getCurrentItem());
        presenter(pages(form).get(0)).getWidget("dcmj").setValue("120.5");
        // After a save the server holds the owner name, and the status stays at 1.
        button(form, "btn_save").performClick();
        // the area entered is far from the one the map computes: the investigator goes on
        goOnDespiteWarnings(form);
        StartChain.pump(() -> "李梅".equals(Records.string(DangerApi.record(server.store(), "yh-4"), "cqr")));
        assertEquals(1, DangerApi.record(server.store(), "yh-4").get("status").getAsInt());

        waitOutTheDoubleTapGuard();
        // The submit passes the warnings, then a framework AlertDialog whose positive button sends
        // the record.
        button(form, "btn_submit").performClick();
        goOnDespiteWarnings(form);
        StartChain.pump(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(form::isFinishing);
        JsonObject submitted = DangerApi.record(server.store(), "yh-4");
        // The submitted house has status 2, pccs 1 and one photoList entry.
        assertEquals(2, submitted.get("status").getAsInt());
        assertEquals(1, submitted.get("pccs").getAsInt());
        assertEquals(1, submitted.getAsJsonArray("photoList").size());
        assertEquals("排查完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAppraisalBodyIsFoundByNameAndFillsTheAppraisalFields() throws Exception {
        DangerFormActivity form = openFormAs("screen", "yh-4");
        // Page index 4 is the fifth page in fragment order, where the appraisal fields are.
        DangerBaseFormFragment appraisal = pages(form).get(4);
        // Tapping the appraisal body's text field starts OrganizationActivity.
        widgets(appraisal).get("jddwmc").getView().findViewById(R.id.et_content).performClick();
        Intent asked = shadowOf(form).peekNextStartedActivity();
        OrganizationActivity search = StartChain.next(form, OrganizationActivity.class);
        ((EditText) search.findViewById(R.id.et_content)).setText("检测");
        search.findViewById(R.id.btn_search).performClick();
        RecyclerView list = search.findViewById(R.id.rv_datas);
        // The search "检测" returns two bodies.
        StartChain.pump(() -> list.getAdapter().getItemCount() == 2);
        rows(list).get(1).performClick();
        // The second body is refused with a toast and the search stays open; choosing the first
        // closes it.
        assertEquals("该机构已失效，不可选择", ShadowToast.getTextOfLatestToast());
        rows(list).get(0).performClick();
        assertTrue(search.isFinishing());
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // One choice fills three fields: the body's name, its credit code and its id, "organ-1".
        assertEquals("广州市建筑工程质量安全检测中心", valueOf(appraisal, "jddwmc"));
        assertEquals("12440100MB2C12345X", valueOf(appraisal, "tyssxydm"));
        assertEquals("organ-1", valueOf(appraisal, "jdjgId"));
    }

    @Test
    public void aRelatedFarmHouseFillsTheOwnerAndAddress() {
        DangerFormActivity form = openFormAs("screen", "yh-4");
        button(form, "farmhouseButton").performClick();
        Intent asked = shadowOf(form).peekNextStartedActivity();
        DangerFarmHouseRelevanceActivity relation = StartChain.next(form, DangerFarmHouseRelevanceActivity.class);
        ((EditText) relation.findViewById(R.id.search_et)).setText("张三");
        relation.findViewById(R.id.search_iv).performClick();
        RecyclerView list = relation.findViewById(R.id.revence_framHouse_rv);
        // Waits until the list has data, its first row is laid out and that row's link button
        // exists.
        StartChain.pump(() -> list.getAdapter().getItemCount() > 0 && !rows(list).isEmpty()
                && rows(list).get(0).findViewById(R.id.item_associated_rtv) != null);
        // The row shows the owner behind the "户主姓名：" label.
        assertEquals("户主姓名：张三", ((TextView) rows(list).get(0).findViewById(R.id.item_cqrmc_tv)).getText().toString());
        rows(list).get(0).findViewById(R.id.item_associated_rtv).performClick();
        assertTrue(relation.isFinishing());
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK, shadowOf(relation).getResultIntent());
        // Once the result is received, the owner reaches page 0's cqr; the pump waits for that
        // before the address is read.
        StartChain.pump(() -> "张三".equals(valueOf(pages(form).get(0), "cqr")));
        // The road and number fields come from the related farm house.
        assertEquals("五山路", valueOf(pages(form).get(0), "luQg"));
        assertEquals("18号", valueOf(pages(form).get(0), "haoQg"));
    }

    @Test
    public void theSecondPageOfRelatedFarmHousesFollowsTheFirst() {
        // Seeds 25 country houses in one village code, owners numbered 1 to 25, all with usfl "1".
        for (int i = 1; i <= 25; i++) {
            JsonObject house = new JsonObject();
            house.addProperty("hzxm", "王五" + i);
            house.addProperty("xzqdm", "440106001001");
            house.addProperty("usfl", "1");
            Records.of(server.store()).save(Records.COUNTRY_HOUSE, house);
        }
        StartChain.loginToHome("screen", StartChain.PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DangerFarmHouseRelevanceActivity.class)
                .putExtra("city", "440106");
        DangerFarmHouseRelevanceActivity relation = Robolectric.buildActivity(DangerFarmHouseRelevanceActivity.class, intent).setup().get();
        ((EditText) relation.findViewById(R.id.search_et)).setText("王五");
        relation.findViewById(R.id.search_iv).performClick();
        RecyclerView list = relation.findViewById(R.id.revence_framHouse_rv);
        // The first load brings at least 20 rows.
        StartChain.pump(() -> !ProgressDialogUtil.isShowing() && data(list).size() >= 20);
        // scrolled to the end, the list asks for the next page
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Lays the list out again after the scroll, so the rows at its end are bound.
        rows(list);
        // More than 20 rows means a second load has added to the first.
        StartChain.pump(() -> !ProgressDialogUtil.isShowing() && data(list).size() > 20);
        List<String> owners = new ArrayList<>();
        for (Object row : data(list)) {
            owners.add(((DangerFarmHouseRelevanceInfoBean.ContentBean.ListBean) row).getPropertyOwner());
        }
        // All 25 seeded owners are listed, the last one included.
        assertEquals(owners.toString(), 25, owners.size());
        assertTrue(owners.toString(), owners.contains("王五25"));
    }

    static List<?> data(RecyclerView list) {
        // The adapter's backing list, rows not laid out included; a cast error is raised if the
        // adapter is not a BaseQuickAdapter.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The quality manager's investigation map and its list of corrections. */
    private DangerListActivity openCorrectionListAs(String user) {
        // The "排查质量管理" item opens the same map class, and its title bar's more button starts the
        // correction list.
        DangerInvestigationMapActivity map = openMapAs(user, "排查质量管理");
        ((TitleBar) field(map, "tb_dispatch_title")).getMoreButton().performClick();
        return StartChain.next(map, DangerListActivity.class);
    }

    @Test
    public void aQualityManagerWithdrawsSeveralCorrectionsAtOnce() {
        DangerListActivity list = openCorrectionListAs("yhpcqc");
        list.getTabLayout().getTabAt(2).select();
        // Waits until page 2 shows its two rows.
        StartChain.pump(() -> rowsOfPage(list, 2).size() == 2);
        // A long press on the first row and a tap on the second select both, and the button text
        // then reads "撤回(2/20)".
        rowsOfPage(list, 2).get(0).performLongClick();
        rowsOfPage(list, 2).get(1).performClick();
        DangerListFragment page = (DangerListFragment) pageFragment(list, 2);
        Button withdraw = page.getView().findViewById(R.id.btn_submit);
        assertEquals("撤回(2/20)", withdraw.getText().toString());
        withdraw.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the withdrawal is confirmed, both houses have xzstatus "2".
        StartChain.pump(() -> "2".equals(Records.string(DangerApi.record(server.store(), "yh-1"), "xzstatus"))
                && "2".equals(Records.string(DangerApi.record(server.store(), "yh-2"), "xzstatus")));
        assertEquals("撤回成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTimeFilterWithOnlyAStartKeepsTheHousesInvestigatedSinceThen() throws Exception {
        StartChain.loginToHome("yhpcqc", StartChain.PASSWORD);
        // yh-3 alone of the investigated houses was investigated after this moment
        Map<String, String> filter = new HashMap<>();
        // A time filter with nothing after the comma has a start and no end.
        filter.put("time", "1770000000000,");
        // The private parser is called by reflection on a fresh fragment that was never attached.
        Method parse = DangerListFragment.class.getDeclaredMethod("parseFilterParams", Map.class);
        parse.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, String> params = (Map<String, String>) parse.invoke(new DangerListFragment(), filter);
        List<ApiResult<List<DangerListBean>>> got = new ArrayList<>();
        // Calls the repository with page 1, size 20 and the value 2 plus the parsed params, and
        // collects each result.
        new DangerRepository().getDangerFacList(1, 20, 2, params).subscribe(got::add);
        StartChain.pump(() -> !got.isEmpty());
        assertEquals(1, got.get(0).getData().size());
        // Only one investigated house is kept, and it is YH440106000903.
        assertEquals("YH440106000903", got.get(0).getData().get(0).getYhfwbh());
    }

    @Test
    public void aQualityManagerSigningInAfterACityManagerListsTheCorrectionsOfHisDistrict() {
        // the city manager's areas (海珠区 the first district) go with the next login on the device
        StartChain.loginToHome("pcgl", StartChain.PASSWORD);
        // openCorrectionListAs logs in again, now as "yhpcqc".
        DangerListActivity list = openCorrectionListAs("yhpcqc");
        // The "全部" tab counts 3 and the "待审核" tab counts 2.
        assertEquals("全部 3", tab(list, 0));
        assertEquals("待审核 2", tab(list, 2));
    }

    /** The tab's title and the count its badge shows once the tab has loaded. */
    static String tab(DangerListActivity list, int index) {
        list.getTabLayout().getTabAt(index).select();
        // The badge map is taken from the list's view once and then waited on until it holds this
        // tab's index.
        Map<?, ?> badges = (Map<?, ?>) field(list.getViewListView(), "mTabBadgeMap");
        StartChain.pump(() -> badges.containsKey(index));
        // Joins the tab title and the badge's "text" field with a space, as in "全部 3".
        return list.getTabLayout().getTabAt(index).getText() + " " + field(badges.get(index), "text");
    }

    @Test
    public void theRemediationOfAnInvestigatedHouseIsShown() {
        StartChain.loginToHome("yhpcordinary", StartChain.PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DangerListActivity.class)
                .putExtra("EXTRA_TYPE", 5).putExtra("EXTRA_DANGERTYPE", DangerConstant.DANGERTYPE_ZZ);
        DangerListActivity list = Robolectric.buildActivity(DangerListActivity.class, intent).setup().get();
        StartChain.pump(() -> !rowsOfPage(list, 0).isEmpty());
        View row = null;
        // Keeps the row whose left upper text is this yhfwbh; assertNotNull fails if none is
        // found.
        for (View r : rowsOfPage(list, 0)) {
            if ("YH440106000903".equals(((TextView) r.findViewById(R.id.tv_left_up)).getText().toString())) {
                row = r;
            }
        }
        assertNotNull(row);
        row.performClick();
        RemediationFormActivity remediation = StartChain.next(list, RemediationFormActivity.class);
        // The remediation screen has loaded once glcs reads "1", and zzr is then visible.
        StartChain.pump(() -> "1".equals(String.valueOf(presenter(remediation).getWidget("glcs").getValue())));
        assertTrue(presenter(remediation).getWidget("zzr").isVisible());
    }

    @Test
    public void aQualityManagerCorrectsAnInvestigatedHouseAndSubmitsItForReview() throws Exception {
        DangerInvestigationMapActivity map = openMapAs("yhpcqc", "排查质量管理");
        JsonObject house = DangerApi.record(server.store(), "yh-3");
        query(map, house);
        map.jumpHouseForm(false, "0130", feature(house), Records.string(house, "coor"), 16.0);
        DangerFormActivity form = StartChain.next(map, DangerFormActivity.class);
        // The form has loaded once page 0's floor count reads the seeded "1".
        StartChain.pump(() -> !ProgressDialogUtil.isShowing() && "1".equals(valueOf(pages(form).get(0), "cs")));
        Button edit = (Button) button(form, "editButton");
        // For this user the form's edit button reads "数据修正", and tapping it shows the submit
        // button.
        assertEquals("数据修正", edit.getText().toString());
        edit.performClick();
        assertEquals(View.VISIBLE, button(form, "btn_submit").getVisibility());
        DangerBaseFormFragment basics = pages(form).get(0);
        // The floor count is changed from 1 to 3, with reason code "99" and an explanation.
        presenter(basics).getWidget("cs").setValue("3");
        presenter(basics).getWidget("modifyReason").setValue("99");
        presenter(basics).getWidget("modifyExplain").setValue("层数录入有误");
        fillRequired(form);
        button(form, "btn_submit").performClick();
        goOnDespiteWarnings(form);
        StartChain.pump(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject corrected = DangerApi.record(server.store(), "yh-3");
        // The correction leaves xzstatus "3", status 2 and floors 3.
        assertEquals("3", Records.string(corrected, "xzstatus"));
        assertEquals(2, corrected.get("status").getAsInt());
        assertEquals(3, corrected.get("cs").getAsInt());
        JsonObject process = corrected.getAsJsonArray("processes").get(0).getAsJsonObject();
        assertEquals("层数录入有误", Records.string(process, "modifyExplain"));
        boolean floors = false;
        // True if any review entry records cs going from "1" to "3".
        for (com.google.gson.JsonElement review : process.getAsJsonArray("reviewList")) {
            floors |= "cs".equals(Records.string(review.getAsJsonObject(), "zbmcParam"))
                    && "1".equals(Records.string(review.getAsJsonObject(), "xgq"))
                    && "3".equals(Records.string(review.getAsJsonObject(), "xgh"));
        }
        assertTrue(process.toString(), floors);
    }

    @Test
    public void theCorrectionsOfAHouseAndTheIndicatorsTheyChangedAreShown() {
        DangerInvestigationMapActivity map = openMapAs("yhpcqc", "排查质量管理");
        JsonObject house = DangerApi.record(server.store(), "yh-1");
        query(map, house);
        map.jumpHouseForm(false, "0130", feature(house), Records.string(house, "coor"), 16.0);
        DangerFormActivity form = StartChain.next(map, DangerFormActivity.class);
        // The history button is tapped only after the history list has loaded.
        StartChain.pump(() -> field(form, "mDangerHisList") != null);
        button(form, "historyButton").performClick();
        // The corrections appear in the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView corrections = popup.getContentView().findViewById(R.id.rv_content);
        View correction = rows(corrections).get(0);
        assertEquals("层数录入有误", ((TextView) correction.findViewById(R.id.tv_xzyy)).getText().toString());
        // Tapping the record expands it and fills ll_content, which the pump waits for.
        correction.findViewById(R.id.rl_record).performClick();
        LinearLayout changed = correction.findViewById(R.id.ll_content);
        StartChain.pump(() -> changed.getChildCount() > 0);
        assertEquals("层数:2", ((TextView) changed.getChildAt(0)).getText().toString());
    }

    @Test
    public void anInspectorEntersTheVerdictOfASampledHouseOnItsForm() {
        HouseMainActivity home = StartChain.loginToHome("inspector", StartChain.PASSWORD);
        click(home, "自建房抽样核查");
        SampleTaskListActivity tasks = StartChain.next(home, SampleTaskListActivity.class);
        // Waits until the sample task list exists and has at least one row.
        StartChain.pump(() -> tasks.findViewById(R.id.rv_datas) != null
                && ((RecyclerView) tasks.findViewById(R.id.rv_datas)).getAdapter().getItemCount() > 0);
        rows(tasks.findViewById(R.id.rv_datas)).get(0).performClick();
        DangerInvestigationMapActivity map = StartChain.next(tasks, DangerInvestigationMapActivity.class);
        JsonObject house = DangerApi.record(server.store(), "yh-1");
        query(map, house);
        map.jumpHouseForm(false, "0130", feature(house), Records.string(house, "coor"), 16.0);
        DangerFormActivity form = StartChain.next(map, DangerFormActivity.class);
        StartChain.pump(() -> !ProgressDialogUtil.isShowing() && pages(form).get(0).getView() != null);

        button(form, "sampleButton").performClick();
        // The verdict dialog is looked up again on each poll until it exists and has a view.
        StartChain.pump(() -> verdict(form) != null && verdict(form).getView() != null);
        View dialog = verdict(form).getView();
        ((SampleYesOrNoCheckBox) dialog.findViewById(R.id.sc_result)).checkNo();
        ((CheckBox) dialog.findViewById(R.id.cb_error_infoInput)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.cb_error_manage)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.af_suggest).findViewById(R.id.et_content)).setText("用途与现场不符");
        dialog.findViewById(R.id.tv_sure).performClick();
        StartChain.pump(form::isFinishing);

        // showedToast checks every toast shown, not only the latest one.
        assertTrue(ShadowToast.showedToast("提交核查结论成功"));
        List<ApiResult<SampleTaskObjectBean>> got = new ArrayList<>();
        // Reads the stored verdict back for house YH440106000901 in sample task samp-yhpc-1.
        new SampleTaskRepository().getDangerSampleObjectResult("YH440106000901", "samp-yhpc-1", "").subscribe(got::add);
        StartChain.pump(() -> !got.isEmpty());
        // The two ticked boxes come back as the pass value "1,3".
        assertEquals("1,3", got.get(0).getData().getpPass());
        assertEquals("用途与现场不符", got.get(0).getData().getpOpinion());
    }

    private static DangerSampleResultDialog verdict(DangerFormActivity form) {
        // Returns null when no verdict dialog has been added yet, so callers poll for it.
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof DangerSampleResultDialog) {
                return (DangerSampleResultDialog) f;
            }
        }
        return null;
    }

    // ---- helpers ----

    /** Taps the home menu item with that name. */
    static void click(HouseMainActivity home, String name) {
        // A missing menu item fails with its name rather than with a null pointer.
        View item = StartChain.menuItem(home, name);
        if (item == null) {
            throw new AssertionError(name + " is not in the menu");
        }
        item.performClick();
    }

    /** A well-formed resident identity number. */
    static final String ID = "11010519491231002X";

    /** The form's pages. */
    static List<DangerBaseFormFragment> pages(DangerFormActivity form) {
        // In the fragment manager's order, which page indexes such as 0 and 4 depend on; only the
        // pages currently added are returned.
        List<DangerBaseFormFragment> pages = new ArrayList<>();
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof DangerBaseFormFragment) {
                pages.add((DangerBaseFormFragment) f);
            }
        }
        return pages;
    }

    static String valueOf(Object page, String code) {
        try {
            // null when the page has no widget of that code, and an Exception while reading also
            // gives null, so pump conditions keep polling. A null widget value comes back as the
            // string "null".
            BaseFormWidget w = widgets(page).get(code);
            return w == null ? null : String.valueOf(w.getValue());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Answers every required field that is shown, open and empty as the investigator would: the
     * first choice of a list, a number, a year, a name, a photo.
     */
    static void fillRequired(DangerFormActivity form) throws Exception {
        // Four rounds, each followed by a pump, so that a field shown or made required by an
        // earlier answer is filled on a later round.
        for (int round = 0; round < 4; round++) {
            for (DangerBaseFormFragment page : pages(form)) {
                for (Map.Entry<String, BaseFormWidget> e : widgets(page).entrySet()) {
                    BaseFormWidget w = e.getValue();
                    Object v = w.getValue();
                    // Empty means a null value, a value that prints as "", or an empty List.
                    boolean empty = v == null || "".equals(String.valueOf(v)) || (v instanceof List && ((List) v).isEmpty());
                    // Only visible, enabled, required and empty widgets are answered; all others
                    // keep their values.
                    if (!w.isVisible() || !w.isEnable() || !w.isRequired() || !empty) {
                        continue;
                    }
                    View view = w.getView();
                    if (view instanceof NewAGImagePicker) {
                        // A temporary .jpg file holding four bytes, passed to the picker as one
                        // FileBean.
                        File photo = File.createTempFile("photo", ".jpg");
                        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
                        FileBean bean = new FileBean();
                        bean.setPath(photo.getAbsolutePath());
                        bean.setName(photo.getName());
                        ArrayList<FileBean> photos = new ArrayList<>();
                        photos.add(bean);
                        ((NewAGImagePicker) view).addImages(photos);
                    } else if (view instanceof NewAGMultiCheck) {
                        // The first dictionary entry's value.
                        w.setValue(((NewAGMultiCheck) view).getDicData().get(0).getValue());
                    } else if (view instanceof YearTimePicker) {
                        w.setValue("2000");
                    } else if (e.getKey().equals("sfzh")) {
                        w.setValue(ID);
                    } else if (e.getKey().matches("cs|gkjcs")) {
                        w.setValue("2");
                    } else if (e.getKey().equals("dcmj")) {
                        // The same area the fill test types after the under-5 warning.
                        w.setValue("120.5");
                    } else {
                        // Every other field gets the text "五山".
                        w.setValue("五山");
                    }
                }
            }
            StartChain.pump(() -> true);
        }
    }

    /** The rows a list shows, laid out as on a phone screen. */
    static List<View> rows(RecyclerView list) {
        // A layout of 480 by 4000 pixels makes the list create rows for as much of its data as
        // fits; data() gives the full list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    static Fragment pageFragment(DangerListActivity list, int index) {
        List<DangerListFragment> pages = new ArrayList<>();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof DangerListFragment) {
                pages.add((DangerListFragment) f);
            }
        }
        for (DangerListFragment page : pages) {
            // Pages are matched by their "page" argument, not by their order in the fragment list;
            // AssertionError if none matches.
            if (page.getArguments().getInt("page") == index) {
                return page;
            }
        }
        throw new AssertionError("no page " + index);
    }

    static List<View> rowsOfPage(DangerListActivity list, int index) {
        Fragment page = pageFragment(list, index);
        // An empty list while the page has no view, so pump conditions keep waiting.
        return page.getView() == null ? new ArrayList<>() : rows(page.getView().findViewById(R.id.rv_datas));
    }

    /** The form's buttons take one tap in two seconds. */
    static void waitOutTheDoubleTapGuard() {
        try {
            // Sleeps on the real clock, 100 ms longer than the two-second guard.
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the warnings of the values entered with "go on". */
    static void goOnDespiteWarnings(DangerFormActivity form) {
        // Clicks "go on" on every warning dialog that has a view, and does nothing when none is
        // up.
        StartChain.pump(() -> true);
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof WidgetLegitimateDialog && f.getView() != null) {
                f.getView().findViewById(R.id.tv_sure).performClick();
            }
        }
    }

    /** A button of the form's own bar (each page has buttons of the same ids). */
    static View button(DangerFormActivity form, String name) {
        // Read from the activity's own field, because ids looked up in the view tree could match a
        // page's button.
        return (View) field(form, name);
    }

    static Object field(Object o, String name) {
        // Searches from the runtime class up through its superclasses, so fields declared in a
        // base class are found; the first class that declares the name wins.
        Class<?> c = o.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached when no class in the chain declares the name.
        throw new AssertionError("no " + name + " in " + o);
    }

    /** The widgets of a form screen or page. */
    static Map<String, BaseFormWidget> widgets(Object screen) {
        // A map from widget code to widget, taken from the screen's mFormView.
        return ((IFormContract.View) field(screen, "mFormView")).getWidgetMap();
    }

    /** The form of a form screen or page (FormActivity keeps it to itself and its subclasses). */
    static FormPresenter presenter(Object screen) {
        // Read by reflection through field, which searches the superclasses as well.
        return (FormPresenter) field(screen, "mFormPresenter");
    }
}
