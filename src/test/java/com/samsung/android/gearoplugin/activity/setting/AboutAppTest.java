package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About the app: its version and its permissions screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePluginVersionAndOpensItsPermissions() throws PackageManager.NameNotFoundException {
        Intent intent = Navigator.getSecondLvlIntent(app, HMAboutSamsungGear.class, null);
        Activity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(((TextView) screen.findViewById(R.id.gearpluginversion)).getText().toString().contains(version));

        screen.findViewById(R.id.btn_permissions).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HMPermissonFragment.class.getName(), next.getStringExtra(Navigator.CLASS_EXTRA));
    }
}
