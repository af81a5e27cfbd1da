package com.samsung.accessory.goproviders.samusictransfer;

import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.waitFor;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchGot;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Auto sync's playlists: the transfer screen's playlist line opens the chooser; with recently added
 * unchecked and one of the phone's two playlists checked, Save sends the watch that playlist's
 * tracks, and the screen shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistChooserTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void theCheckedPlaylistsTracksGoToTheWatch() throws Exception {
        File morning = TransferTestHost.file(app, "morning.mp3", 3000);
        File evening = TransferTestHost.file(app, "evening.mp3", 3000);
        StandInMediaLibrary library = TransferTestHost.connect(app, morning, evening);
        library.addPlaylist(app, "Morning", 1);
        library.addPlaylist(app, "Evening", 2);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        SATransferActivity screen = Robolectric.buildActivity(SATransferActivity.class,
                new Intent(app, SATransferActivity.class)).setup().get();

        screen.findViewById(R.id.auto_send_summary).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        PlaylistSelectActivity chooser = Robolectric.buildActivity(PlaylistSelectActivity.class, opened.intent).setup().get();
        ListView list = chooser.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 3 && list.isItemChecked(0));
        for (int position : new int[] {0, 1}) { // recently added (saved before) off, Evening on
            list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        }
        shadowOf(chooser).clickMenuItem(R.id.menu_save);
        shadowOf(screen).receiveResult(opened.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

        waitFor(() -> watchGot("\"msgId\":\"musictransfer-start-ind\",\"result\":\"success\",\"autoSend\":\"enable\""));
        waitFor(() -> watchGot("\"filepath\":\"" + evening.getPath().replace("/", "\\/") + "\""));
        assertFalse(watchGot(morning.getName()));
        TextView summary = screen.findViewById(R.id.auto_send_summary);
        waitFor(() -> summary.getText().toString().equals("Evening (1 track)"));
    }
}
