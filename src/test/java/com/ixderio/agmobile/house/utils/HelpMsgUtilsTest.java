/*
 * Opens the rural house form under Robolectric after StartChain starts a StubServer and logs in as
 * survey. It then applies the independent-house help set from HelpMsgUtils to the form's view and
 * checks which fields show their help row. FormActivity keeps that view in its private mFormView,
 * so the test reads it by reflection. The help helper reads the visibility of the rl_help row
 * inside a field's widget.
 */
package com.ixderio.agmobile.house.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixderio.agmobile.house.R;
import com.ixderio.agmobile.house.StartChain;
import com.ixderio.common.common.form.AgFormActivity;
import com.ixderio.common.common.form.AgFormConfig;
import com.ixderio.common.common.form.FormActivity;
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

import java.lang.reflect.Field;

import stubserver.StubServer;

/**
 * The help texts the survey forms show beside their fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.ixderio.agmobile.house.offline.utils", "com.ixderio.common.offline.model"})
public class HelpMsgUtilsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The server started here is the one tearDown hands to StartChain.stop, so it has to stay
        // in this field for the whole test.
        server = StartChain.start();
        StartChain.loginToHome("survey", StartChain.PASSWORD);
    }

    @After
    public void tearDown() {
        StartChain.stop(server);
    }

    @Test
    public void theRuralHouseFormShowsTheHelpOfItsKind() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgFormActivity.class)
                .putExtra(FormActivity.EXTRA_FORM_CODE, AgFormConfig.QG_FORM_COUNTRY_HOUSE_INFO_NEW2);
        AgFormActivity form = Robolectric.buildActivity(AgFormActivity.class, intent).setup().get();
        // Runs the work that was posted to the main looper during setup, so the form's widgets
        // exist before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        // mFormView is private to FormActivity and is read by reflection. If that field is
        // renamed, this test fails with NoSuchFieldException rather than with an assertion.
        Field field = FormActivity.class.getDeclaredField("mFormView");
        field.setAccessible(true);
        IFormContract.View view = (IFormContract.View) field.get(form);

        // an independent house (独立住宅)
        HelpMsgUtils.showHelpMsg(view, HelpMsgUtils.getCountryDLZZHouseHelp());
        assertEquals(View.VISIBLE, help(view, "jzndQg"));
        assertEquals(View.VISIBLE, help(view, "dcmj_independent"));
        // Plain dcmj's help row must stay GONE while dcmj_independent's row is shown, so the two
        // fields never both show help.
        assertEquals(View.GONE, help(view, "dcmj"));
    }

    private static int help(IFormContract.View view, String code) {
        BaseFormWidget widget = view.getWidgetMap().get(code);
        // The result is one of View.VISIBLE, INVISIBLE or GONE, taken from the help row inside the
        // field's widget view.
        return widget.getView().findViewById(R.id.rl_help).getVisibility();
    }
}
