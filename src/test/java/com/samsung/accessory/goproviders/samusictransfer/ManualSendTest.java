package com.samsung.accessory.goproviders.samusictransfer;

import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.WATCH;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.waitFor;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchGot;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.utils.MusicContents;
import com.samsung.android.sdk.accessory.StandInWatch;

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
 * Tracks shared to the app go to the watch: the watch is told first, and once it answers each
 * file is sent; the transfer list and the send state follow, and a partial result is notified.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualSendTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void sharedTracksReachTheWatch() throws Exception {
        File song = TransferTestHost.file(app, "song.mp3", 3000);
        File gone = TransferTestHost.file(app, "gone.mp3", 1000);
        TransferTestHost.connect(app, song, gone);
        gone.delete();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);

        ArrayList<Uri> streams = new ArrayList<>(List.of(Uri.parse("content://media/external/audio/media/1"),
                Uri.parse("content://media/external/audio/media/2")));
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").setPackage(app.getPackageName())
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
        share.setClassName(app, app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
        Robolectric.buildActivity(SendActivity.class, share).setup();

        waitFor(() -> watchGot("\"msgId\":\"musictransfer-manual-start-ind\""));
        watchSays(app, "{\"msgId\":\"musictransfer-manual-start-rsp\",\"sendDelay\":0,\"duplicatedTracks\":[]}");
        waitFor(() -> watchGot("\"reason\":\"complete\",\"count\":\"1\""));
        waitFor(() -> watchGot(" file " + song.getPath() + " (3000 bytes)"));
        assertFalse(watchGot(" file " + gone.getPath()));

        try (Cursor rows = app.getContentResolver().query(MusicContents.MusicTransfer.CONTENT_URI,
                new String[]{"status"}, "title=?", new String[]{"song"}, null)) {
            rows.moveToFirst();
            assertEquals(app.getString(R.string.music_transfer_added), rows.getString(0));
        }
        waitFor(() -> app.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE)
                .getInt("send_state", -1) == 0);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        waitFor(() -> shadowOf(notifications).getNotification(R.id.notification_cancelable) != null);
        Notification done = shadowOf(notifications).getNotification(R.id.notification_cancelable);
        assertEquals("1 of 2 tracks added", done.extras.getString(Notification.EXTRA_TEXT));
    }
}
