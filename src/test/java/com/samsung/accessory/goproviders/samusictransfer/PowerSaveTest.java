package com.samsung.accessory.goproviders.samusictransfer;

import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.waitFor;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchGot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watch's power saving mode ends a manual send: the watch is told the user cancelled, the send
 * state goes back to idle and the finish broadcast closes the send screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerSaveTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void powerSavingCancelsTheSend() throws Exception {
        TransferTestHost.connect(app, TransferTestHost.file(app, "song.mp3", 3000));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, SendActivity.class)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/audio/media/1"));
        SendActivity sending = Robolectric.buildActivity(SendActivity.class, share).setup().get();
        waitFor(() -> watchGot("\"msgId\":\"musictransfer-manual-start-ind\""));

        app.sendBroadcast(new Intent("com.samsung.android.gearoplugin.wearable.upsmode"));
        waitFor(() -> watchGot("\"reason\":\"user-cancel\""));
        waitFor(() -> sending.isFinishing() && app.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE)
                .getInt("send_state", -1) == 0);
        assertEquals(0, app.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE)
                .getInt("send_state", -1));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "samusictransfer_FINISHED".equals(i.getAction())));
    }
}
