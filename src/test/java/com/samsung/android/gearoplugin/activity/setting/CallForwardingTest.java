package com.samsung.android.gearoplugin.activity.setting;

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
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Call forwarding: the screen reads the watch's forwarding state, and Turn on asks the watch to forward calls. */
@RunWith(RobolectricTestRunner.class)
public class CallForwardingTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void turnOnAsksTheWatchToForwardCalls() {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, ADDRESS);
        HostManagerInterface.getInstance().init(app);
        HostManagerInterface.getInstance().setPreferenceWithFilename(ADDRESS, "PrefSettings", "PrefEnalbeDialogDoNotAgain", "true");

        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        CallforwardingUtil.launchCallforwardingLayout(settings);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(HMSecondFragmentActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().stream().anyMatch(line -> line.contains("\"msgId\":5030")));

        screen.findViewById(R.id.enableButton).performClick();
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().stream()
                .anyMatch(line -> line.contains("\"msgId\":5026") && line.contains("\"data\":\"0\"")));
    }
}
