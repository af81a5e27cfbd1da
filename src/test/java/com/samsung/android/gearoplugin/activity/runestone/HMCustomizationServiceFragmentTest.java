package com.samsung.android.gearoplugin.activity.runestone;

import static org.junit.Assert.assertEquals;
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
import com.samsung.android.hostmanager.constant.GlobalConst;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The customization service screen: its switch is stored, sent to the watch and announced. */
@RunWith(RobolectricTestRunner.class)
public class HMCustomizationServiceFragmentTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void switchTurnsTheServiceOnAndTellsTheWatch() {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, ADDRESS);
        HostManagerInterface hmi = HostManagerInterface.getInstance();
        hmi.init(app);
        Intent intent = Navigator.getSecondLvlIntent(app, HMCustomizationServiceFragment.class, null);
        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.customization_service_switch).performClick();
        assertEquals("true", hmi.getPreferenceWithFilename(ADDRESS, GlobalConst.RUNESTONE_PREF, GlobalConst.RUNESTONE_STATUS));
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().stream()
                .anyMatch(line -> line.contains("\"msgId\":5063") && line.contains("Log_on_off")));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> GlobalConst.ACTION_RUNESTONE_VALUE_CHANGED.equals(i.getAction())));
    }
}
