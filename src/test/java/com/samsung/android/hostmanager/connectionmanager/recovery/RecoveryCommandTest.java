package com.samsung.android.hostmanager.connectionmanager.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;
import com.samsung.android.hostmanager.connectionmanager.SAAgentService;
import com.samsung.android.hostmanager.connectionmanager.WearableState;
import com.samsung.android.hostmanager.connectionmanager.helper.DeviceConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** The recovery command (23) that the SPP and HFP handlers send goes to the auto-connect handler. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryCommandTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws InterruptedException {
        SAAgentService agentService = Robolectric.buildService(SAAgentService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, SAAgentService.class),
                new ComponentName(app, SAAgentService.class), agentService.onBind(new Intent()));
        Robolectric.buildService(ConnectionManager.class).create();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("THR:SPPHandler".equals(thread.getName())) {
                thread.join(20000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle command(String step) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                DeviceConverter.convertToItemBundle(DeviceConverter.getBluetoothDevice(ADDRESS)));
        bundle.putString("AUTO_CONNECTION_STRING_STEP", step);
        return bundle;
    }

    @Test
    public void recoveryRequestReachesTheAutoConnectHandler() {
        ConnectionManager.getInstance().requestCommand(23, command("REQUEST_RECOVERY"));

        assertTrue(ShadowLog.getLogsForTag("CM::PrevAutoConnectHandler").stream()
                .anyMatch(log -> log.msg.equals("sendCommandMessage: CMD_AUTO_CONNECT : REQUEST_RECOVERY")));
    }

    @Test
    public void bluetoothOffConnectsScsOnlyForAWatchThatPrefersIt() {
        Bundle off = command("ACTION_STATE_CHANGED");
        off.putInt("BUNDLE_CMKEY_INT_BLUETOOTHADAPTER_STATE", BluetoothAdapter.STATE_OFF);
        ConnectionManager.getInstance().requestCommand(23, off);
        Map<String, String> waiting = ConnectionManager.getInstance().getServiceController().getWaitingConnectionInfo();
        assertTrue(waiting.toString(), waiting.isEmpty());

        WearableState.getInstance(app).setScsPreference(DeviceConverter.getBluetoothDevice(ADDRESS), true);
        ConnectionManager.getInstance().requestCommand(23, off);
        waiting = ConnectionManager.getInstance().getServiceController().getWaitingConnectionInfo();
        assertEquals("SCS", waiting.get(ADDRESS));
    }
}
