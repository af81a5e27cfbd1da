package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

/**
 * Keyboard keys of a screen: page up and down scroll its scroll view, and escape closes it.
 */
public class HMKillableActivity {

    public static void setKeyListener(View root, int scrollViewId, final Activity activity) {
        if (root == null) {
            return;
        }
        final View scrollView = root.findViewById(scrollViewId);
        View target = scrollView != null ? scrollView : root;
        target.setFocusableInTouchMode(true);
        target.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_PAGE_DOWN:
                    return pageScroll(scrollView, View.FOCUS_DOWN);
                case KeyEvent.KEYCODE_PAGE_UP:
                    return pageScroll(scrollView, View.FOCUS_UP);
                case KeyEvent.KEYCODE_ESCAPE:
                    if (activity != null) {
                        activity.onBackPressed();
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        });
    }

    private static boolean pageScroll(View scrollView, int direction) {
        if (scrollView instanceof ScrollView) {
            return ((ScrollView) scrollView).pageScroll(direction);
        }
        if (scrollView instanceof NestedScrollView) {
            return ((NestedScrollView) scrollView).pageScroll(direction);
        }
        return false;
    }
}
