package com.samsung.android.hostmanager.connectionmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The watch comes in reach, the connection manager connects its agent, sends the feature
 * exchange request, answers the watch's own request through DataBuilder, and marks the link down
 * when the watch leaves; each link event is a row of the basic connection database.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void watchConnectsExchangesFeaturesAndIsAnswered() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SAAgentService agentService = Robolectric.buildService(SAAgentService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SAAgentService.class),
                new ComponentName(app, SAAgentService.class), agentService.onBind(new Intent()));
        WearableState.getInstance(app).putLastConnectedDeviceAddr(ADDRESS);
        Robolectric.buildService(ConnectionManager.class).create();
        // the SPP handler gets its accessory manager on its own thread
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("THR:SPPHandler".equals(thread.getName())) {
                thread.join(20000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Event.ServiceState.CONNECTED, WearableState.getInstance(app)
                .getServiceState(DeviceConverter.getBluetoothDevice(ADDRESS), Event.ServiceType.SPP));
        List<String> sent = sentToWatch(1);
        assertTrue(sent.toString(), sent.get(0).contains("04 02 01 01 04 02 05 01"));

        StandInWatch.deliver(app, SAAgentServiceV2.class.getName(), 0, new byte[] {4, 2, 1, 1});
        sent = sentToWatch(2);
        assertTrue(sent.toString(), sent.get(1).contains(": 05 02 01 02"));

        StandInWatch.detach();
        assertEquals(Event.ServiceState.DISCONNECTED, WearableState.getInstance(app)
                .getServiceState(DeviceConverter.getBluetoothDevice(ADDRESS), Event.ServiceType.SPP));
        Cursor rows = new BasicConnectionDbManager(app).open().fetch();
        StringBuilder states = new StringBuilder();
        while (rows.moveToNext()) {
            states.append(rows.getString(rows.getColumnIndexOrThrow("state"))).append(' ');
        }
        assertEquals("CONNECTED DISCONNECTED ", states.toString());
    }

    /** The exchanger sends from its own thread: waits until the watch got that many messages. */
    private static List<String> sentToWatch(int count) {
        for (int i = 0; i < 1000 && StandInWatch.sent().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return StandInWatch.sent();
    }
}
