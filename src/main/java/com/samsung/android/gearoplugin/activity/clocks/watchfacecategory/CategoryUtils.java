package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.view.View;

/**
 * Helpers of the watch-face tab.
 */
public class CategoryUtils {

    /** Fades the toolbar's idle clock in over the given time (ms). */
    public static void startToolbarIdleClockAnimation(Context context, View view, long duration) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
