package com.samsung.android.gearoplugin.activity.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupFragment;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.br.scloud.TaskFileHelper;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Restore from the cloud (the account screen's "restore data"): the newest backup's items are listed, the checked ones restored, progress acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class RestoreCloudTest {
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

    /** A reply of the watch's backup server to the host's request. */
    private void reply(String json) {
        String message = "{\"msgId\":\"mgr_host_message_delivery_res\",\"appId\":\"usr.bin.samsung.cloud.backup.server\",\"data\":" + json + "}";
        StandInWatch.deliver(app, SAPHolder.class.getName(), 0, message.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen from the account screen's restore row, on Wi-Fi; the watch lists two backups. */
    private HMSecondFragmentActivity openWithTwoBackups() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        // signed in: the watch's stored access token
        HostManagerInterface.getInstance().setPreferenceWithFilename("00:11:22:33:0A:1B", "scs_pref_HM", "access_token", "token");
        Activity account = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMAccountAndBackupFragment.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        account.findViewById(R.id.restore_page).performClick();
        Intent intent = shadowOf(account).getNextStartedActivity();
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        assertTrue(sent("bnr_restore_get_devices_list_info"));
        reply("[{\"msgId\":\"bnr_restore_get_devices_list_info\",\"items\":["
                + "{\"device_name\":\"Old watch\",\"device_id\":\"A1\",\"timestamp\":1600000000000,\"backup_item_list\":["
                + "{\"backup_item\":\"Settings\",\"timestamp\":1600000000000,\"backup_size\":2048}]},"
                + "{\"device_name\":\"New watch\",\"device_id\":\"B2\",\"timestamp\":1700000000000,\"backup_item_list\":["
                + "{\"backup_item\":\"Settings\",\"timestamp\":1700000000000,\"backup_size\":2048},"
                + "{\"backup_item\":\"apps\",\"timestamp\":1700000000000,\"backup_size\":4096}]}]}]");
        return activity;
    }

    @Test
    public void restoresTheCheckedItemsOfTheNewestBackup() {
        HMSecondFragmentActivity activity = openWithTwoBackups();
        assertEquals("New watch", ((TextView) activity.findViewById(R.id.currentWatchName)).getText().toString());
        ListView list = activity.findViewById(R.id.backupAppsList);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        HMRestoreCloudActivity screen = (HMRestoreCloudActivity) activity.getSupportFragmentManager().getFragments().get(0);
        screen.getSaveButton().performClick();
        assertTrue(sent("bnr_restore_start") && sent("\\\"device_id\\\":\\\"B2\\\",\\\"restore_item_list\\\":[{\\\"restore_item\\\":\\\"apps\\\"}]"));

        reply("[{\"msgId\":\"bnr_restore_progress\",\"items\":[{\"restore_item\":\"apps\",\"status\":\"progressing\",\"percentage\":40}]}]");
        assertTrue(sent("{\\\"status\\\":\\\"ok\\\"}"));
        assertEquals("40% restored", ((TextView) activity.findViewById(R.id.subHeaderText)).getText().toString());

        reply("[{\"msgId\":\"bnr_restore_start\",\"items\":[{\"restore_item\":\"apps\",\"status\":\"finished\"}]}]");
        assertEquals("Done", screen.getSaveButton().getText().toString());
    }

    @Test
    public void aDownloadThatIsNoArchiveKeepsTheSettingsOfTheLastRestore() throws Exception {
        String dir = FileEncryptionUtils.getEncryptionContext(app).getFilesDir() + File.separator + CommonUtils.getAddressPath(app, false);
        File kept = new File(dir + File.separator + "hmBackup" + File.separator
                + StatusUtils.getDeviceType("00:11:22:33:0A:1B") + File.separator + "shared_prefs", "settings.xml");
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "<map />".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "my_restore.data").toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));
        String[] result = new String[1];
        IntentFilter filter = new IntentFilter("com.samsung.android.hostmanager.RESTORE_FILE_READY");
        filter.addAction("com.samsung.android.hostmanager.RESTORE_FILE_FAILURE");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent.getAction();
            }
        }, filter);

        TaskFileHelper.getInstance().restoreBackupFile(app, null);
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("com.samsung.android.hostmanager.RESTORE_FILE_FAILURE", result[0]);
        assertTrue(kept.exists());
    }

    @Test
    public void aFailedRestoreSaysWhyAndOffersTheRestoreAgain() {
        HMSecondFragmentActivity activity = openWithTwoBackups();
        HMRestoreCloudActivity screen = (HMRestoreCloudActivity) activity.getSupportFragmentManager().getFragments().get(0);
        screen.getSaveButton().performClick();
        assertEquals(app.getString(R.string.stop_button_text), screen.getSaveButton().getText().toString());

        reply("[{\"msgId\":\"bnr_restore_start\",\"error_code\":3}]");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.bottom_button_restore), screen.getSaveButton().getText().toString());
    }
}
