package com.samsung.android.gearoplugin.activity.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Backup now (the account screen's "back up data"): the watch lists its items, the checked ones are backed up through it, its progress is acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class BackupCloudTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connectWatch() {
        StandInWatch.attach("Watch (0A1B)", "00:11:22:33:0A:1B", "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, "00:11:22:33:0A:1B");
        HostManagerInterface.getInstance().init(app);
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private boolean sent(String text) {
        return StandInWatch.sent().stream().anyMatch(line -> line.contains(text));
    }

    /** A message of the watch's backup server (msgId: its kind, reply: the backup reply array). */
    private void fromWatch(String msgId, String reply) {
        String json = "{\"msgId\":\"" + msgId + "\",\"appId\":\"usr.bin.samsung.cloud.backup.server\",\"data\":" + reply + "}";
        StandInWatch.deliver(app, SAPHolder.class.getName(), 0, json.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backsUpTheCheckedItemsThroughTheWatch() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // signed in: the watch's stored access token; the account screen's "back up data" opens the screen
        HostManagerInterface.getInstance().setPreferenceWithFilename("00:11:22:33:0A:1B", "scs_pref_HM", "access_token", "token");
        Activity account = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMAccountAndBackupFragment.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        account.findViewById(R.id.backup_settings).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        assertTrue(sent("bnr_backup_get_items"));

        fromWatch("mgr_host_message_delivery_res", "[{\"msgId\":\"bnr_backup_get_items\",\"items\":["
                + "{\"backup_item\":\"apps\",\"timestamp\":0,\"backup_size\":4096},"
                + "{\"backup_item\":\"watch faces\",\"timestamp\":0,\"backup_size\":2048}]}]");
        ListView list = activity.findViewById(R.id.backupAppsList);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        HMBackupCloudActivity screen = (HMBackupCloudActivity) activity.getSupportFragmentManager().getFragments().get(0);
        screen.getSaveButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(sent("bnr_backup_start") && sent("[{\\\"backup_item\\\":\\\"apps\\\"}]"));

        fromWatch("mgr_app_message_delivery_req", "[{\"msgId\":\"bnr_backup_progress\",\"items\":["
                + "{\"backup_item\":\"apps\",\"status\":\"progressing\",\"timestamp\":0,\"percentage\":50}]}]");
        assertTrue(sent("mgr_app_message_delivery_res"));

        fromWatch("mgr_host_message_delivery_res", "[{\"msgId\":\"bnr_backup_start\",\"items\":["
                + "{\"backup_item\":\"apps\",\"result\":\"success\",\"timestamp\":1700000000000}]}]");
        assertEquals(app.getString(R.string.done_button_text), screen.getSaveButton().getText().toString());
    }
}
