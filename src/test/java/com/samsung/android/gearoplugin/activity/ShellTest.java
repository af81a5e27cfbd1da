package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.HintButtonInfo;
import com.samsung.android.gearoplugin.activity.setting.items.HintView;
import com.samsung.android.gearoplugin.activity.setupwizard.SetupWizardCompleteActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The shell: the launcher with its tabs, second-level screens and the setup wizard's host. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /** A second-level screen for the host to open. */
    public static class Screen extends BaseFragment {
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensWithItsTabsAndTheSettingScreenAsked() {
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0);
        assertEquals(HMRootActivity.class.getName(), launchers.get(0).activityInfo.name);

        Intent intent = new Intent(app, HMRootActivity.class).putExtra("deviceid", "00:11:22:33:44:55")
                .putExtra("tabtoselect", 2).putExtra("showFragmentInSetting", Screen.class.getName());
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class, intent).setup().get();
        assertTrue(root.findViewById(R.id.tab_settings).isSelected());
        assertFalse(root.findViewById(R.id.tab_info).isSelected());
        assertEquals("00:11:22:33:44:55", HostManagerUtils.getCurrentDeviceID(app));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSecondFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Screen.class.getName(), started.getStringExtra("class"));

        List<Integer> selected = new java.util.ArrayList<>();
        ITabs.ISelectTabListener listener = selected::add;
        HMTabsSubscriber.getInstance().subscribe(listener);
        root.findViewById(R.id.tab_info).performClick();
        HMTabsSubscriber.getInstance().unsubscribe(listener);
        assertTrue(root.findViewById(R.id.tab_info).isSelected());
        assertEquals(List.of(HMRootActivity.TAB_INFO), selected);
    }

    @Test
    public void secondLevelScreenOpensTheNamedFragmentAndClosesOnDisconnect() {
        Intent intent = Navigator.getSecondLvlIntent(app, Screen.class, i -> i.putExtra("isOOBE", true));
        assertTrue(intent.getBooleanExtra("isOOBE", false));
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.general_layout));

        app.sendBroadcast(new Intent(HMSecondFragmentActivity.ACTION_WEARABLE_DEVICE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void relatedLinkOpensItsScreenWithItsExtras() {
        HintView hints = new HintView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        hints.setButtons(List.of(new HintButtonInfo("Reset", Screen.class, i -> i.putExtra("open", "reset"))));
        hints.getChildAt(1).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Screen.class.getName(), started.getStringExtra("class"));
        assertEquals("reset", started.getStringExtra("open"));
    }

    @Test
    public void aQuickSecondTapIsDropped() {
        int[] taps = {0};
        OnSingleClickListener listener = new OnSingleClickListener() {
            @Override
            public void onSingleClick(android.view.View v) {
                taps[0]++;
            }
        };
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, taps[0]);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(OnSingleClickListener.MIN_CLICK_INTERVAL));
        listener.onClick(null);
        assertEquals(2, taps[0]);
    }

    @Test
    public void secondLevelScreenStaysWhenItWorksWithoutTheWatch() {
        Intent intent = Navigator.getSecondLvlIntent(app, Screen.class, null);
        HMSecondFragmentActivity activity = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        activity.addExcludedClassForDisconnection(Screen.class);
        app.sendBroadcast(new Intent(HMSecondFragmentActivity.ACTION_WEARABLE_DEVICE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void secondLevelScreenOfAnUnknownClassCloses() {
        Intent intent = new Intent(app, HMSecondFragmentActivity.class).putExtra("class", "no.such.Screen");
        ActivityController<HMSecondFragmentActivity> controller = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).create();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void callForwardingNoticeLeadsToTheMainScreen() {
        Intent intent = new Intent("UHM.ACTION_SHOW_CF_NOTIFICATION").setClass(app, CallForwardNotificationActivity.class)
                .putExtra("deviceid", "00:11:22:33:44:55");
        CallForwardNotificationActivity popup = Robolectric.buildActivity(CallForwardNotificationActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.call_forwarding_notify_title),
                ((android.widget.TextView) popup.findViewById(R.id.textView_popuptitle)).getText().toString());
        popup.findViewById(R.id.btn_left).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMRootActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("true", started.getStringExtra("fromCFNotifyDialog"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void setupWizardHostKeepsTheWatchAndEndsInTheMainScreen() {
        Intent intent = new Intent(app, HMLaunchActivity.class).putExtra("device_address", "AA:BB:CC:DD:EE:FF");
        HMLaunchActivity launch = Robolectric.buildActivity(HMLaunchActivity.class, intent).setup().get();
        assertEquals("AA:BB:CC:DD:EE:FF", HostManagerUtils.getCurrentDeviceID(app));
        assertEquals(2003, launch.getCurrentStep());

        launch.launchCompleteActivity();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SetupWizardCompleteActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:FF", started.getStringExtra("deviceid"));
        assertTrue(launch.isFinishing());
    }
}
