package com.ixderio.agmobile.house.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ixderio.common.common.manager.UserConstant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

/**
 * The data-verify status refresh service keeps the examine flags, which the task screens' gates
 * read, in step with the server.
 */
public class RefreshDataVerifyStatusServiceTest extends SignedInServiceTest {

    @Test
    public void refreshServiceKeepsTheExamineFlagsInStepWithTheServer() {
        Store.VerifyState cityHouses = server.store().dataVerify().get(0);
        UserConstant.last_RefreshDataVerifyStatus_Time = 0;
        ServiceController<RefreshDataVerifyStatusService> controller =
                Robolectric.buildService(RefreshDataVerifyStatusService.class).create().startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());

        // first tick: the city houses of the area are already in review (level 1), nothing is held back
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        assertTrue(UserConstant.isExamine_CityHouse);
        assertTrue(UserConstant.isExamine_CountryHouse);

        // the review sends them back to the survey level; within 30 minutes the service does not ask
        cityHouses.currentLevel = "0";
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        assertTrue(UserConstant.isExamine_CityHouse);

        // 30 minutes after the last refresh it asks again, and the city-house gate closes
        UserConstant.last_RefreshDataVerifyStatus_Time -= 31 * 60 * 1000;
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        assertFalse(UserConstant.isExamine_CityHouse);
        assertTrue(UserConstant.isExamine_CountryHouse);

        // a stopped service refreshes no more
        controller.destroy();
        cityHouses.currentLevel = "1";
        UserConstant.last_RefreshDataVerifyStatus_Time -= 31 * 60 * 1000;
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        assertFalse(UserConstant.isExamine_CityHouse);
    }
}
