package com.samsung.android.gearoplugin.activity.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Connections: the auto switch screen and the home-device service's token relay. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void autoSwitchTapTurnsItOnAndTellsTheWatch() {
        Intent intent = Navigator.getSecondLvlIntent(app, AutoSwitchSettingActivity.class, null);
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        CompoundButton autoSwitch = activity.findViewById(R.id.switch_btn);
        assertFalse(autoSwitch.isChecked());

        activity.findViewById(R.id.switch_container).performClick();
        assertTrue(autoSwitch.isChecked());
        assertTrue(ShadowLog.getLogsForTag("HostManagerInterface").stream()
                .anyMatch(l -> l.msg.contains("sendToWatch() {\"on\":true")));
    }

    @Test
    public void tokenReachesTheObserversOnTheMainThreadAndIsAnnounced() {
        List<String> tokens = new ArrayList<>();
        SCSObserver observer = tokens::add;
        SCSSubscriber.getInstance().subscribe(observer);
        SCSSubscriber.getInstance().subscribe(observer);
        try {
            SCSSubscriber.getInstance().onReceivedToken("token-1");
            assertTrue(tokens.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("token-1"), tokens);
            assertTrue(shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "com.samsung.android.hostmanager.SCSTOKEN_UPDATED".equals(i.getAction())));
        } finally {
            SCSSubscriber.getInstance().unsubscribe(observer);
        }
    }
}
