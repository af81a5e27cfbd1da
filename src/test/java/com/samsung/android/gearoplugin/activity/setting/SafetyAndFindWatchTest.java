package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.findwearable.HMFindMyWearableActivity;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendHelpMessage;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.connectionmanager.Event;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** SOS and Find My Watch. */
@RunWith(RobolectricTestRunner.class)
public class SafetyAndFindWatchTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connectWatch() {
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, ADDRESS);
        HostManagerInterface.getInstance().init(app);
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private Activity open(Class<?> screen) {
        Intent intent = Navigator.getSecondLvlIntent(app, screen, null);
        Activity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void sendSosMessagesIsKeptAndSyncedToTheWatch() {
        Activity screen = open(HMSettingSendHelpMessage.class);
        ((SettingDoubleTextWithSwitchItem) screen.findViewById(R.id.send_sos_messages_switch)).getSwitch().performClick();

        assertTrue(SOSUtil.isSOSTurnOn(app));
        assertTrue(StandInWatch.sent().toString(), StandInWatch.sent().stream().anyMatch(line -> line.contains("\"data\":\"false\"")));
    }

    @Test
    public void findMyWatchAsksForTheTermsWhenNotYetAccepted() {
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).setAlias("Watch (0A1B)");
        open(HMFindMyWearableActivity.class);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private void locate() throws InterruptedException {
        HostManagerInterface.getInstance().updatePreference(ADDRESS, "FMD&FMG", "true");
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)).setAlias("Watch (0A1B)");
        BasicConnectionDbManager db = new BasicConnectionDbManager(app).open();
        db.insert("1", ADDRESS, "REASON_0", Event.ServiceState.DISCONNECTED.name(), 126.97, 37.56);
        db.close();
        Activity screen = open(HMFindMyWearableActivity.class);

        screen.findViewById(R.id.locate_gear_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void locatingShowsWhereTheWatchLastDisconnected() throws InterruptedException {
        locate();
        assertEquals(app.getString(R.string.find_watch_last_location), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locatingClosesTheLocatingPopupOnceTheLastLocationIsShown() throws InterruptedException {
        locate();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
