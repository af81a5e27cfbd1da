package com.samsung.accessory.goproviders.samusictransfer;

import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.waitFor;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchGot;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchSays;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import com.samsung.accessory.goproviders.R;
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
 * A track the watch already has is named in its answer; the user is asked, and "Skip" sends only
 * the other tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class DuplicateTrackTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void skippingDuplicatesSendsTheOtherTracks() throws Exception {
        File old = TransferTestHost.file(app, "old.mp3", 1000);
        File fresh = TransferTestHost.file(app, "new.mp3", 2000);
        TransferTestHost.connect(app, old, fresh);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setClass(app, SendActivity.class)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(List.of(
                        Uri.parse("content://media/external/audio/media/1"), Uri.parse("content://media/external/audio/media/2"))));
        SendActivity sending = Robolectric.buildActivity(SendActivity.class, share).setup().get();
        waitFor(() -> watchGot("\"msgId\":\"musictransfer-manual-start-ind\""));

        watchSays(app, "{\"msgId\":\"musictransfer-manual-start-rsp\",\"sendDelay\":0,\"duplicatedTracks\":[{\"title\":\"old\","
                + "\"filepath\":\"" + old.getPath() + "\",\"albumId\":1,\"size\":1000}]}");
        String tag = "com.samsung.accessory.goproviders.samusictransfer.action_duplicate_track_dialog";
        waitFor(() -> sending.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) sending.getSupportFragmentManager().findFragmentByTag(tag);
        waitFor(() -> dialog.getDialog() != null);
        dialog.getDialog().findViewById(R.id.negative).performClick();

        waitFor(() -> watchGot(" file " + fresh.getPath()));
        waitFor(() -> watchGot("\"reason\":\"complete\",\"count\":\"1\""));
        assertFalse(watchGot(" file " + old.getPath()));
    }
}
