package com.samsung.android.gearoplugin.activity.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.companion.CompanionDeviceManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.notification.main.NotificationMainFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncItemModel.TncOptionalItem;
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncOptionalItemAdapter;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialNotificationFragment;
import com.samsung.android.gearoplugin.util.PermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The setup wizard (HMLaunchActivity): terms and conditions (step 2003); the tutorial. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void agreeingToTheTermsTellsTheWatchAndGoesOnToTheAccountStep() {
        String watch = "AA:BB:CC:DD:EE:FF";
        Intent intent = new Intent(app, HMLaunchActivity.class).putExtra("device_address", watch);
        HMLaunchActivity launch = Robolectric.buildActivity(HMLaunchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2003, launch.getCurrentStep());
        // the phone linked the watch as its companion device before, and the plug-in has its permissions
        shadowOf(app.getSystemService(CompanionDeviceManager.class)).addAssociation(watch);
        shadowOf(app).grantPermissions(new PermissionHelper(null, launch).getPermissionList().toArray(new String[0]));

        launch.findViewById(R.id.next_button_items_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2004, launch.getCurrentStep());
        assertEquals("false", HostManagerInterface.getInstance().getPreference(watch, "isEulaNeeded"));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "android.intent.hostmanager.action.EULA_FINISHED".equals(i.getAction())));
    }

    @Test
    public void aReusedTermsRowLeavesTheChoiceOfItsFormerItemAlone() {
        List<TncOptionalItem> items = List.of(new TncOptionalItem(0, "Send diagnostic data", true, null),
                new TncOptionalItem(3, "HERE maps", false, null));
        TncOptionalItemAdapter adapter = new TncOptionalItemAdapter(app, items);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TncOptionalItemAdapter.ItemViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, 0);
        // the list scrolls and the row is bound to the next item
        adapter.onBindViewHolder(row, 1);
        assertTrue(items.get(0).getMIsChecked());
    }

    @Test
    public void tutorialPagesLeadToTheNotificationSettings() {
        ViewPager pager = openTutorial(app);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        TutorialNotificationFragment.getInstance().getView().findViewById(R.id.manage_notification_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationMainFragment.class.getName(), started.getStringExtra("class"));
        assertEquals("AA:BB:CC:DD:EE:FF", started.getStringExtra("device_address"));
    }

    /** Opens the setup wizard's tutorial, as the wizard does, and returns its pager. */
    static ViewPager openTutorial(Application app) {
        Intent intent = new Intent(app, HMLaunchActivity.class).putExtra("device_address", "AA:BB:CC:DD:EE:FF")
                .putExtra("is_oobe", true);
        HMLaunchActivity launch = Robolectric.buildActivity(HMLaunchActivity.class, intent).setup().get();
        launch.addFragment(new TutorialFragment(), new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = launch.findViewById(R.id.tutorial_pager);
        return pager;
    }
}
