package com.welveza.tp;

import static com.samsung.android.fotaagent.FotaUpdateCheckTest.await;
import static com.samsung.android.fotaagent.FotaUpdateCheckTest.notified;
import static com.samsung.android.fotaagent.FotaUpdateCheckTest.sentToWatch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.samsung.android.sdk.accessory.StandInWatch;
import com.sec.accessory.fotaprovider.backend.FotaSAAgent;
import com.sec.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.sql.XDMDbHelper;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.ui.notification.XUINotificationType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import standin.fotaserver.FotaServer;

/**
 * The downloaded package goes to the watch, the watch installs it, and its update result is
 * reported to the DM server; the watch's replies drive each step.
 */
@RunWith(RobolectricTestRunner.class)
public class XTPFileTransferAdapterTest {
    private static final String DEVICE = "\"from\":\"TWID:R800-0001\",\"modelName\":\"SM-R800\",\"customerCode\":\"XAR\",\"firmwareVersion\":\"R800XXU1\"";
    private FotaServer server;

    @After
    public void tearDown() {
        server.stop();
        StandInWatch.reset();
    }

    @Test
    public void packageIsCopiedInstalledAndItsResultReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = FotaServer.start(0);
        app.getSharedPreferences("fotaprovider_settings", 0).edit().putString(FotaProviderUtil.KEY_DM_SERVER_URL, server.getUrl() + "dm").commit();
        // the start made the database before the settings named this server: it is made again with them
        app.deleteDatabase(XDMDbHelper.DATABASE_NAME);
        StandInWatch.attach("Watch (0001)", "00:11:22:33:00:01", "SM-R800");
        ConsumerInfo watch = new ConsumerInfo();
        watch.setDeviceID("TWID:R800-0001");
        watch.setModelName("SM-R800");
        watch.setCustomerCode("XAR");
        watch.setFWVersion("R800XXU1");
        watch.setConsumerDB();
        File firmware = new File(XDB.xdbFileGetNameFromCallerID(XDB.xdbGetFileIdFirmwareData()));
        try (FileOutputStream out = new FileOutputStream(firmware)) {
            out.write("firmware R800XXU2".getBytes(StandardCharsets.UTF_8));
        }
        XDMDbSqlQuery.xdmDbSqlSetFumo("objectsize", firmware.length());
        XDBFumoAdp.xdbSetFUMOStatus(40);

        XTPFileTransferAdapter.FileTransferCheckDeviceInfo(XUIEventInterface.ACCESSORY_UIEVENT.XUI_DM_ACCESSORY_CONNECTING_CHECK_DEVICE);
        reply("fota-deviceinfo-req", "{\"msgId\":\"fota-deviceinfo-rsp\",\"resultCode\":200," + DEVICE
                + ",\"status\":10,\"remainedInternalMemory\":104857600,\"remainedCacheMemory\":0,\"batterylevel\":80}");
        reply("fota-sendpackage-req", "{\"msgId\":\"fota-sendpackage-rsp\",\"resultCode\":200}");
        await(() -> XDBFumoAdp.xdbGetFUMOStatus() == 50 && StandInWatch.sent().size() >= 3);
        assertTrue(StandInWatch.sent().get(2), StandInWatch.sent().get(2).contains("file " + firmware.getPath()));

        reply("fota-deviceinfo-req", "{\"msgId\":\"fota-deviceinfo-rsp\",\"resultCode\":200," + DEVICE
                + ",\"status\":50,\"remainedInternalMemory\":104857600,\"remainedCacheMemory\":0,\"batterylevel\":80}", 2);
        reply("fota-installpackage-req", "{\"msgId\":\"fota-installpackage-rsp\",\"resultCode\":200,\"status\":60}");
        await(() -> XDBFumoAdp.xdbGetFUMOStatus() == 60);

        StandInWatch.deliver(app, FotaSAAgent.class.getName(), 125, ("{\"msgId\":\"fota-updateresult-req\",\"resultCode\":200,\"status\":65,"
                + DEVICE.replace("R800XXU1", "R800XXU2") + "}").getBytes(StandardCharsets.UTF_8));
        await(() -> XDBFumoAdp.xdbGetFUMOStatus() == 0 && sentToWatch("fota-updateresult-rsp"));
        assertEquals(1, server.log().size());
        assertTrue(server.log().get(0), server.log().get(0).startsWith("POST /dm/report") && server.log().get(0).contains("<resultCode>200<"));
        assertEquals("R800XXU2", new ConsumerInfo().getFWVersion());
    }

    @Test
    public void packageRefusedByTheWatchReportsTheCopyFailure() throws Exception {
        server = FotaServer.start(0);
        StandInWatch.attach("Watch (0001)", "00:11:22:33:00:01", "SM-R800");
        File firmware = new File(XDB.xdbFileGetNameFromCallerID(XDB.xdbGetFileIdFirmwareData()));
        try (FileOutputStream out = new FileOutputStream(firmware)) {
            out.write("firmware R800XXU2".getBytes(StandardCharsets.UTF_8));
        }

        XTPFileTransferAdapter.FiletransferSendDelta();
        reply("fota-sendpackage-req", "{\"msgId\":\"fota-sendpackage-rsp\",\"resultCode\":500}");
        // the watch's refusal ends the copy, before the 40 s timeout of the exchange
        await(() -> notified(XUINotificationType.XUI_INDICATOR_COPY_FAIL));
        assertFalse(XTPFileTransferAdapter.FiletransferIsConnecting());
    }

    private void reply(String request, String answer) {
        reply(request, answer, 1);
    }

    /** Once the watch got the count-th request containing request, it answers. */
    private void reply(String request, String answer, int count) {
        await(() -> StandInWatch.sent().stream().filter(line -> line.contains(request)).count() >= count);
        StandInWatch.deliver(RuntimeEnvironment.getApplication(), FotaSAAgent.class.getName(), 125, answer.getBytes(StandardCharsets.UTF_8));
    }
}
