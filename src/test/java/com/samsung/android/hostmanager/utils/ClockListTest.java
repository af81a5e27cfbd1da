package com.samsung.android.hostmanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.jsoncontroller.WatchInfoTest;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The watch's clock list (clocklist.xml, src/test/resources/watch-faces-more) as the watch sends it: an item a clock, its values in elements. */
@RunWith(RobolectricTestRunner.class)
public class ClockListTest {
    private static final String WATCH = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void theWatchsClocksAreReadFromTheirElements() throws Exception {
        WatchInfoTest.connect(RuntimeEnvironment.getApplication(), WATCH, "watch-apps", "watch-faces-more");

        List<ClocksSetup> clocks = IUHostManager.getInstance().getClocksSetup(WATCH);
        assertEquals(3, clocks.size());
        ClocksSetup sport = clocks.get(0);
        assertEquals("Sport dial", sport.getClockName());
        assertEquals("pre-unique", sport.getClockType());
        assertTrue(sport.getPreloadedState() && sport.getShownState());
        assertEquals("sport.png", sport.getClockImageName());
        ClocksSetup classic = clocks.get(1);
        assertEquals("com.watch.face.classic", classic.getPackageName());
        assertFalse(classic.getShownState());
        assertEquals("classic_settings.xml", classic.getSettingFileName());
    }

    @Test
    public void aRemovedClockLeavesTheClocksOrderTheSetupManagerSaves() throws Exception {
        WatchInfoTest.connect(RuntimeEnvironment.getApplication(), WATCH, "watch-apps", "watch-faces-more");
        SetupManager setup = ManagerUtils.getSetupMgr(WATCH);
        setup.removeClocksOrderSetup("com.watch.face.classic");
        setup.saveClocksOrderXML();

        List<ClocksSetup> order = ClockUtils.readClockListXML(setup.getDataFullPath() + "clocksorder.xml");
        assertEquals(2, order.size());
        assertFalse(order.stream().anyMatch(clock -> "com.watch.face.classic".equals(clock.getPackageName())));
    }
}
