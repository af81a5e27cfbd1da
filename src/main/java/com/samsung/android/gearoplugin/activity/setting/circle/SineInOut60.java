package com.samsung.android.gearoplugin.activity.setting.circle;

import android.view.animation.PathInterpolator;

/** An ease-in-out curve, sine-like, 33% in and 60% out. */
public class SineInOut60 extends PathInterpolator {
    public SineInOut60() {
        super(0.33f, 0f, 0.4f, 1f);
    }
}
