package com.samsung.accessory.goproviders.sagallery;

import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.waitFor;
import static com.samsung.accessory.goproviders.samusictransfer.TransferTestHost.watchGot;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.data.SAGallerySettings;
import com.samsung.accessory.goproviders.samusictransfer.TransferTestHost;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * An image shared to the gallery transfer goes to the watch through the gallery agent; the image
 * limit and the albums chosen are saved, and saving the albums syncs their newest images.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTransferTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void imagesReachTheWatchAndTheSyncChoicesAreSaved() throws Exception {
        File photo = TransferTestHost.file(app, "photo.jpg", 5000);
        TransferTestHost.connect(app, photo);
        Robolectric.buildActivity(SAGalleryTransferSendActivity.class, share()).setup();
        waitFor(() -> watchGot("SAGalleryTransferFTService file " + photo.getPath() + " (5000 bytes)"));

        SAGalleryImageLimitActivity limit = Robolectric.buildActivity(SAGalleryImageLimitActivity.class).setup().get();
        limit.findViewById(R.id.photos_limit_50).performClick();
        SharedPreferences settings = app.getSharedPreferences("SAGalleryTransferPreference", 0);
        assertEquals(50, SAGallerySettings.getAlbumSettings(settings).getImageLimitNumber());

        StandInWatch.sent().clear();
        SAGalleryAlbumListActivity albums = Robolectric.buildActivity(SAGalleryAlbumListActivity.class).setup().get();
        ListView list = albums.getListView();
        waitFor(() -> list.getAdapter() != null && list.getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        albums.findViewById(R.id.action_done).performClick();
        assertEquals(1, SAGallerySettings.getAlbumSettings(settings).getSelectedAlbumIds().size());
        waitFor(() -> watchGot("SAGalleryTransferFTService file " + photo.getPath()));
    }

    @Test
    public void sharedImageIsSentWhenTheScreenPausesBeforeTheAgentIsReady() throws Exception {
        File photo = TransferTestHost.file(app, "photo.jpg", 5000);
        TransferTestHost.connect(app, photo);
        Robolectric.buildActivity(SAGalleryTransferSendActivity.class, share()).create().start().resume().pause();
        waitFor(() -> watchGot("SAGalleryTransferFTService file " + photo.getPath() + " (5000 bytes)"));
    }

    /** The gallery's share of one image, to the screen that takes it. */
    private Intent share() {
        Intent share = new Intent("SAGallery_Share_Image").setType("image/*").setPackage(app.getPackageName())
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
        return share.setClassName(app, app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
    }
}
