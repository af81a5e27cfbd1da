package com.samsung.android.hostmanager.jsoncontroller;

import static com.samsung.android.fotaagent.FotaUpdateCheckTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileReader;
import java.util.Properties;

/** On connection the watch tells its information and sends its face resources; the phone keeps them where its readers read. */
@RunWith(RobolectricTestRunner.class)
public class WatchInfoTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    /** The stand-in watch with its information, apps and faces (src/test/resources) connects; returns once the phone has them. */
    public static void connect(Application app, String address) throws Exception {
        connect(app, address, "watch-apps", "watch-faces");
    }

    /** The same, the watch's apps and faces from the folders named (under src/test/resources). */
    public static void connect(Application app, String address, String apps, String faces) throws Exception {
        Properties info = new Properties();
        info.load(new FileReader("src/test/resources/watch-info.properties"));
        StandInWatch.setInfo(info);
        StandInWatch.setAppFiles(new File("src/test/resources/" + apps));
        StandInWatch.setFaceFiles(new File("src/test/resources/" + faces));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInWatch.attach("Watch (0A1B)", address, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        await(() -> IUHostManager.getInstance().getPreferenceWithFilename(address, "FileLoadedStatus", "SM-R800_" + address + "_isFileLoaded") != null);
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void theWatchsInformationIsKeptWhereItIsRead() throws Exception {
        connect(app, WATCH);
        DeviceInfo info = IUHostManager.getInstance().getWearableStatus(WATCH);
        assertEquals("SM-R800 R800XXU1 RFAM0A1B XAR", info.getModelNumber() + " " + info.getSwVersion() + " " + info.getSerialNumber() + " " + info.getSalesCode());
        assertEquals("solis", HostManagerUtils.getSupportFeatureWearable(WATCH, "release.version"));
    }

    @Test
    public void faceResourcesAreReceivedAndTheNextConnectionSaysLoaded() throws Exception {
        connect(app, WATCH);
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains("\"watchfaceResourceLoaded\":false")));
        String folder = ClockUtils.getGMDeviceFolderFullPath(app, WATCH);
        assertEquals(2, ClockUtils.readClockListXML(folder + "clocklist.xml").size());
        assertTrue(new File(folder + "classic.png").isFile() && new File(folder + "clock_preview/com.watch.face.classic.png").isFile());

        StandInWatch.detach();
        StandInWatch.attach("Watch (0A1B)", WATCH, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        await(() -> StandInWatch.sent().stream().anyMatch(line -> line.contains("\"watchfaceResourceLoaded\":true")));
    }
}
