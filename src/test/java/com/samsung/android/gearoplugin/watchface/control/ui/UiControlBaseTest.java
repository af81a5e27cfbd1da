package com.samsung.android.gearoplugin.watchface.control.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A watch face screen's controller: it hears connection changes until its screen unsets it. */
@RunWith(RobolectricTestRunner.class)
public class UiControlBaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anUnsetControllerHearsNoMoreConnectionChanges() {
        int[] changes = {0};
        UiControlBase control = new UiControlBase(app, "test") {
            @Override
            public void setUI(BaseFragment fragment) {
            }

            @Override
            protected void onConnectionChanged(boolean connected) {
                changes[0]++;
            }
        };
        ConnectionManager.getInstance().init();
        app.sendBroadcast(new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED"));
        shadowOf(Looper.getMainLooper()).idle();
        int heard = changes[0];
        assertTrue(heard > 0);

        control.unsetUI();
        app.sendBroadcast(new Intent("com.samsung.android.wearable.action.WEARABLE_DEVICE_DISCONNECTED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(heard, changes[0]);
    }
}
