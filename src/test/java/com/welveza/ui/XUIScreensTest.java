package com.welveza.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.samsung.android.fotaprovider.util.FotaProviderUtil;
import com.sec.android.fotaprovider.FotaProviderApplication;
import com.sec.android.fotaprovider.R;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.sql.XDMDbSqlQuery;
import com.welveza.interfaces.XUIEventInterface;
import com.welveza.ui.notification.XUINotificationService;
import com.welveza.ui.notification.XUINotificationType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The DM client's screens open with what the DM database holds, and its notifications post.
 */
@RunWith(RobolectricTestRunner.class)
public class XUIScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("fotaprovider_settings", 0).edit().putString(FotaProviderUtil.KEY_DM_SERVER_URL, "http://localhost:8765/dm").commit();
        FotaProviderApplication.init(app);
    }

    @Test
    public void resultScreenShowsTheSessionOfTheProfile() {
        XDMDbSqlQuery.xdmDbSqlSetFumo("correlator", "7");
        XDMDbSqlQuery.xdmDbSqlSetFumo("objectsize", 17);
        XDBFumoAdp.xdbSetFUMOResultCode("200");
        XDBFumoAdp.xdbSetUiMode(1);

        XUIResultActivity activity = Robolectric.buildActivity(XUIResultActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("http://localhost:8765/dm", fragment.findPreference("serverurl").getSummary());
        assertEquals("localhost", fragment.findPreference("serverip").getSummary());
        assertEquals("17", fragment.findPreference("objectsize").getSummary());
        assertEquals("7", fragment.findPreference("correlator").getSummary());
        assertEquals("200", fragment.findPreference("result").getSummary());
        assertEquals(0, XDBFumoAdp.xdbGetUiMode());
    }

    @Test
    public void settingScreenShowsTheSelectedProfile() {
        XUISettingActivity activity = Robolectric.buildActivity(XUISettingActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Default", fragment.findPreference("screen_preference").getTitle());
    }

    @Test
    public void roamingWithoutWifiShowsTheBlockDialog() {
        Intent intent = new Intent(String.valueOf(XUIEventInterface.DM_UIEVENT.XUI_ROAMING_WIFI_DISCONNECTED.ordinal()));
        Robolectric.buildActivity(XUIFotaBlockActivity.class, intent).setup();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_alertdialog_text);
        assertEquals(app.getString(R.string.STR_ROAMING_WIFI_DISCONNECTED), text.getText().toString());
    }

    @Test
    public void notificationServicePostsTheNotificationOfItsType() {
        Intent intent = new Intent().putExtra("com.sec.android.fotaprovider.NOTIFICATION_TYPE", XUINotificationType.XUI_INDICATOR_COPY_FAIL);
        Robolectric.buildService(XUINotificationService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(manager).getNotification(XUINotificationType.XUI_INDICATOR_COPY_FAIL.ordinal()) != null);
    }
}
