package com.samsung.android.gearoplugin.activity.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMLaunchActivity;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialHWSpecFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 8, the tutorial, coming back to its first page. Apart from SetupWizardTest because the
 * tutorial's pages are process-wide singletons that one test's screen keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keysPageHighlightsItsTextAgainWhenTheUserComesBack() {
        Intent intent = new Intent(app, HMLaunchActivity.class).putExtra("device_address", "AA:BB:CC:DD:EE:FF")
                .putExtra("is_oobe", true);
        HMLaunchActivity launch = Robolectric.buildActivity(HMLaunchActivity.class, intent).setup().get();
        launch.addFragment(new TutorialFragment(), new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = launch.findViewById(R.id.tutorial_pager);

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView first = TutorialHWSpecFragment.getInstance().getView().findViewById(R.id.description_1);
        assertEquals(app.getColor(R.color.tutorial_normal_text_color), first.getCurrentTextColor());
    }
}
