package com.samsung.android.gearoplugin.activity.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The pairing page waits for the watch's app icons and at least 10 s, says the watch is paired, then opens the setup wizard. */
@RunWith(RobolectricTestRunner.class)
public class PairingPageTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void watchsAppIconsEndThePairingAndTheWizardOpens() {
        Activity host = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("device_address", WATCH)).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new SetupWizardPreparingFragment()).commitNow();
        TextView title = host.findViewById(R.id.pairUpTitle);
        assertEquals(app.getString(R.string.finishing_pairing), title.getText().toString());

        app.sendBroadcast(new Intent("MGR_APPS_ICON_RES"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(app.getString(R.string.finishing_pairing), title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(app.getString(R.string.watch_paired), title.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(HMLaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(WATCH, next.getStringExtra("device_address"));
        assertTrue(host.isFinishing());
    }

    @Test
    public void screenOffAndOnWhilePairedIsShownOpensTheWizardOnce() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class,
                new Intent().putExtra("device_address", WATCH)).setup();
        Activity host = controller.get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new SetupWizardPreparingFragment()).commitNow();
        app.sendBroadcast(new Intent("MGR_APPS_ICON_RES"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(HMLaunchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
