package com.samsung.android.gearoplugin.activity.setting.circle;

import android.content.Context;

import com.samsung.android.gearoplugin.R;

/**
 * The colours of the watch's battery, storage and RAM circles by state: 1 good, 2 fair, 3 low
 * (the ripples are the ring's colour).
 */
public class StateColorManager {
    public enum VIEWTYPE {
        RIPPLE1,
        RIPPLE2,
        RIPPLE3,
        CIRCLE_PROGRESS
    }

    public static int getColor(Context context, VIEWTYPE type, int state) {
        int color = state == 3 ? R.color.circle_state_low : state == 2 ? R.color.circle_state_fair : R.color.circle_state_good;
        return context.getResources().getColor(color, null);
    }
}
