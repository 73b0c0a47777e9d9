/*
 * Reads every public static String field of AgFormConfig by reflection and asks getFormInfo for
 * each one. It does this once with HouseUrlManager.IS_COUNTRY_FORM true and once with it false, so
 * a code missing from either form set fails the test.
 */
package com.ixderio.common.common.form;

import static org.junit.Assert.assertNotNull;

import com.ixderio.agmobile.common.lib.database.RealmSingleton;
import com.ixderio.common.common.BaseApplication;
import com.ixderio.common.common.manager.HouseUrlManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import io.realm.RealmConfiguration;

/**
 * Every form code AgFormConfig declares leads to a builder that builds, for the county form set
 * and for the pilot-city one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AgFormConfigTest {

    @After
    public void tearDown() {
        // The flag is a static that outlives this test, and the loop leaves it false, so it is set
        // back to true for the tests that run after.
        HouseUrlManager.IS_COUNTRY_FORM = true;
    }

    @Test
    public void everyFormCodeBuildsItsForm() throws Exception {
        RealmSingleton.getInstance().init(new RealmConfiguration.Builder().name("form-config-test.realm").build());
        AgFormConfig config = new AgFormConfig(RuntimeEnvironment.getApplication());
        for (boolean countryForms : new boolean[]{true, false}) {
            HouseUrlManager.IS_COUNTRY_FORM = countryForms;
            for (Field field : AgFormConfig.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    String code = (String) field.get(null);
                    // The code is the failure message, so a null result names the form that did
                    // not build.
                    assertNotNull(code, config.getFormInfo(code));
                }
            }
        }
    }
}
