package com.samsung.android.hostmanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.status.StatusUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The watch's clock list (clocklist.xml in its data folder) as the watch writes it: an item a clock, its values in elements. */
@RunWith(RobolectricTestRunner.class)
public class ClockListTest {
    private static final String WATCH = "00:11:22:33:0A:1B";

    @Test
    public void theWatchsClocksAreReadFromTheirElements() throws Exception {
        Files.write(Paths.get(StatusUtils.getDataFileDirAsType(HMApplication.getAppContext(), "clocklist.xml", WATCH)), ("<Clock>"
                + "<item><AppName>Sport dial</AppName><PackageName>com.watch.face.sport</PackageName><Version>1.0.3</Version>"
                + "<ClockType>pre-unique</ClockType><PreLoad>true</PreLoad><IsShown>true</IsShown><ImageFileName>sport.png</ImageFileName></item>"
                + "<item><AppName>Classic</AppName><PackageName>com.watch.face.classic</PackageName><Version>2.0</Version><ClockType>3rd</ClockType>"
                + "<PreLoad>false</PreLoad><IsShown>false</IsShown><SettingFileName>classic_settings.xml</SettingFileName>"
                + "<ImageFileName>classic.png</ImageFileName></item></Clock>").getBytes(StandardCharsets.UTF_8));

        List<ClocksSetup> clocks = IUHostManager.getInstance().getClocksSetup(WATCH);
        assertEquals(2, clocks.size());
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
}
