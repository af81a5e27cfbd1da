package com.samsung.android.gearoplugin.activity.setting.circle;

import android.view.animation.PathInterpolator;

/** An ease-in-out curve, sine-like, 33% on both ends. */
public class SineInOut33 extends PathInterpolator {
    public SineInOut33() {
        super(0.33f, 0f, 0.67f, 1f);
    }
}
