package com.samsung.android.weather.ui.common.widget.vi;

import android.view.animation.Interpolator;

/**
 * Eases in and out along a half sine wave.
 */
public class SineInOut90 implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) (1 - Math.cos(Math.PI * input)) / 2;
    }
}
