package com.ixderio.agmobile.house.uploadfacility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixderio.agmobile.common.lib.model.FileBean;
import com.ixderio.agmobile.common.lib.net.model.ApiResult;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.searchDialog.bean.InspectorbuildingBean;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.view.QG_InformationAcquisitionActivity;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseBaseFragment;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.form.IFormContract;
import com.ixderio.common.common.view.DoubleFormButton;
import com.ixderio.common.common.view.NewAGImagePicker;
import com.ixderio.common.common.view.NewAGMultiCheck;
import com.ixderio.common.common.widget.BaseFormWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

import stubserver.Records;
import stubserver.StubServer;

/**
 * The house survey forms (HouseTableActivity) opened as the map opens them for a house it shows,
 * filled, saved and submitted to the stub server, and opened again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class HouseSurveyJobsTest {

    private StubServer server;
    private static long lastTap;

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    @Test
    public void cityHouseIsSavedAndComesBackWhenOpenedAgain() throws Exception {
        // a house of 海珠区, where the plain forms are used, by a surveyor of that district
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("100101", "0110");
        List<HouseBaseFragment> pages = pages(form);
        assertEquals(2, pages.size());
        type(pages.get(0), "mc", "赤岗小区");
        type(pages.get(0), "jzmc", "赤岗小区1栋");

        tap(form, R.id.btn_save);
        StartChain.pump(form::isFinishing);

        assertTrue(ShadowToast.showedToast("保存成功"));
        JsonObject saved = Records.of(server.store()).get(Records.CITY_HOUSE, "100101");
        assertEquals("赤岗小区1栋", Records.string(saved, "jzmc"));
        assertEquals("1", Records.string(saved, "status"));

        HouseTableActivity again = openFromMap("100101", "0110");
        assertEquals("赤岗小区1栋", value(pages(again).get(0), "jzmc"));
    }

    @Test
    public void qgCityHouseIsCompletedWithItsPhoto() throws Exception {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("100003", "0110");
        List<HouseBaseFragment> pages = pages(form);
        HouseBaseFragment basic = pages.get(0);
        HouseBaseFragment usage = pages.get(1);
        type(basic, "mc", "五山小区");
        type(basic, "jzmc", "五山小区3栋");
        pick(basic, "village", "五山社区");
        type(basic, "luQg", "五山路");
        type(basic, "taoshuQg", "24");
        pick(basic, "sfcqdj", "是");
        type(basic, "dscs", "6");
        type(basic, "dxcs", "1");
        type(basic, "dcmj", "1800");
        type(basic, "gd", "19.5");
        year(basic, "buildTime", "1998");
        pick(basic, "czfwjglx", "钢筋混凝土结构");
        pick(basic, "sfcyjgz", "否");
        pick(basic, "sfbhxjz", "否");
        pick(basic, "sfzysjjz", "是");
        pick(usage, "ywlfbxqx", "无");
        pick(usage, "sfszcg", "否");
        pick(usage, "sfkzjg", "否");
        pick(usage, "ywwygl", "有");
        photo(usage, "photosfile", "scene.png");

        tap(form, R.id.btn_submit);
        tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        StartChain.pump(form::isFinishing);

        assertTrue(ShadowToast.showedToast("调查完成"));
        JsonObject saved = Records.of(server.store()).get(Records.CITY_HOUSE, "100003");
        assertEquals("2", Records.string(saved, "status"));
        assertEquals("1", Records.string(saved, "ywwygl"));
        assertEquals(1, saved.getAsJsonArray("fileList").size());

        HouseTableActivity again = openFromMap("100003", "0110");
        assertEquals("五山路", value(pages(again).get(0), "luQg"));
        assertEquals("1", value(pages(again).get(1), "ywwygl"));
    }

    @Test
    public void qgRuralHouseIsCompletedWithAnAuxiliaryHouse() throws Exception {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("300001", "0130");
        List<HouseBaseFragment> pages = pages(form);
        assertEquals(3, pages.size());
        HouseBaseFragment basic = pages.get(0);
        HouseBaseFragment building = pages.get(1);
        HouseBaseFragment seismic = pages.get(2);
        pick(basic, "fwlx", "类型一");
        type(basic, "zuQg", "一组");
        type(basic, "luQg", "五山路");
        type(basic, "hzxm", "张三");
        pick(basic, "hzlxQg", "类型一");
        // the auxiliary house picked on the map (MainMapWebMapActivity.backHouseForm answers it)
        tapAuxiliary(form, basic);
        HouseInfoBean kitchen = await(new HouseRepository().getHouseDetail("0130", "300002")).getData();
        Intent picked = new Intent().putExtra("EXTRA_APPEAR_DETAIL", kitchen).putExtra("EXTRA_FWLB", "0130");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), android.app.Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        photo(basic, "300002__auxiliaryPhone", "kitchen.png");
        type(building, "cs", "2");
        type(building, widget(building, "dcmj").isVisible() ? "dcmj" : "dcmj_independent", "300");
        pick(building, "jzndQg", "1981-2000年");
        pick(building, "jglxQg", "钢筋混凝土结构");
        pick(building, "jzfsQg", "类型一");
        pick(building, "sfjgaqjd", "否");
        pick(seismic, "fwsjfs", "否");
        pick(seismic, "sfkzQg", "否");
        pick(seismic, "sfkzjg", "否");
        pick(seismic, "ywlfbxqx", "无");
        photo(seismic, "photosfile", "house.png");

        tap(form, R.id.btn_submit);
        tapDialog(android.content.DialogInterface.BUTTON_POSITIVE);
        StartChain.pump(form::isFinishing);

        assertTrue(ShadowToast.showedToast("调查完成"));
        Records records = Records.of(server.store());
        assertEquals("2", Records.string(records.get(Records.COUNTRY_HOUSE, "300001"), "status"));
        JsonObject auxiliary = records.get(Records.COUNTRY_HOUSE, "300002");
        assertEquals("300001", Records.string(auxiliary, "zzBhQg"));
        assertEquals(1, auxiliary.getAsJsonArray("fileList").size());

        HouseTableActivity again = openFromMap("300001", "0130");
        assertNotNull(presenter(pages(again).get(0)).getWidget("300002__auxiliaryId"));
        assertEquals("2", value(pages(again).get(1), "cs"));
    }

    @Test
    public void emptyRequiredFieldOrBadOwnerIdStopsTheSubmitAndIsNamed() throws Exception {
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("300101", "0130");
        HouseBaseFragment basic = pages(form).get(0);

        tap(form, R.id.btn_submit);
        assertEquals("户主姓名不能为空", ShadowToast.getTextOfLatestToast());

        type(basic, "hzxm", "李四");
        type(basic, "sfz", "110101199003077778"); // the check digit should be 4
        tap(form, R.id.btn_submit);
        assertEquals("请输入正确的身份证号，多个身份证用逗号隔开", ShadowToast.getTextOfLatestToast());

        assertFalse(form.isFinishing());
        assertEquals("0", Records.string(Records.of(server.store()).get(Records.COUNTRY_HOUSE, "300101"), "status"));
    }

    @Test
    public void personLookedUpByNameAndAreaFillsTheRuralForm() throws Exception {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("300001", "0130");
        HouseBaseFragment basic = pages(form).get(0);
        widget(basic, "information_acquisition").getButton().performClick();
        Intent lookupIntent = shadowOf(form).getNextStartedActivity();
        assertEquals("440106001001", lookupIntent.getStringExtra("EXTRA_DIVISIONCODE"));

        QG_InformationAcquisitionActivity lookup =
                Robolectric.buildActivity(QG_InformationAcquisitionActivity.class, lookupIntent).setup().get();
        StartChain.pump(() -> lookup.getSupportFragmentManager().getFragments().size() > 0);
        ((EditText) lookup.findViewById(R.id.et_content)).setText("张三");
        shown(lookup.getWindow().getDecorView(), R.id.btn_search).performClick();
        RecyclerView found = lookup.findViewById(R.id.rv_datas);
        // 张三 of 五山社区; the 张三 of 石牌社区 lies outside the form's area
        StartChain.pump(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        found.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 480, 4000);
        found.getChildAt(0).performClick();
        shown(lookup.getWindow().getDecorView(), R.id.btn_submit).performClick();
        assertTrue(lookup.isFinishing());

        shadowOf(form).receiveResult(lookupIntent, android.app.Activity.RESULT_OK, shadowOf(lookup).getResultIntent());
        StartChain.pump(() -> "张三".equals(value(pages(form).get(0), "hzxm")));
        assertEquals("3", value(pages(form).get(1), "cs"));
        assertEquals("2", value(pages(form).get(1), "jzndQg"));
    }

    @Test
    public void houseIsDeletedWithAReasonRestoredSplitAndMerged() throws Exception {
        StartChain.loginToHome("hzsurvey", StartChain.PASSWORD);
        Records records = Records.of(server.store());
        HouseTableActivity form = openFromMap("100101", "0110");
        tap(form, R.id.btn_delete);
        android.support.v7.app.AlertDialog reasons = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        clickRow(reasons.findViewById(R.id.rv_content), "已拆除", R.id.tv_content, 0);
        reasons.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        StartChain.pump(form::isFinishing);
        assertTrue(ShadowToast.showedToast("删除成功"));
        assertEquals("0", Records.string(records.get(Records.CITY_HOUSE, "100101"), "usfl"));
        assertEquals("1", Records.string(records.get(Records.CITY_HOUSE, "100101"), "fwscyy"));

        // restored from the map (MainMapWebMapActivity.resumeDelete)
        java.util.HashMap<String, String> restore = new java.util.HashMap<>();
        restore.put("bh", "100101");
        restore.put("buildType", "0110");
        assertTrue(await(new HouseRepository().revertDeletedHouse(restore)).isSuccess());
        assertEquals("1", Records.string(records.get(Records.CITY_HOUSE, "100101"), "usfl"));

        // cut in two on the map (MapWebEditActivity.saveSplitHouse), then joined again (MainMapWebMapActivity.saveHouseMerge)
        String west = "113.3201,23.0901;113.3203,23.0901;113.3203,23.0905;113.3201,23.0905";
        String east = "113.3203,23.0901;113.3205,23.0901;113.3205,23.0905;113.3203,23.0905";
        ApiResult<String> split = await(new HouseRepository().houseSplit("100101", 160.0, west, "", "4401050010101",
                "0110", null, new String[]{west, east}, new String[]{"80", "80"}, false, 1, ""));
        assertTrue(split.isSuccess());
        String piece = com.google.gson.JsonParser.parseString(split.getData()).getAsJsonArray().get(1).getAsString();
        assertEquals(80.0, records.get(Records.CITY_HOUSE, piece).get("fwmj").getAsDouble(), 0);
        assertTrue(Records.string(records.get(Records.CITY_HOUSE, "100101"), "points").startsWith("POLYGON((113.3201 23.0901,113.3203"));

        String whole = "113.3201,23.0901;113.3205,23.0901;113.3205,23.0905;113.3201,23.0905";
        assertTrue(await(new HouseRepository().houseMerge(form, "100101", 1, piece, 0, 160.0, whole, "",
                "4401050010101", "0110", null)).isSuccess());
        assertEquals(null, records.get(Records.CITY_HOUSE, piece));
        assertEquals(160.0, records.get(Records.CITY_HOUSE, "100101").get("fwmj").getAsDouble(), 0);
    }

    @Test
    public void houseIsRelatedToANearbyInspectionRecordAndTakesItsData() throws Exception {
        StartChain.loginToHome("survey", StartChain.PASSWORD);
        HouseTableActivity form = openFromMap("100003", "0110");
        form.toRevence();
        Intent search = shadowOf(form).getNextStartedActivity();

        // the relation screen (SearchAndRelevanceActivity) lists the records near the house and binds one
        HouseRepository repository = new HouseRepository();
        InspectorbuildingBean near = await(repository.queryFwrelationDistanceByPage("1", "10",
                search.getStringExtra("longitude"), search.getStringExtra("latitude"), "500", "", "", "", "")).getData();
        assertEquals(1, near.getList().size());
        assertEquals("insp-1", near.getList().get(0).getId());
        assertTrue(await(repository.bindFwbhAndId("100003", "insp-1")).isSuccess());
        shadowOf(form).receiveResult(search, 3001, new Intent().putExtra("bh", "100003"));

        StartChain.pump(() -> "五山花园3栋".equals(value(pages(form).get(0), "jzmc")));
        assertEquals("五山花园", value(pages(form).get(0), "mc"));
        assertEquals("6", value(pages(form).get(0), "dscs"));
        assertEquals("李四", value(pages(form).get(0), "cqdw"));
    }

    // ---- as the map opens a house (MainMapWebMapActivity.getHouseFormIntent) ----

    private HouseTableActivity openFromMap(String bh, String fwlb) {
        HouseInfoBean detail = await(new HouseRepository().getHouseDetail(fwlb, bh)).getData();
        assertNotNull(detail);
        Intent intent = HouseTableActivity.getIntent(RuntimeEnvironment.getApplication(), bh, fwlb,
                detail.getReal().getStatus() == 1 ? 2 : 1, true, detail.getReal().getXzqdm());
        intent.putExtra("EXTRA_MAP_COOR", "113.3201,23.0901;113.3205,23.0901;113.3205,23.0905;113.3201,23.0905");
        intent.putExtra("EXTRA_MAP_AREA", 160.0);
        intent.putExtra("EXTRA_APPEAR_DETAIL", detail);
        intent.putExtra("EXTRA_APPEAR_ISADD", false);
        HouseTableActivity form = Robolectric.buildActivity(HouseTableActivity.class, intent).setup().get();
        StartChain.pump(() -> pagesLoaded(form));
        return form;
    }

    /** The first answer of a request the app makes, the main thread running meanwhile. */
    private static <T> T await(Observable<T> request) {
        AtomicReference<T> answer = new AtomicReference<>();
        request.subscribe(answer::set);
        StartChain.pump(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Chooses the option with that label: in the list the field opens, or among the options a
     * field shows laid out on the page.
     */
    private static void pick(HouseBaseFragment page, String code, String label) {
        View field = widget(page, code).getView();
        if (field instanceof NewAGMultiCheck && label.equals(((NewAGMultiCheck) field).getLabel())) {
            return; // chosen already (a field's default choice)
        }
        RecyclerView inline = field.findViewById(R.id.rv_content);
        if (inline != null && inline.getVisibility() == View.VISIBLE && inline.getAdapter() != null && inline.getAdapter().getItemCount() > 0) {
            clickRow(inline, label, R.id.tv_name, 0);
            return;
        }
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow(popup.getContentView().findViewById(R.id.rv_items), label, R.id.tv_name, R.id.view_content);
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(RecyclerView list, String label, int labelId, int clickId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(labelId)).getText().toString())) {
                (clickId == 0 ? row : row.findViewById(clickId)).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " is not offered");
    }

    /** A year chosen in a year picker. */
    private static void year(HouseBaseFragment page, String code, String year) {
        widget(page, code).setValue(year);
    }

    /** A photo taken for the field, as the picker hands it to the form. */
    private static void photo(HouseBaseFragment page, String code, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileBean bean = new FileBean();
        bean.setName(name);
        bean.setPath(file.getPath());
        bean.setMimeType("image/png");
        ArrayList<FileBean> picked = new ArrayList<>();
        picked.add(bean);
        ((NewAGImagePicker) widget(page, code).getView()).addImages(picked);
    }

    /** Answers the dialog the screen shows with that button. */
    private static void tapDialog(int which) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((android.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the rural form's "add an auxiliary house" button, which opens the map. */
    private static void tapAuxiliary(HouseTableActivity form, HouseBaseFragment page) {
        DoubleFormButton buttons = (DoubleFormButton) widget(page, "auxiliary_btn").getView();
        buttons.findViewById(R.id.btn_primary).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the button the screen shows (the pages hold hidden buttons with the same ids). */
    private static void tap(HouseTableActivity form, int id) throws InterruptedException {
        // the screen's buttons take one tap per two seconds (throttleFirst)
        long wait = lastTap + 2100 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        lastTap = System.currentTimeMillis();
        View button = shown(form.getWindow().getDecorView(), id);
        assertNotNull(button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean pagesLoaded(HouseTableActivity form) {
        List<HouseBaseFragment> pages = pages(form);
        if (pages.isEmpty()) {
            return false;
        }
        for (HouseBaseFragment page : pages) {
            if (presenter(page) == null || presenter(page).getWidget("bh") == null && presenter(page).getWidget("ywlfbxqx") == null
                    && presenter(page).getWidget("cs") == null) {
                return false;
            }
        }
        return true;
    }

    private static List<HouseBaseFragment> pages(HouseTableActivity form) {
        List<HouseBaseFragment> pages = new ArrayList<>();
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof HouseBaseFragment) {
                pages.add((HouseBaseFragment) f);
            }
        }
        return pages;
    }

    private static IFormContract.Presenter presenter(HouseBaseFragment page) {
        try {
            Field f = FormFragment.class.getDeclaredField("mFormPresenter");
            f.setAccessible(true);
            return (IFormContract.Presenter) f.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static BaseFormWidget widget(HouseBaseFragment page, String code) {
        BaseFormWidget widget = presenter(page).getWidget(code);
        assertNotNull(code, widget);
        return widget;
    }

    private static String value(HouseBaseFragment page, String code) {
        return String.valueOf(widget(page, code).getValue());
    }

    private static void type(HouseBaseFragment page, String code, String text) {
        EditText editText = widget(page, code).getView().findViewById(R.id.et_content);
        editText.setText(text);
    }
}
