package com.samsung.accessory.goproviders.samusictransfer;

import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.waitFor;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchGot;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchSays;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/**
 * Auto sync: turned on in the transfer screen, the watch hears the setting and the tracks of the
 * playlist (recently added, without the music app); the tracks the watch then asks for are
 * sent, and the watch's setting request is answered "on".
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void autoSyncSendsThePlaylistsTracks() throws Exception {
        File song = TransferTestHost.file(app, "song.mp3", 3000);
        TransferTestHost.connect(app, song);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        SATransferActivity screen = Robolectric.buildActivity(SATransferActivity.class,
                new Intent(app, SATransferActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.auto_send).performClick();
        waitFor(() -> watchGot("\"msgId\":\"musictransfer-setting-ind\",\"setting\":\"on\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> watchGot("\"msgId\":\"musictransfer-start-ind\",\"result\":\"success\",\"autoSend\":\"enable\""));
        assertTrue(watchGot("\"filepath\":\"" + song.getPath().replace("/", "\\/") + "\""));

        watchSays(app, "{\"msgId\":\"musictransfer-send-req\",\"sendable\":true,\"sendDelay\":0,\"tracks\":[{\"filepath\":\""
                + song.getPath() + "\"}]}");
        waitFor(() -> watchGot(" file " + song.getPath()));
        waitFor(() -> app.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", Context.MODE_PRIVATE)
                .getInt("send_state", -1) == 0);
        watchSays(app, "{\"msgId\":\"musictransfer-setting-req\"}");
        waitFor(() -> watchGot("\"msgId\":\"musictransfer-setting-rsp\",\"setting\":\"on\""));
    }
}
