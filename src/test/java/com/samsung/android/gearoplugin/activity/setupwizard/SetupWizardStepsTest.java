package com.samsung.android.gearoplugin.activity.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.companion.CompanionDeviceManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.PermissionHelper;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.SAPHolder;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The setup wizard's steps after the terms (account, phone-side extras, completion) and the rules that order them. */
@RunWith(RobolectricTestRunner.class)
public class SetupWizardStepsTest {
    private static final String WATCH = "00:11:22:33:0A:1B";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void connectWatch() {
        StandInWatch.attach("Watch (0A1B)", WATCH, "SM-R800");
        StandInWatch.connect(app, SAPHolder.class.getName());
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        HostManagerInterface.getInstance().init(app);
    }

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    /** The wizard from its first step to the account step (2004), the terms agreed. */
    private HMLaunchActivity agreeToTheTerms() {
        Intent intent = new Intent(app, HMLaunchActivity.class).putExtra("device_address", WATCH);
        HMLaunchActivity launch = Robolectric.buildActivity(HMLaunchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app.getSystemService(CompanionDeviceManager.class)).addAssociation(WATCH);
        shadowOf(app).grantPermissions(new PermissionHelper(null, launch).getPermissionList().toArray(new String[0]));
        launch.findViewById(R.id.next_button_items_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2004, launch.getCurrentStep());
        return launch;
    }

    private Activity skip(Activity screen) {
        screen.findViewById(R.id.prev_button_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private Activity next(Class<? extends Activity> expected) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), started.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void theWizardGoesFromTheTermsThroughTheAccountAndBatteryStepsToTheMainScreen() {
        skip(agreeToTheTerms());
        // the account step skipped: the phone still optimises the accessory service's battery
        Activity battery = skip(next(SetupWizardBatteryOptimizingActivity.class));
        Activity complete = next(SetupWizardCompleteActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(battery.isFinishing());
        assertEquals(HMRootActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.samsung.android.wearable.action.ACTION_OOBE_FINISHED".equals(i.getAction())
                        && WATCH.equals(i.getStringExtra("oobe_finish_device_address"))));
        assertTrue(complete.isFinishing());
    }

    @Test
    public void theAccountStepOffersTheWatchsContactsFirstAndSkipsTheBatteryStepOnceExempt() {
        HostManagerInterface.getInstance().updatePreference(WATCH, "number_of_contacts", "3");
        HMLaunchActivity launch = agreeToTheTerms();
        skip(launch);
        assertEquals(2005, launch.getCurrentStep());
        assertEquals(3, next(SetupWizardMoveGearContactsActivity.class).getIntent().getIntExtra("number_of_contacts", 0));

        HostManagerInterface.getInstance().updatePreference(WATCH, "number_of_contacts", "0");
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations("com.samsung.accessory", true);
        launch = agreeToTheTerms();
        skip(launch);
        assertEquals(SetupWizardCompleteActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWatchWithNumberSyncGetsTheNumberSyncStepOnceAfterTheBatteryStep() {
        HostManagerInterface.getInstance().setPreferenceWithFilename(WATCH, "PrefSettings", "support.callforward.numbersync", "true");
        skip(agreeToTheTerms());
        skip(next(SetupWizardBatteryOptimizingActivity.class));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SetupWizardNumberSync.class.getName(), started.getComponent().getClassName());
        ActivityController<SetupWizardNumberSync> numberSync = Robolectric.buildActivity(SetupWizardNumberSync.class, started).setup();
        numberSync.get().findViewById(R.id.button_ok).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // the watch tells that its number is registered, and the user comes back from the browser
        IUHostManager.getInstance().sendNumberSyncRegister(WATCH, true);
        shadowOf(Looper.getMainLooper()).idle();
        numberSync.pause().resume();
        next(SetupWizardCompleteActivity.class);

        skip(agreeToTheTerms());
        skip(next(SetupWizardBatteryOptimizingActivity.class));
        next(SetupWizardCompleteActivity.class);
    }
}
