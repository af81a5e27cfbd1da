package com.samsung.android.gearoplugin.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's app notification settings (before O): shows whether they are allowed and opens the system's page. */
@RunWith(RobolectricTestRunner.class)
public class NotificationChannelSettingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheStateAndOpensTheAppsSystemPage() {
        shadowOf(app.getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        Intent intent = Navigator.getSecondLvlIntent(app, NotificationChannelSettingActivity.class, null);
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        SettingDoubleTextItem item = activity.findViewById(R.id.app_notifications_layout);
        assertEquals(app.getString(R.string.app_notifications_blocked), item.getSubText());

        item.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
    }
}
