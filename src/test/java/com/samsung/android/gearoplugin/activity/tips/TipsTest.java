package com.samsung.android.gearoplugin.activity.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.Get_more_info.GetMoreInfoFragment;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.setting.HMTipsFragment;
import com.samsung.android.gearoplugin.activity.setting.items.TipView;
import com.samsung.android.gearoplugin.activity.tips.setting.TipsSetting;
import com.samsung.android.gearoplugin.activity.tips.ui.ADTInstallTip;
import com.samsung.android.gearoplugin.esim.android.MultipleProfileSimChangedActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The info tab's tips card and inline cue card: the first tip whose condition holds, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    private static final String WATCH = "00:11:22:33:44:55";
    private final Application app = RuntimeEnvironment.getApplication();

    private HMRootActivity openLauncher() {
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void tipsCardShowsTheHowToUseTipUntilItIsTaken() {
        HMRootActivity root = openLauncher();
        View tip = root.findViewById(R.id.tipView);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("How to use", text(tip, R.id.title));
        assertEquals("Swipe to move between the screens of your watch.", text(tip, R.id.content));

        tip.findViewById(R.id.button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HMSecondFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HMTipsFragment.class.getName(), started.getStringExtra("class"));
        assertFalse(TipsSetting.getFlag(app, TipsSetting.FROM_HOMESTRUCTURE_TIP));

        // The next tip whose condition holds takes its place: the health app is not installed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Health", text(tip, R.id.title));
        assertEquals(View.VISIBLE, tip.getVisibility());
    }

    @Test
    public void simChangedTipShowsForAnESimWatchAndOpensItsMobilePlans() {
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        HostManagerInterface.getInstance().setPreferenceWithFilename(WATCH, HostManagerUtils.WEARABLE_INFO_PREF,
                "support.esim2.activation", "true");
        HostManagerInterface.getInstance().setPreferenceBooleanToCe("esim_simchange", "show_sim_change_tip", true);
        View tip = openLauncher().findViewById(R.id.tipView);
        assertEquals("SIM card changed", text(tip, R.id.title));
        // The host's request is taken: the tip shows once.
        assertFalse(HostManagerInterface.getInstance().getPreferenceBooleanFromCe("esim_simchange", "show_sim_change_tip"));

        tip.findViewById(R.id.button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MultipleProfileSimChangedActivity.class.getName(), started.getStringExtra("class"));
        assertEquals(WATCH, started.getStringExtra("deviceid"));
        assertTrue(started.getBooleanExtra("issimchangedscenario", false));
    }

    @Test
    public void safetyTipFollowsTheWatchsSettingAndWaitsTwoDaysAfterItsButton() {
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        TipView view = new TipView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        Settings.System.putString(app, "show_sos_solution_tips_pref", "show_s1");
        // The S1 app is not installed.
        assertNull(TipsSetting.setS1orADTTips(view, app, 11));
        Settings.System.putString(app, "show_sos_solution_tips_pref", "show_adt");
        TipInterface tip = TipsSetting.setS1orADTTips(view, app, 11);
        assertTrue(tip instanceof ADTInstallTip);

        assertTrue(tip.show());
        view.findViewById(R.id.button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("off", Settings.System.getString(app, "show_sos_solution_tips_pref", null));
        Settings.System.putString(app, "show_sos_solution_tips_pref", "show_adt");
        assertNull(TipsSetting.setS1orADTTips(view, app, 11));
    }

    @Test
    public void inlineCueNotNowMovesOnToTheNextCue() {
        HMRootActivity root = openLauncher();
        View cue = root.findViewById(R.id.inlineCueView);
        assertEquals(View.VISIBLE, cue.getVisibility());
        assertEquals("Swipe to move between the screens of your watch.", text(cue, R.id.content));

        cue.findViewById(R.id.not_now_button_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
        assertEquals("Track your activity, sleep and heart rate on your phone.", text(cue, R.id.content));
        assertEquals(View.VISIBLE, cue.getVisibility());
        // The cue and the tip share their dismissal.
        assertFalse(TipsSetting.canShow(app, TipsSetting.FROM_HOMESTRUCTURE_TIP));
    }

    @Test
    public void tipsScreenOpensGetMoreInfo() {
        Intent intent = new Intent(app, HMSecondFragmentActivity.class).putExtra("class", HMTipsFragment.class.getName());
        HMSecondFragmentActivity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // No watch supports the eSIM: its manual is not offered.
        assertEquals(View.GONE, screen.findViewById(R.id.esim_manual).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.user_manual).getVisibility());

        screen.findViewById(R.id.get_more_info).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GetMoreInfoFragment.class.getName(), started.getStringExtra("class"));
        HMSecondFragmentActivity more = Robolectric.buildActivity(HMSecondFragmentActivity.class, started).setup().get();
        assertEquals("Get more from your watch", more.getTitle().toString());
    }
}
