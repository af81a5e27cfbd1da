package com.samsung.android.fotaagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.fotaagent.register.RegisterState;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.samsung.android.sdk.accessory.StandInWatch;
import com.sec.accessory.fotaprovider.backend.FotaSAAgent;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.sql.XDMDbHelper;
import com.welveza.ui.notification.XUINotificationType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.fotaserver.FotaServer;

/**
 * The software-update menu registers the watch it reads over the accessory link with the
 * update server, checks for new firmware, and the DM session takes the download descriptor and
 * waits for the user's yes; a push of the server and the watch connecting start the same check.
 */
@RunWith(RobolectricTestRunner.class)
public class FotaUpdateCheckTest {
    static final String INIT_DEVICE_RSP = "{\"msgId\":\"fota-initdevice-rsp\",\"resultCode\":200,\"from\":\"TWID:R800-0001\","
            + "\"modelName\":\"SM-R800\",\"customerCode\":\"XAR\",\"firmwareVersion\":\"R800XXU1\",\"HWRevision\":\"REV1.0\","
            + "\"sn\":\"SN1\",\"un\":\"UN1\",\"status\":10,\"mcc\":\"310\",\"pushType\":\"FCM\"}";

    private Application app;
    private FotaServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the receivers work only once the permissions that the client asks for are granted
        shadowOf(app).grantPermissions(android.Manifest.permission.CALL_PHONE);
        server = FotaServer.start(0);
        server.offer("SM-R800", "R800XXU2", "firmware R800XXU2".getBytes(StandardCharsets.UTF_8));
        app.getSharedPreferences("fotaprovider_settings", 0).edit()
                .putString(FotaProviderUtil.KEY_SERVER_URL, server.getUrl())
                .putString(FotaProviderUtil.KEY_DM_SERVER_URL, server.getUrl() + "dm").commit();
        // the start made the database before the settings named this server: it is made again with them
        app.deleteDatabase(XDMDbHelper.DATABASE_NAME);
        StandInWatch.attach("Watch (0001)", "00:11:22:33:00:01", "SM-R800");
    }

    @After
    public void tearDown() {
        server.stop();
        StandInWatch.reset();
    }

    @Test
    public void softwareUpdateMenuRegistersChecksAndGetsTheDescriptor() {
        new GearManagerActionReceiver().onReceive(app, new Intent("sec.fotaprovider.action.SOFTWARE_UPDATE"));
        await(() -> sentToWatch("fota-initdevice-req"));
        StandInWatch.deliver(app, FotaSAAgent.class.getName(), 125, INIT_DEVICE_RSP.getBytes(StandardCharsets.UTF_8));

        await(() -> XDBFumoAdp.xdbGetFUMOStatus() == 200);
        List<String> requests = server.log();
        assertTrue(requests.get(0), requests.get(0).startsWith("POST /register") && requests.get(0).contains("TWID:R800-0001"));
        assertTrue(requests.get(1), requests.get(1).startsWith("GET /check") && requests.get(1).endsWith("-> 200"));
        assertTrue(requests.get(2), requests.get(2).startsWith("GET /dm"));
        assertTrue(requests.get(3), requests.get(3).startsWith("GET /dd"));
        assertTrue(FotaProviderState.isDeviceRegisteredDB());
        assertEquals(17, XDBFumoAdp.xdbGetObjectSizeFUMO());
        await(() -> notified(XUINotificationType.XUI_INDICATOR_DOWNLOAD_START_CONFIRM));
    }

    @Test
    public void pushOfTheServerStartsTheCheckOfARegisteredWatch() {
        registeredWatch();

        Intent push = new Intent("MESSAGE_RECEIVED").putExtra("SENDERID_EXTRA", "another sender").putExtra("DATA_EXTRA", "{\"msg\":\"fota\"}");
        new com.samsung.android.fotaagent.push.FcmPushReceiver().onReceive(app, push);
        push.putExtra("SENDERID_EXTRA", "YOUR_FCM_SENDER_ID");
        new com.samsung.android.fotaagent.push.FcmPushReceiver().onReceive(app, push);

        await(() -> server.log().size() >= 1);
        assertTrue(server.log().get(0), server.log().get(0).startsWith("GET /check?deviceId=TWID%3AR800-0002"));
        assertTrue(server.log().get(0), server.log().get(0).endsWith("-> 400"));
    }

    @Test
    public void watchConnectingStartsPollingAndTheCheckThatReRegistersAForgottenWatch() {
        registeredWatch();
        Intent connected = new Intent("com.samsung.android.uhm.db.CONNECTION_UPDATED").putExtra("conntected", 2);
        new BluetoothConnectionReceiver().onReceive(app, connected);

        await(() -> server.log().size() >= 2 && sentToWatch("fota-initdevice-req"));
        assertTrue(server.log().get(0), server.log().get(0).startsWith("GET /check") && server.log().get(0).endsWith("-> 400"));
        assertTrue(server.log().get(1), server.log().get(1).startsWith("POST /register") && server.log().get(1).endsWith("-> 200"));
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm() != null);
    }

    private static void registeredWatch() {
        ConsumerInfo consumerInfo = new ConsumerInfo();
        consumerInfo.setDeviceId("TWID:R800-0002");
        consumerInfo.setModelNumber("SM-R800");
        consumerInfo.setFirmwareVersion("R800XXU2");
        consumerInfo.updateAccessoryDB();
        FotaProviderState.setRegisterState(RegisterState.REGISTRATION_COMPLETE);
    }

    public static boolean sentToWatch(String msgId) {
        for (String line : StandInWatch.sent()) {
            if (line.contains(msgId)) {
                return true;
            }
        }
        return false;
    }

    public static boolean notified(XUINotificationType type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (type == intent.getSerializableExtra("com.sec.android.fotaprovider.NOTIFICATION_TYPE")) {
                return true;
            }
        }
        return false;
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
