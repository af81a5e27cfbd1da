package com.samsung.android.gearoplugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.samsung.android.gearoplugin.HostManagerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The UI helpers' rules: versions, the current watch and its stored details. */
@RunWith(RobolectricTestRunner.class)
public class HostManagerUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void versionsCompareByNumberPart() {
        assertEquals(HostManagerUtils.SAME, HostManagerUtils.compareVersion("3.0", "3.0.0"));
        assertEquals(HostManagerUtils.NEWER, HostManagerUtils.compareVersion("3.10", "3.9"));
        assertEquals(HostManagerUtils.OLDER, HostManagerUtils.compareVersion("2.3.1", "3.0"));
        assertEquals(HostManagerUtils.OLDER, HostManagerUtils.compareVersion(null, "3.0"));
    }

    @Test
    public void theCurrentWatchAndItsDetails() {
        assertNull(HostManagerUtils.getCurrentDeviceID(app));
        HostManagerUtils.setCurrentDeviceID(app, "00:11:22:33:44:55");
        assertEquals("00:11:22:33:44:55", HostManagerUtils.getCurrentDeviceID(app));
        assertEquals("001122334455/", HostManagerUtils.getAddressPath(app, true));

        HostManagerInterface.getInstance().init(app);
        HostManagerInterface.getInstance().setPreferenceWithFilename("00:11:22:33:44:55",
                HostManagerUtils.WEARABLE_INFO_PREF, "MODELNAME", "SM-R890");
        assertEquals("SM-R890", HostManagerUtils.getGearModelName("00:11:22:33:44:55"));
        assertEquals("Watch", HostManagerUtils.getSimpleBTName("Watch (1A2B)"));
    }
}
