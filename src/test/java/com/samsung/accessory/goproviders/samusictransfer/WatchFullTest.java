package com.samsung.accessory.goproviders.samusictransfer;

import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.waitFor;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchGot;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchSays;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.sdk.accessory.StandInWatch;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks shared to a watch that has no room left: the low-memory dialog is asked for with the
 * size of the tracks that were not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFullTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
        SAFileTransfer.setFreeSpace(Long.MAX_VALUE);
    }

    @Test
    public void theDialogNamesTheUnsentSize() throws Exception {
        File one = TransferTestHost.file(app, "one.mp3", 1024 * 1024);
        File two = TransferTestHost.file(app, "two.mp3", 2 * 1024 * 1024);
        TransferTestHost.connect(app, one, two);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        SAFileTransfer.setFreeSpace(0);
        final int[] unsentMb = {-1};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unsentMb[0] = intent.getIntExtra("total_size", -1);
            }
        }, new IntentFilter("com.samsung.accessory.goproviders.samusictransfer.action_show_low_memory_manual_dialog"));

        ArrayList<Uri> streams = new ArrayList<>(List.of(Uri.parse("content://media/external/audio/media/1"),
                Uri.parse("content://media/external/audio/media/2")));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").setPackage(app.getPackageName())
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        share.setClassName(app, app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        Robolectric.buildActivity(SendActivity.class, share).setup();
        waitFor(() -> watchGot("\"msgId\":\"musictransfer-manual-start-ind\""));
        watchSays(app, "{\"msgId\":\"musictransfer-manual-start-rsp\",\"sendDelay\":0,\"duplicatedTracks\":[]}");

        waitFor(() -> unsentMb[0] != -1);
        assertEquals(3, unsentMb[0]);
    }
}
