package com.samsung.accessory.goproviders.safindmyphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The find-my-phone tabs in a layout: a drag across the ring fires the trigger, a short one springs back. */
@RunWith(RobolectricTestRunner.class)
public class SAFindMyPhoneSlidingTabTest {
    private final List<Integer> triggers = new ArrayList<>();
    private final List<Integer> grabbed = new ArrayList<>();

    private final SAFindMyPhoneSlidingTab.OnTriggerListener listener = new SAFindMyPhoneSlidingTab.OnTriggerListener() {
        @Override
        public void onTrigger(View v, int whichHandle) {
            triggers.add(whichHandle);
        }

        @Override
        public void onGrabbedStateChange(View v, int grabbedState) {
            grabbed.add(grabbedState);
        }
    };

    private static View findTabCircle(View v) {
        if (v.getClass().getSimpleName().equals("TabCircle")) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findTabCircle(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Drags from the tab's centre by dx and releases; topOffset is the shift the tab takes off
     * screen coordinates to match the event's.
     */
    private void drag(ViewGroup tab, int topOffset, float dx) {
        View circle = findTabCircle(tab);
        int[] pos = new int[2];
        circle.getLocationOnScreen(pos);
        float x = pos[0] + circle.getWidth() / 2f;
        float y = pos[1] + circle.getHeight() / 2f - topOffset;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        assertTrue(tab.onInterceptTouchEvent(down));
        tab.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        tab.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void dragAcrossTriggersAndShortDragSpringsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SAFindMyPhoneSlidingTab tab = new SAFindMyPhoneSlidingTab(activity);
        tab.setOnTriggerListener(listener);
        FrameLayout root = new FrameLayout(activity);
        root.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int topOffset = Math.max(0, dm.heightPixels - tab.getMeasuredHeight());
        drag(tab, topOffset, 40);
        assertTrue(triggers.isEmpty());
        assertEquals(SAFindMyPhoneSlidingTab.OnTriggerListener.NO_HANDLE, (int) grabbed.get(grabbed.size() - 1));

        drag(tab, topOffset, 1000);
        assertEquals(1, triggers.size());
        assertEquals(SAFindMyPhoneSlidingTab.OnTriggerListener.LEFT_HANDLE, (int) triggers.get(0));
    }

    @Test
    public void coverVariantTriggersToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SAFindMyPhoneSlidingTabSViewCover tab = new SAFindMyPhoneSlidingTabSViewCover(activity);
        tab.setOnTriggerListener(new SAFindMyPhoneSlidingTabSViewCover.OnTriggerListener() {
            @Override
            public void onTrigger(View v, int whichHandle) {
                triggers.add(whichHandle);
            }

            @Override
            public void onGrabbedStateChange(View v, int grabbedState) {
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int topOffset = Math.abs(dm.heightPixels - tab.getMeasuredHeight());
        drag(tab, topOffset, 40);
        assertFalse(triggers.contains(1));
        drag(tab, topOffset, 1000);
        assertTrue(triggers.contains(1));
    }
}
