package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Account and backup (opened from settings): its remote connection switch turns it off on the watch (and automatic call forwarding), its row opens the remote connection screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndBackupTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void itsRemoteConnectionSwitchTurnsOffOnTheWatchAndItsRowOpensTheRemoteScreen() {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, ADDRESS);
        HostManagerInterface.getInstance().init(app);
        HostManagerInterface.getInstance().request3GConnectionSetting(true);

        Activity account = open(Navigator.getSecondLvlIntent(app, HMAccountAndBackupFragment.class, null));
        SettingDoubleTextWithSwitchItem remote = account.findViewById(R.id.RemoteConnSettingLinear);
        assertTrue(remote.isChecked());
        remote.getSwitch().performClick();
        assertFalse(remote.isChecked());
        assertFalse(HostManagerInterface.getInstance().getThreeGSettingValue(ADDRESS));
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().stream()
                .anyMatch(line -> line.contains(HostManagerInterface.MSG_3G_CONNECTION) && line.contains("\"on\":false")));
        // automatic call forwarding stops with it
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains("\"msgId\":5031") && line.contains("\"data\":\"false\"")));

        remote.performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        assertEquals(HMAccountAndBackupRemoteFragment.class.getName(), intent.getStringExtra(Navigator.CLASS_EXTRA));
    }

    @Test
    public void aClosedAccountScreenIsNotRefreshedWhenTheWatchDisconnects() {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, ADDRESS);
        HostManagerInterface.getInstance().init(app);
        ActivityController<HMSecondFragmentActivity> screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMAccountAndBackupFragment.class, null)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        SettingDoubleTextWithSwitchItem remote = screen.get().findViewById(R.id.RemoteConnSettingLinear);
        assertTrue(remote.isEnabled());
        screen.pause().stop().destroy();

        ConnectionManager.getInstance().init();
        StandInWatch.detach();
        app.sendBroadcast(new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(remote.isEnabled());
    }
}
