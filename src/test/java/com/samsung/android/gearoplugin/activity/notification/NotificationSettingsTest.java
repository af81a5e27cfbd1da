package com.samsung.android.gearoplugin.activity.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.advanced.NotificationAdvancedActivity;
import com.samsung.android.gearoplugin.activity.notification.common.viewModel.NotificationCommonViewModel;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.notification.manage.ManageNotificationsFragment;
import com.samsung.android.gearoplugin.activity.notification.repository.DataRepository;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.structure.App;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.database.history.HistoryRoomDataBase;
import com.samsung.android.hostmanager.notification.database.history.recentlyInstalled.RecentlyInstalledHistory;
import com.samsung.android.hostmanager.service.NSHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The notification screens change the watch's notification settings and each app's switch
 * through DataRepository and the host manager's lists (NSHostManager).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private static final String CHAT = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    private final NSHostManager ns = NSHostManager.getInstance();

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void installChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHAT;
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(CHAT, CHAT + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    private HMSecondFragmentActivity open(Class<?> screen) {
        return Robolectric.buildActivity(HMSecondFragmentActivity.class, Navigator.getSecondLvlIntent(app, screen, null)).setup().get();
    }

    @Test
    public void mainSwitchAndAnAppsSwitchReachTheWatchsLists() throws Exception {
        installChat();
        StandInWatch.attach("Watch (0A1B)", WATCH, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        await(() -> ns.isListCreated(WATCH));

        // the main screen: its switch turns the watch's notifications off
        HMSecondFragmentActivity main = open(NotificationMainFragment.class);
        await(() -> main.findViewById(R.id.notification_main_layout).getVisibility() == View.VISIBLE);
        View mainSwitch = main.findViewById(R.id.notification_main_switch);
        assertTrue(ns.getNotificationSettings(WATCH).isOn());
        mainSwitch.performClick();
        await(() -> !ns.getNotificationSettings(WATCH).isOn());
        mainSwitch.performClick();
        await(() -> ns.getNotificationSettings(WATCH).isOn());

        // the app list, all apps: Chat's switch turns its notifications on for the watch
        assertFalse(ns.isNotificationEnabled(WATCH, 0, CHAT, 0));
        HMSecondFragmentActivity manage = open(ManageNotificationsFragment.class);
        shadowOf(Looper.getMainLooper()).idle();
        Spinner filter = manage.findViewById(R.id.filter_spinner);
        filter.setSelection(NotificationConstants.AppListFilter.All.ordinal());
        RecyclerView list = manage.findViewById(R.id.notification_app_list_view);
        View[] chatRow = new View[1];
        await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView label = list.getChildAt(i).findViewById(R.id.firstLine);
                if (label != null && "Chat".contentEquals(label.getText())) {
                    chatRow[0] = list.getChildAt(i);
                }
            }
            return chatRow[0] != null;
        });
        chatRow[0].findViewById(R.id.appSwitch).performClick();
        await(() -> ns.isNotificationEnabled(WATCH, 0, CHAT, 0));
        // the watch hears of it (and the work is done before the watch goes)
        await(() -> StandInWatch.sent().stream().anyMatch(line -> line.contains("alert_settings") && line.contains(CHAT)));
    }

    @Test
    public void appListStillShowsUpdatesAfterThePageIsPausedAndResumed() throws Exception {
        installChat();
        StandInWatch.attach("Watch (0A1B)", WATCH, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        await(() -> ns.isListCreated(WATCH));
        HMSecondFragmentActivity main = open(NotificationMainFragment.class);
        await(() -> main.findViewById(R.id.notification_main_layout).getVisibility() == View.VISIBLE);

        ActivityController<HMSecondFragmentActivity> manage = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, ManageNotificationsFragment.class, null)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = manage.get().findViewById(R.id.notification_app_list_view);
        assertEquals(View.GONE, list.getVisibility());
        // another window takes the focus and gives it back; the page is not stopped
        manage.pause().resume();
        Spinner filter = manage.get().findViewById(R.id.filter_spinner);
        filter.setSelection(NotificationConstants.AppListFilter.All.ordinal());
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 1);
    }

    @Test
    public void detailsPageChoiceIsAppliedToTheMainListOnceAndThenForgotten() throws Exception {
        installChat();
        StandInWatch.attach("Watch (0A1B)", WATCH, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        await(() -> ns.isListCreated(WATCH));
        // Chat was installed just now, so the main page lists it among the new apps
        HistoryRoomDataBase.getDatabase(app).insertRecentlyInstalledHistory(app,
                new RecentlyInstalledHistory(0, CHAT, System.currentTimeMillis(), false, ""));
        ActivityController<HMSecondFragmentActivity> main = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, NotificationMainFragment.class, null)).setup();
        await(() -> main.get().findViewById(R.id.notification_main_layout).getVisibility() == View.VISIBLE);
        NotificationMainFragment fragment = (NotificationMainFragment) main.get().getSupportFragmentManager().getFragments().get(0);
        LiveData<ArrayList<AppData>> newApps = ViewModelProviders.of(fragment).get(NotificationCommonViewModel.class).getNewAppsData();
        // the host's list update reaches the page
        DataRepository.getInstance().onAppListUpdated();
        await(() -> newApps.getValue() != null && !newApps.getValue().isEmpty() && CHAT.equals(newApps.getValue().get(0).getPackageName()));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppData chat = newApps.getValue().get(0);

        // the row opens Chat's details page, where the user switches Chat over
        boolean before = chat.getApp().getAppData().getMark();
        fragment.onDetailsPageOpened(chat, 0);
        NotificationApp there = new NotificationApp(0, CHAT, "Chat");
        there.setMark(!before, 1);
        NotificationUtil.saveAppDetailInPref(app, WATCH, NotificationUtil.convertToDetailAppData(there));
        // back on the main page, its row shows the choice, and the saved choice is done with
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, newApps.getValue().get(0).getApp().getAppData().getMark());
        assertFalse(NotificationUtil.isAppStatusChanged(app, WATCH));
    }

    @Test
    public void advancedScreensShowDetailsSwitchKeepsTheValueSentToTheWatch() throws Exception {
        StandInWatch.attach("Watch (0A1B)", WATCH, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        await(() -> ns.isListCreated(WATCH));

        HMSecondFragmentActivity advanced = open(NotificationAdvancedActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        boolean before = ns.getNotificationSettings(WATCH).getAutoShowDetails();
        advanced.findViewById(R.id.auto_show_details_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!before, ns.getNotificationSettings(WATCH).getAutoShowDetails());
    }

    @Test
    public void detailsPageStateIsKeptForTheListUntilApplied() {
        AppData chat = NotificationUtil.convertToDetailAppData(new NotificationApp(0, CHAT, "Chat"));
        chat.addApp(new App(new NotificationApp(95, CHAT, "Chat")));
        chat.getApps().get(1).getAppData().setMark(true, 1);
        assertFalse(NotificationUtil.isAppStatusChanged(app, WATCH));

        NotificationUtil.saveAppDetailInPref(app, WATCH, NotificationUtil.convertToDetailAppData(chat.getApps().get(1).getAppData()));
        assertTrue(NotificationUtil.isAppStatusChanged(app, WATCH));
        assertEquals(CHAT, NotificationUtil.getPackageNameFromPref(app, WATCH));
        assertTrue(NotificationUtil.isUserUpdated(app, WATCH, 95));
        assertFalse(NotificationUtil.isUserUpdated(app, WATCH, 0));
        assertTrue(NotificationUtil.getUserStatus(app, WATCH, 95));
        assertFalse(NotificationUtil.isMainSwitchUpdated(app, WATCH));
        // another watch keeps its own state
        assertFalse(NotificationUtil.isAppStatusChanged(app, "AA:BB"));

        NotificationUtil.removeAppDataFromPref(app, WATCH, chat);
        assertFalse(NotificationUtil.isAppStatusChanged(app, WATCH));
        assertNull(NotificationUtil.getPackageNameFromPref(app, WATCH));
        assertEquals("DUAL_APP", NotificationUtil.getWorkspaceName(app, 95));
        assertNull(NotificationUtil.getWorkspaceName(app, 0));
    }

    @Test
    public void appsOfOnePackageAreOneEntryAndAreCountedOnce() {
        ArrayList<AppData> list = new ArrayList<>();
        list.add(new AppData(NotificationConstants.AppCategory.ALL_APPS));
        AppData chat = new AppData(NotificationConstants.AppCategory.NORMAL, new App(new NotificationApp(0, CHAT, "Chat")));
        list.add(chat);
        // the same package for the dual messenger user joins the entry
        assertEquals(chat, NotificationUtil.hasPackageGroupData(new ArrayList<>(list.subList(1, 2)), new NotificationApp(95, CHAT, "Chat")));
        assertNull(NotificationUtil.hasPackageGroupData(new ArrayList<>(list.subList(1, 2)), new NotificationApp(0, "com.example.news", "News")));
        assertEquals(chat, NotificationUtil.hasSameAppData(list, CHAT));
        assertNull(NotificationUtil.hasSameAppData(list, "com.example.news"));
    }
}
