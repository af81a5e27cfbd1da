package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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

/** The watch's battery usage screen (a watch with battery usage, without smart manager). */
@RunWith(RobolectricTestRunner.class)
public class BatteryUsageTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void refreshBeforeTheWatchAnswersAsksAgain() {
        StandInWatch.attach("Watch (0A1B)", WATCH, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        HostManagerInterface.getInstance().setPreferenceWithFilename(WATCH, HostManagerUtils.WEARABLE_INFO_PREF, "support.battery.usage", "true");

        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMSmartManagerBattery.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int asked = StandInWatch.sent().size();
        screen.findViewById(R.id.refresh_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().size() > asked);
    }
}
