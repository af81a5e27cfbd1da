package com.samsung.android.gearoplugin.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ImageButton;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The about-device screen keeps its own title, and its up button closes it, logged under its screen id. */
@RunWith(RobolectricTestRunner.class)
public class AboutDeviceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void keepsItsTitleAndLogsTheUpPressUnderItsId() {
        HMSecondFragmentActivity screen = Robolectric.buildActivity(HMSecondFragmentActivity.class,
                Navigator.getSecondLvlIntent(app, HMAboutDeviceActivity.class, null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.tt_about_watch), screen.getTitle().toString());

        ShadowLog.clear();
        for (int i = 0; i < screen.getToolbar().getChildCount(); i++) {
            if (screen.getToolbar().getChildAt(i) instanceof ImageButton) {
                screen.getToolbar().getChildAt(i).performClick(); // the up button
            }
        }
        assertTrue(screen.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("SamsungAnalytics").stream()
                .anyMatch(log -> log.msg.contains("pn=239") && log.msg.contains("en=1000")));
    }
}
