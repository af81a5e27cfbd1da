package com.samsung.android.gearoplugin.activity.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setupwizard.tutorial.TutorialHWSpecFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tutorial, coming back to its first page. Apart from SetupWizardTest because the
 * tutorial's pages are process-wide singletons that one test's screen keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keysPageHighlightsItsTextAgainWhenTheUserComesBack() {
        ViewPager pager = SetupWizardTest.openTutorial(app);

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView first = TutorialHWSpecFragment.getInstance().getView().findViewById(R.id.description_1);
        assertEquals(app.getColor(R.color.tutorial_normal_text_color), first.getCurrentTextColor());
    }
}
