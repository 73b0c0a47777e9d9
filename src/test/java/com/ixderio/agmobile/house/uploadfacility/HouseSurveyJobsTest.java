package com.ixderio.agmobile.house.uploadfacility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.agmobile.house.uploadfacility.moudle.HouseInfoBean;
import com.ixderio.agmobile.house.uploadfacility.source.HouseRepository;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseBaseFragment;
import com.ixderio.agmobile.house.uploadfacility.view.appear.HouseTableActivity;
import com.ixderio.common.common.form.FormFragment;
import com.ixderio.common.common.form.IFormContract;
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

    @Before
    public void setUp() throws Exception {
        server = StartChain.start();
        StartChain.loginToHome("survey", StartChain.PASSWORD);
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    @Test
    public void cityHouseIsSavedAndComesBackWhenOpenedAgain() {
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

    /** Taps the button the screen shows (the pages hold hidden buttons with the same ids). */
    private static void tap(HouseTableActivity form, int id) {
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
