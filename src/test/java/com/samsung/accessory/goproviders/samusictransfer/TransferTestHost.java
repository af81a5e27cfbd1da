package com.samsung.accessory.goproviders.samusictransfer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.samsung.accessory.goproviders.samusictransfer.service.TransferService;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the watch connected to the host manager over Bluetooth, the host manager bound by
 * its actions, and the phone's media library holding the given files.
 */
public final class TransferTestHost {
    public static final String WATCH = "00:11:22:33:0A:1B";

    private TransferTestHost() {
    }

    public static StandInMediaLibrary connect(Application app, File... media) throws Exception {
        android.app.Service service = Robolectric.buildService(HostManager.class).create().get();
        Intent intent = new Intent(app, HostManager.class);
        for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForService(intent.getComponent())) {
            for (int i = 0; i < filter.countActions(); i++) {
                Intent byAction = new Intent(filter.getAction(i)).setPackage(app.getPackageName());
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(byAction, intent.getComponent(), service.onBind(byAction));
            }
        }
        StandInWatch.attach("Watch (0A1B)", WATCH, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        return StandInMediaLibrary.install(app, List.of(media));
    }

    public static File file(Application app, String name, int size) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** The watch sends the message to the music transfer. */
    public static void watchSays(Application app, String json) {
        StandInWatch.deliver(app, TransferService.class.getName(), 1001, json.getBytes(StandardCharsets.UTF_8));
    }

    public static boolean watchGot(String text) {
        return StandInWatch.sent().stream().anyMatch(line -> line.contains(text));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
