package com.samsung.android.hostmanager.jsoncontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.eSimManager.profile.ProfileManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The watch's eSIM messages reach the eSIM screen's handler; the watch is asked for its profiles when it connects. */
@RunWith(RobolectricTestRunner.class)
public class ESimJSONReceiverTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void profileListOfTheWatchReachesTheESimScreen() {
        final List<Message> screen = new ArrayList<>();
        HostManagerInterface.getInstance().setESimActivationSetupListener(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                screen.add(Message.obtain(msg));
            }
        });
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(RuntimeEnvironment.getApplication(), SAPHolder.class.getName());
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains("{\"msgId\":\"mgr_esim2_profile_list_req\",\"deviceId\":\"" + ADDRESS + "\"}")));

        String list = "{\"msgId\":\"mgr_esim2_profile_list_res\",\"count\":1,\"list\":[{\"profileId\":\"8901\",\"enabled\":\"false\"}]}";
        assertTrue(StandInWatch.deliver(RuntimeEnvironment.getApplication(), SAPHolder.class.getName(), HMSAPSASocket.CHANNEL_ID,
                list.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, screen.size());
        assertEquals(6125, screen.get(0).what);
        assertEquals(1, screen.get(0).getData().getInt("count"));
        assertEquals(ADDRESS, screen.get(0).getData().getString("deviceId"));
        assertFalse(ProfileManager.getInstance().getProfile("8901").isEnabled());
        assertNull(ProfileManager.getInstance().getProfile("7777"));
    }
}
