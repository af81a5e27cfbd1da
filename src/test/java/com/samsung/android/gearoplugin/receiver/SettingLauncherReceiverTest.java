package com.samsung.android.gearoplugin.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.setting.HMAccountAndBackupRemoteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The call and message continuity service opens the remote connection screen in the settings tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingLauncherReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theContinuityServiceOpensRemoteConnectionInSettings() {
        app.sendBroadcast(new Intent("com.samsung.android.mdecservice.EXT_GALAXY_WEARABLE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(HMRootActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(HMAccountAndBackupRemoteFragment.class.getName(), open.getStringExtra("showFragmentInSetting"));
        assertTrue(open.getBooleanExtra("isFromExternalApplication", false));
    }
}
