package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.connection.ConnectionsGroupActivity;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setting.HMAboutSamsungGear;
import com.samsung.android.gearoplugin.commonui.DrawerAdapter;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's settings tab and drawer (HMSettingTab, MainMenuDrawer). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    private HMRootActivity openRoot(int tab) {
        return openRoot(tab, "00:11:22:33:44:55");
    }

    private HMRootActivity openRoot(int tab, String watch) {
        Intent intent = new Intent(app, HMRootActivity.class).putExtra("deviceid", watch)
                .putExtra(HMRootActivity.TAB_TO_SELECT, tab);
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        return root;
    }

    private Intent opened;

    private String openedScreen() {
        opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSecondFragmentActivity.class.getName(), opened.getComponent().getClassName());
        return opened.getStringExtra("class");
    }

    @Test
    public void settingsTabOpensAndItsRowsOpenTheNotificationAndConnectionScreens() {
        HMRootActivity root = openRoot(HMRootActivity.TAB_SETTINGS);
        assertTrue(root.getSupportFragmentManager().findFragmentByTag(HMRootActivity.TABS[2]) instanceof HMSettingTab);

        root.findViewById(R.id.menu_notifications).performClick();
        assertEquals(NotificationMainFragment.class.getName(), openedScreen());

        root.findViewById(R.id.menu_gearconnection).performClick();
        assertEquals(ConnectionsGroupActivity.class.getName(), openedScreen());
        HMSecondFragmentActivity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, opened).setup().get();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.general_layout) instanceof ConnectionsGroupActivity);
    }

    @Test
    public void aWatchConnectedBeforeTheLauncherOpensEnablesTheSettingsRows() {
        assertFalse(openRoot(HMRootActivity.TAB_SETTINGS).findViewById(R.id.menu_notifications).isEnabled());
        StandInWatch.attach("Watch (0A1B)", "00:11:22:33:0A:1B", "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HMRootActivity root = openRoot(HMRootActivity.TAB_SETTINGS, "00:11:22:33:0A:1B");
        assertTrue(root.findViewById(R.id.menu_notifications).isEnabled());
    }

    @Test
    public void drawerItemOpensItsScreen() {
        HMRootActivity root = openRoot(HMRootActivity.TAB_INFO);
        ListView options = root.findViewById(R.id.options_list);
        int about = -1;
        for (int i = 0; i < options.getCount(); i++) {
            if (((DrawerAdapter.DrawerItem) options.getItemAtPosition(i)).mId == MainMenuDrawer.MENU_OPTION_ABOUT_GALAXY_WEARABLE) {
                about = i;
            }
        }
        options.performItemClick(options.getAdapter().getView(about, null, options), about, options.getItemIdAtPosition(about));
        assertEquals(HMAboutSamsungGear.class.getName(), openedScreen());
    }
}
