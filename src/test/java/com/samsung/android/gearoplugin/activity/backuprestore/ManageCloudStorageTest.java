package com.samsung.android.gearoplugin.activity.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Cloud storage: the screen asks the watch for the backed-up devices and sends the delete of the checked one. */
@RunWith(RobolectricTestRunner.class)
public class ManageCloudStorageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connectWatch() {
        StandInWatch.attach("Watch (0A1B)", "00:11:22:33:0A:1B", "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, "00:11:22:33:0A:1B");
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private boolean sent(String text) {
        return StandInWatch.sent().stream().anyMatch(line -> line.contains(text));
    }

    @Test
    public void listsTheWatchsDevicesAndDeletesTheCheckedOne() {
        HMSecondFragmentActivity activity = open(NetworkCapabilities.TRANSPORT_WIFI);
        assertTrue(sent("bnr_restore_get_devices_list_info"));

        app.sendBroadcast(new Intent("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR")
                .putExtra("what", 8004)
                .putExtra("restore_items", "[{\"msgId\":\"bnr_restore_get_devices_list_info\",\"items\":["
                        + "{\"device_name\":\"Watch A\",\"device_id\":\"A1\",\"timestamp\":1700000000000},"
                        + "{\"device_name\":\"Watch B\",\"device_id\":\"B2\",\"timestamp\":1700000000000}]}]"));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.cloudDeviceList);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        HMManageCloudStorageActivity screen = (HMManageCloudStorageActivity) activity.getSupportFragmentManager().getFragments().get(0);
        screen.getSaveButton().performClick();
        assertFalse(sent("bnr_delete_device"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag("ok").performClick();
        assertTrue(sent("bnr_delete_device") && sent("{\\\"device_id\\\":\\\"B2\\\"}"));
    }

    @Test
    public void retryAfterAPartialDeleteSendsOnlyTheDeviceThatFailed() {
        HMSecondFragmentActivity activity = open(NetworkCapabilities.TRANSPORT_CELLULAR);
        reply("[{\"msgId\":\"bnr_restore_get_devices_list_info\",\"items\":["
                + "{\"device_name\":\"Watch A\",\"device_id\":\"A1\",\"timestamp\":1700000000000},"
                + "{\"device_name\":\"Watch B\",\"device_id\":\"B2\",\"timestamp\":1700000000000},"
                + "{\"device_name\":\"Watch C\",\"device_id\":\"C3\",\"timestamp\":1700000000000}]}]");
        ListView list = activity.findViewById(R.id.cloudDeviceList);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        HMManageCloudStorageActivity screen = (HMManageCloudStorageActivity) activity.getSupportFragmentManager().getFragments().get(0);
        screen.getSaveButton().performClick();
        tapInLatestDialog("ok");
        tapInLatestDialog("ok");
        assertTrue(sent("{\\\"device_id\\\":\\\"A1\\\"},{\\\"device_id\\\":\\\"C3\\\"}"));

        // A1 is gone, C3 failed; the network error dialog offers a retry
        reply("[{\"msgId\":\"bnr_delete_device\",\"error_code\":1,\"items\":["
                + "{\"device_id\":\"A1\",\"result\":\"success\"},{\"device_id\":\"C3\",\"result\":\"failed\"}]}]");
        tapInLatestDialog("mid");
        tapInLatestDialog("ok");
        tapInLatestDialog("ok");
        String retry = StandInWatch.sent().get(StandInWatch.sent().size() - 1);
        assertTrue(retry, retry.contains("bnr_delete_device") && retry.contains("C3") && !retry.contains("B2"));
    }

    private void reply(String json) {
        app.sendBroadcast(new Intent("com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR")
                .putExtra("what", 8004).putExtra("restore_items", json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapInLatestDialog(String button) {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen with the phone on a network of the given transport. */
    private HMSecondFragmentActivity open(int transport) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = ShadowNetworkCapabilities.newInstance();
        shadowOf(network).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), network);
        Intent intent = Navigator.getSecondLvlIntent(app, HMManageCloudStorageActivity.class, null);
        return Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
    }
}
