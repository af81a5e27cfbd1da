package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.jsoncontroller.WatchInfoTest;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A photo shared to the "my photo" face goes to the watch with the face's settings naming it. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoShareTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private static final String FACE = "com.samsung.watch-face-editor-digital-my-photo";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // its features (screen.width, screen.height, support.moreimages.num), its faces and the face's settings file
        WatchInfoTest.connect(app, WATCH, "watch-apps", "watch-faces-more");
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        ConnectionManager.getInstance().setConnectionStatus(true);
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void aSharedPhotoReachesTheWatchFace() throws Exception {
        File photo = new File(app.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").setPackage(app.getPackageName());
        share.setClipData(ClipData.newRawUri("photo", Uri.fromFile(photo)));
        share.setClassName(app, app.getPackageManager().resolveActivity(share, 0).activityInfo.name);

        MyPhotoFragmentActivity activity = Robolectric.buildActivity(MyPhotoFragmentActivity.class, share).setup().get();
        // the photos load on a worker thread, then the grid shows them, all checked
        for (int i = 0; i < 2000 && !"1/1".contentEquals(activity.getTitle()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1/1", activity.getTitle().toString());

        ((SetupwizardBottomLayout) activity.findViewById(R.id.layout_bottom_button)).performButtonClick(1);
        Intent next = null;
        for (int i = 0; i < 2000 && next == null; i++) {
            Thread.sleep(10);
            next = shadowOf(app).getNextStartedActivity();
        }
        Robolectric.buildActivity(HMSecondFragmentActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();

        String photoName = next.getStringArrayListExtra("photoList").get(0);
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains(" file ") && line.contains(photoName)));
        assertTrue(StandInWatch.sent().stream().anyMatch(line -> line.contains(" file ") && line.contains(FACE + "_result.xml")));
        assertEquals(1, SettingsParser.getGalleryImageCount(app));
    }

    @Test
    public void turningTheFaceScreenDoesNotAddThePhotoAgain() throws Exception {
        File photo = new File(app.getExternalCacheDir(), "extended_wallpaper_1");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> photos = new ArrayList<>();
        photos.add(photo.getName());
        Intent intent = Navigator.getSecondLvlIntent(app, ClockFragment.class,
                i -> i.putExtra("fromPhotoList", true).putExtra("photoList", photos));
        ActivityController<HMSecondFragmentActivity> faces = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SettingsParser.getGalleryImageCount(app));

        faces.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, SettingsParser.getGalleryImageCount(app));
    }

    @Test
    public void aClosedPhotoScreenIsNotFinishedAgainOnDisconnect() {
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        ActivityController<MyPhotoFragmentActivity> screen = Robolectric.buildActivity(MyPhotoFragmentActivity.class, share).setup();
        screen.pause().stop().destroy();

        ConnectionManager.getInstance().init();
        app.sendBroadcast(new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED"));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(screen.get().isFinishing());
    }
}
