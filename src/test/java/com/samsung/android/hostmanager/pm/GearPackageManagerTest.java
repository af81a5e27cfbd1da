package com.samsung.android.hostmanager.pm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** A watch app package the store downloaded is asked to be installed on the connected watch. */
@RunWith(RobolectricTestRunner.class)
public class GearPackageManagerTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void installRequestGoesToTheWatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        File wgt = new File(app.getCacheDir(), "com.example.clock-Clock-1.0.wgt");
        Files.write(wgt.toPath(), new byte[]{1, 2, 3});

        IPackageManager pm = PMUtils.getPMInstance(ADDRESS);
        pm.installWGT(wgt.getPath(), GearPackageManager.INSTALL_FROM_SAMSUNGAPPS);

        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().stream()
                .anyMatch(line -> line.contains("\"msgId\":\"mgr_wearable_install_app_req\"")));
    }

    @Test
    public void companionAppWithItsSizeLastInTheUrlIsDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        File apk = new File(app.getCacheDir(), "store-com.example.clock.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});

        IPackageManager pm = PMUtils.getPMInstance(ADDRESS);
        pm.downloadGStoreCompanionAPK(ADDRESS, apk.toURI() + "?bsize=3", "Clock", "com.example.clock");

        File downloaded = new File(pm.getDownloadPath(app), "com.example.clock.apk");
        for (long end = System.nanoTime() + 20_000_000_000L; downloaded.length() != 3; Thread.sleep(100)) {
            assertTrue("no download in " + downloaded, System.nanoTime() < end);
        }
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(downloaded.toPath()));
    }
}
