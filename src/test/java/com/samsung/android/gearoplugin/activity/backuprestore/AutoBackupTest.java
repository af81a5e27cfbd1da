package com.samsung.android.gearoplugin.activity.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.br.scloud.autobackup.AutoBackupTriggerService;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** Backup: the auto backup switch, which waits for the cloud's consent check before it turns on. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {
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

    private boolean sent(String msgId) {
        return StandInWatch.sent().stream().anyMatch(line -> line.contains(msgId));
    }

    @Test
    public void switchTurnsOnAfterTheConsentCheckAndOffAtOnce() {
        Intent intent = Navigator.getSecondLvlIntent(app, HMAutoBackupHelpFragment.class, null);
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        String deviceId = HostManagerUtils.getCurrentDeviceID(app);
        CompoundButton autoSwitch = activity.findViewById(R.id.switch_btn);
        assertFalse(autoSwitch.isChecked());

        activity.findViewById(R.id.switch_container).performClick();
        assertFalse(sent("bnr_auto_backup_set_on"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sent("bnr_auto_backup_set_on"));
        assertEquals("true", HostManagerInterface.getInstance().getPreference(deviceId, "auto_cloud_backup"));
        assertEquals(AutoBackupTriggerService.ACTION_INIT_AUTO_UPDATE, startedTrigger());

        activity.findViewById(R.id.switch_container).performClick();
        assertFalse(autoSwitch.isChecked());
        assertTrue(sent("bnr_auto_backup_set_off"));
        assertEquals("false", HostManagerInterface.getInstance().getPreference(deviceId, "auto_cloud_backup"));
        assertEquals(AutoBackupTriggerService.ACTION_STOP_AUTO_UPDATE, startedTrigger());
    }

    @Test
    public void switchingOffCancelsTheNextAutoBackup() {
        Intent intent = Navigator.getSecondLvlIntent(app, HMAutoBackupHelpFragment.class, null);
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        activity.findViewById(R.id.switch_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the watch's auto backup succeeded: the next one waits a day
        String json = "{\"msgId\":\"mgr_host_message_delivery_res\",\"appId\":\"usr.bin.samsung.cloud.backup.server\","
                + "\"data\":[{\"msgId\":\"bnr_auto_backup_start\",\"data\":[{\"result\":\"success\"}]}]}";
        StandInWatch.deliver(app, SAPHolder.class.getName(), 0, json.getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        activity.findViewById(R.id.switch_container).performClick();
        Robolectric.buildService(AutoBackupTriggerService.class,
                new Intent(app, AutoBackupTriggerService.class).setAction(startedTrigger())).create().startCommand(0, 1);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /** The action of the last start of the daily auto backup's trigger service. */
    private String startedTrigger() {
        String action = null;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null
                    && AutoBackupTriggerService.class.getName().equals(started.getComponent().getClassName())) {
                action = started.getAction();
            }
        }
        return action;
    }
}
