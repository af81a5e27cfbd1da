package com.samsung.android.hostmanager.pm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.samsung.android.hostmanager.pm.receiver.PMSMLogReceiver;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * The watch log dump: the request goes to the watch, the watch answers and offers its log,
 * which is taken into GearLog/SM_Log as gear_dump.zip; a file of another name is not taken.
 */
@RunWith(RobolectricTestRunner.class)
public class PMLogFileManagerTest {
    private static final String ADDRESS = "00:11:22:33:0A:1B";

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void watchLogIsRequestedAndTakenIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInWatch.attach("Watch (0A1B)", ADDRESS, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());

        new PMSMLogReceiver().onReceive(app, new Intent(PMSMLogReceiver.MGR_SMLOG_REQUEST));
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains("\"msgId\":\"mgr_samsungmembers_dumpfile_req\"")));

        StandInWatch.deliver(app, SAPHolder.class.getName(), 0,
                "{\"msgId\":\"mgr_samsungmembers_dumpfile_res\",\"filename\":\"log_dump_01.zip\",\"returncode\":\"success\",\"reason\":0}".getBytes());
        File dir = new File(app.getCacheDir(), "watch");
        dir.mkdirs();
        File other = new File(dir, "notes.zip");
        Files.write(other.toPath(), new byte[]{9});
        StandInWatch.sendFile(other.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        File dump = new File(Environment.getExternalStorageDirectory(), "log/GearLog/SM_Log/gear_dump.zip");
        assertFalse(dump.exists());

        File log = new File(dir, "log_dump_01.zip");
        Files.write(log.toPath(), new byte[]{1, 2, 3});
        StandInWatch.sendFile(log.getPath());
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(dump.toPath()));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        Intent response = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.samsung.android.gearlog_sm_response", response.getAction());
        assertEquals("1", response.getStringExtra("success"));
    }
}
