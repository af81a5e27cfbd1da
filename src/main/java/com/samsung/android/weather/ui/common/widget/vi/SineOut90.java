package com.samsung.android.weather.ui.common.widget.vi;

import android.view.animation.Interpolator;

/**
 * Eases out along a quarter sine wave.
 */
public class SineOut90 implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(Math.PI / 2 * input);
    }
}
