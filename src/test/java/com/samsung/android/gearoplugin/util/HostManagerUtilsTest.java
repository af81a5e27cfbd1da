package com.samsung.android.gearoplugin.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;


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
    public void theWatchFolderAndName() {
        HostManagerUtils.setCurrentDeviceID(app, "00:11:22:33:44:55");
        assertEquals("001122334455/", HostManagerUtils.getAddressPath(app, true));
        assertEquals("Watch", HostManagerUtils.getSimpleBTName("Watch (1A2B)"));
    }
}
