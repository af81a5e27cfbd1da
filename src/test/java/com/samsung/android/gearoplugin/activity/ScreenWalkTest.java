package com.samsung.android.gearoplugin.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.jsoncontroller.WatchInfoTest;
import com.samsung.android.sdk.accessory.StandInWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The walk from the start on a phone of 360 by 740 dp: the launcher with the watch connected, each
 * tab, and each screen or dialog that a touch on a tab's control opens. Every control shown there
 * has a size, lies on the screen (a list or scroll view scrolls it in) and is the one a touch on
 * its middle reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    private static final String WATCH = "00:11:22:33:0A:1B";

    private final Application app = RuntimeEnvironment.getApplication();
    private final java.util.Set<String> faults = new java.util.LinkedHashSet<>();
    private boolean drawerWalked;
    private boolean sliding;

    @After
    public void tearDown() {
        StandInWatch.reset();
    }

    @Test
    public void everyControlWithinThreeTouchesOfTheStartShowsAndTakesATouch() throws Exception {
        WatchInfoTest.connect(app, WATCH);
        HostManagerUtils.setCurrentDeviceID(app, WATCH);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(WATCH)).setAlias("Watch (0A1B)");
        // the watch's battery card opens its battery usage page; its user took find my watch's terms
        HostManagerInterface.getInstance().updatePreference(WATCH, "FMD&FMG", "true");
        HostManagerInterface.getInstance().setPreferenceWithFilename(WATCH, HostManagerUtils.WEARABLE_INFO_PREF, "support.battery.usage", "true");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HMRootActivity root = Robolectric.buildActivity(HMRootActivity.class, launcher).setup().get();
        idle();
        shadowOf(app).clearNextStartedActivities();
        DrawerLayout drawer = root.findViewById(R.id.drawer_layout);
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                sliding |= state == DrawerLayout.STATE_SETTLING;
            }
        });
        for (int tab : new int[] {R.id.tab_info, R.id.tab_watch_faces, R.id.tab_settings}) {
            touch(root, root.findViewById(tab));
            check(root, "tab " + name(root.findViewById(tab)));
            walk(root, root.findViewById(R.id.root_container), name(root.findViewById(tab)), false);
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    /**
     * Each control of a place is touched, and what it opens is checked. A drawer that starts to slide
     * open is shown open (Robolectric draws no frames for the slide) and walked once.
     */
    private void walk(HMRootActivity root, View place, String where, boolean inDrawer) throws InterruptedException {
        DrawerLayout drawer = root.findViewById(R.id.drawer_layout);
        List<String> touched = new ArrayList<>();
        for (View control = next(place, touched); control != null; control = next(place, touched)) {
            int asked = StandInWatch.sent().size();
            sliding = false;
            touch(root, control);
            // a control that asks the watch first opens its screen once the watch answers (up to 5 s)
            for (int i = 0; i < 50 && StandInWatch.sent().size() > asked && shadowOf(app).peekNextStartedActivity() == null; i++) {
                Thread.sleep(100);
                idle();
            }
            if (!inDrawer && sliding) {
                drawer.openDrawer(GravityCompat.START, false);
                idle();
                if (!drawerWalked) {
                    drawerWalked = true;
                    check(root.getWindow().getDecorView(), drawer.getChildAt(1), "drawer");
                    walk(root, drawer.getChildAt(1), "drawer", true);
                }
            }
            drawer.closeDrawer(GravityCompat.START, false);
            idle();
            opened(root, where + " " + name(control));
            if (inDrawer) {
                drawer.openDrawer(GravityCompat.START, false);
                idle();
            }
        }
    }

    /** The next control of a place that is shown, takes a touch and was not touched yet. */
    private static View next(View place, List<String> touched) {
        List<String> seen = new ArrayList<>();
        for (View control : controls(place)) {
            String key = name(control) + " " + java.util.Collections.frequency(seen, name(control));
            seen.add(name(control));
            if (control.isEnabled() && control.isShown() && !touched.contains(key)) {
                touched.add(key);
                return control;
            }
        }
        return null;
    }

    /** The screen or dialog that the touch on a control opened, checked and closed. */
    private void opened(HMRootActivity root, String by) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            check(dialog.getWindow().getDecorView(), dialog.getWindow().getDecorView(), "dialog of " + by);
            dialog.dismiss();
        }
        ShadowDialog.reset();
        Intent next = shadowOf(app).getNextStartedActivity();
        shadowOf(app).clearNextStartedActivities();
        if (next == null || next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName())) {
            return;
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            idle();
            check(screen, type.getSimpleName() + " " + next.getStringExtra("class"));
        } catch (RuntimeException e) {
            faults.add(by + " opens " + next.getComponent().getClassName() + " " + next.getStringExtra("class") + ", which fails: " + e);
        } catch (ClassNotFoundException e) {
            faults.add(by + " opens " + next.getComponent().getClassName() + ", which is not here");
        }
        idle();
        shadowOf(app).clearNextStartedActivities();
    }

    private void check(Activity screen, String what) {
        check(screen.getWindow().getDecorView(), screen.getWindow().getDecorView(), what);
    }

    /** Each control of a place in a window has a size, lies on the screen and takes the touch on its middle. */
    private void check(View window, View place, String what) {
        for (View control : controls(place)) {
            String name = what + ": " + name(control);
            if (control.getWidth() == 0 || control.getHeight() == 0) {
                faults.add(name + " is " + control.getWidth() + "x" + control.getHeight() + " px");
                continue;
            }
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            idle();
            int[] at = new int[2];
            control.getLocationInWindow(at);
            if (at[0] < 0 || at[1] < 0 || at[0] + control.getWidth() > window.getWidth() + 1
                    || at[1] + control.getHeight() > window.getHeight() + 1) {
                faults.add(name + " is off the screen at " + at[0] + "," + at[1] + " " + control.getWidth() + "x" + control.getHeight());
                continue;
            }
            View reached = reached(window, at[0] + control.getWidth() / 2, at[1] + control.getHeight() / 2);
            View up = reached;
            while (up != null && up != control) {
                up = up.getParent() instanceof View ? (View) up.getParent() : null;
            }
            if (up == null) {
                faults.add(name + " is under " + (reached == null ? "nothing that takes a touch" : name(reached)));
            }
        }
    }

    /** The shown views that take a touch, in a screen's order. */
    private static List<View> controls(View view) {
        List<View> all = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return all;
        }
        if (view.isClickable() && view.isShown()) {
            all.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.addAll(controls(((ViewGroup) view).getChildAt(i)));
        }
        return all;
    }

    /** The view a touch at x, y of the window reaches: the topmost shown one that takes touches. */
    private static View reached(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            List<View> children = new ArrayList<>();
            for (int i = 0; i < group.getChildCount(); i++) {
                children.add(group.getChildAt(i));
            }
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View child = reached(children.get(i), x, y);
                if (child != null) {
                    return child;
                }
            }
        }
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    private void touch(Activity screen, View control) {
        control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
        idle();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action,
                    at[0] + control.getWidth() / 2f, at[1] + control.getHeight() / 2f, 0);
            screen.getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        // what the touch starts moves on (a drawer slides open)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }

    private static String name(View view) {
        String name = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                name += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                name += " #" + view.getId();
            }
        }
        return view instanceof android.widget.TextView ? name + " \"" + ((android.widget.TextView) view).getText() + "\"" : name;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
