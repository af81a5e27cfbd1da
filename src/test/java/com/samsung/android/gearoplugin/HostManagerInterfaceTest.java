package com.samsung.android.gearoplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.samsung.android.hostmanager.manager.WearableDeviceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The UI's door to the host manager. */
@RunWith(RobolectricTestRunner.class)
public class HostManagerInterfaceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void callbacksQueuedBeforeTheHostIsUpRunOnceItIs() {
        HostManagerInterface hmi = new HostManagerInterface();
        List<String> ran = new ArrayList<>();
        hmi.addConnCallbackToQ(() -> ran.add("first"), 0);
        hmi.addConnCallbackToQ(() -> ran.add("second"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran.isEmpty());
        assertFalse(hmi.IsAvailable());

        hmi.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(hmi.IsAvailable());
        assertEquals(List.of("first", "second"), ran);

        hmi.addConnCallbackToQ(() -> ran.add("later"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("later", ran.get(2));
    }

    @Test
    public void theWatchStateIsTheHosts() {
        HostManagerInterface hmi = new HostManagerInterface();
        hmi.init(app);
        assertFalse(hmi.isConnected("AA:BB"));
        // with no watch connected a request is not sent
        assertFalse(hmi.requestAuthCode(1, "AA:BB", null));
        WearableDeviceFactory.getInstance().addConnectedDevice("AA:BB", "Gear");
        try {
            assertTrue(hmi.isConnected("AA:BB"));
            assertEquals("AA:BB", hmi.getConnectedWearableDeviceID());
            assertEquals("AA:BB", hmi.getWearableStatus("AA:BB").getDeviceID());
            assertEquals(null, hmi.getWearableStatus("CC:DD"));
        } finally {
            WearableDeviceFactory.getInstance().removeConnectedDevice("AA:BB");
        }
    }
}
