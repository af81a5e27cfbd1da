package com.samsung.android.gearoplugin.activity.mirroring.general;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch reset screen: Reset sends the host's reset request to the connected watch, once. */
@RunWith(RobolectricTestRunner.class)
public class HMResetFragmentTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void resetAsksTheWatchToReset() {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, ADDRESS);
        HostManagerInterface.getInstance().init(app);
        Intent intent = Navigator.getSecondLvlIntent(app, HMResetFragment.class, null);
        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.reset_button).performClick();
        String request = "\"msgId\":\"" + HostManagerInterface.MSG_RESET + "\"";
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().stream()
                .anyMatch(line -> line.contains(request) && line.contains(ADDRESS)));
        assertFalse(screen.findViewById(R.id.reset_button).isEnabled());
    }
}
