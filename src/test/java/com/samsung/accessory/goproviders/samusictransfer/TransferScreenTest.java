package com.samsung.accessory.goproviders.samusictransfer;

import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.waitFor;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.service.TransferService;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The settings' "add content" action opens the transfer screen (music and gallery); "Add tracks"
 * lists the phone's music; a track bigger than the watch's free space (the watch's answer) can't
 * be picked. The watch's "launch setting" opens the screen too.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void theTransferScreenListsThePhonesTracks() throws Exception {
        TransferTestHost.connect(app, TransferTestHost.file(app, "Alpha.mp3", 1000),
                TransferTestHost.file(app, "Beta.mp3", 2 * 1024 * 1024));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        // the transfer asks the watch's free space as it starts, and the watch answers 1 MB
        StandInWatch.connect(app, TransferService.class.getName());
        waitFor(() -> TransferTestHost.watchGot("\"msgId\":\"musictransfer-available-space-req\""));
        watchSays(app, "{\"msgId\":\"musictransfer-available-space-rsp\",\"freeSpace\":1048576}");

        Intent open = new Intent("com.samsung.accessory.goproviders.samusictransfer.SATransferActivity").setPackage(app.getPackageName());
        open.setClassName(app, app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        SATransferActivity screen = Robolectric.buildActivity(SATransferActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.findViewById(R.id.send_image).isShown());
        screen.findViewById(R.id.add_tracks).performClick();

        Intent pick = shadowOf(app).getNextStartedActivity();
        ManualActivity picker = Robolectric.buildActivity(ManualActivity.class, pick).setup().get();
        ListView list = picker.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 3);
        assertEquals("Alpha", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text1)).getText().toString());

        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getItemIdAtPosition(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.not_enough_space_on_your_gear_watch_selected_tracks), ShadowToast.getTextOfLatestToast());
        assertFalse(list.isItemChecked(2));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        assertEquals(1, picker.getCount());

        // the watch's "launch setting" opens the transfer screen on the phone
        watchSays(app, "{\"msgId\":\"musictransfer-launch-setting-req\"}");
        assertEquals(SATransferActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectAllAddsTheOtherTracksWhenOneIsChecked() throws Exception {
        TransferTestHost.connect(app, TransferTestHost.file(app, "Alpha.mp3", 400 * 1024),
                TransferTestHost.file(app, "Beta.mp3", 400 * 1024));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        StandInWatch.connect(app, TransferService.class.getName());
        waitFor(() -> TransferTestHost.watchGot("\"msgId\":\"musictransfer-available-space-req\""));
        watchSays(app, "{\"msgId\":\"musictransfer-available-space-rsp\",\"freeSpace\":1048576}");

        ManualActivity picker = Robolectric.buildActivity(ManualActivity.class, new Intent(app, ManualActivity.class)).setup().get();
        ListView list = picker.findViewById(R.id.list);
        waitFor(() -> list.getCount() == 3);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getItemIdAtPosition(1));
        picker.findViewById(R.id.checkbox_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, picker.getCount());
    }

    @Test
    public void searchKeepsTheCheckedTracksWhenRecreated() throws Exception {
        StandInMediaLibrary.install(app, List.of(TransferTestHost.file(app, "Alpha.mp3", 1000)));
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO);
        Intent search = new Intent(app, SearchActivity.class).putExtra("extra_checked_item_ids", new long[] {1});
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, search).setup().recreate().get();
        assertEquals(1, screen.getCount());
    }
}
