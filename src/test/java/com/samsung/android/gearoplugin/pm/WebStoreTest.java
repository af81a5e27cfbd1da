package com.samsung.android.gearoplugin.pm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.webstore.MobileWebStoreConfig;
import com.samsung.android.gearoplugin.pm.webstore.activity.WebStoreWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The store: on a phone without the maker's store app the watch's and the cards' requests open the web store. */
@RunWith(RobolectricTestRunner.class)
public class WebStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theWatchAndTheStorePagesOpenTheWebStore() {
        app.sendBroadcast(new Intent("com.samsung.android.gearplugin.launch.WEB_STORE")
                .putExtra("deviceId", "00:11:22:33:44:55").putExtra("appID", "com.example.watchapp"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(WebStoreWebViewActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("com.example.watchapp", store.getStringExtra("appID"));
        assertEquals("00:11:22:33:44:55", store.getStringExtra("mBTAddress"));

        new GalaxyApps(app, 1);
        Intent myApps = shadowOf(app).getNextStartedActivity();
        assertEquals(WebStoreWebViewActivity.class.getName(), myApps.getComponent().getClassName());
        MobileWebStoreConfig config = myApps.getBundleExtra("bundle").getParcelable("config");
        assertEquals("myApps", config.getTarget());
    }

    @Test
    public void theWebStoreSaysSoWhenItsServerCantBeReached() throws InterruptedException {
        MobileWebStoreConfig config = new MobileWebStoreConfig(app, "com.example.watchapp", null, null);
        Bundle bundle = new Bundle();
        bundle.putParcelable("config", config);
        WebStoreWebViewActivity screen = Robolectric.buildActivity(WebStoreWebViewActivity.class,
                new Intent(app, WebStoreWebViewActivity.class).putExtra("bundle", bundle)).setup().get();
        View error = screen.findViewById(R.id.web_store_error);
        for (int i = 0; i < 800 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.webView).getVisibility());
        assertTrue(screen == WebStoreWebViewActivity.getInstance());
    }
}
