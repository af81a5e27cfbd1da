package com.samsung.android.gearoplugin.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.service.GearPayPluginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A settings card of the info tab: its row opens its service; a second tap too soon opens nothing more. */
@RunWith(RobolectricTestRunner.class)
public class SettingsCardsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePayRowStartsThePayServiceOncePerTap() {
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View pay = root.findViewById(R.id.menu_samsungpay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        while (shadowOf(app).getNextStartedService() != null) {
            // the services the start and the card asked for before the tap
        }

        pay.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GearPayPluginService.class.getName(), started.getComponent().getClassName());
        assertEquals("ACTION_GEARPAY_CLICK", started.getAction());

        pay.performClick();
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pay.performClick();
        assertEquals("ACTION_GEARPAY_CLICK", shadowOf(app).getNextStartedService().getAction());
    }
}
