package com.samsung.android.gearoplugin.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The level bar of the about-watch and battery screens (0-100): it turns while the watch's value is
 * on its way and then runs up to the value.
 */
public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /** Waiting for the watch's value. */
    public void startLoadAnimation() {
        setIndeterminate(true);
    }

    /** Runs the bar up to the value. */
    public void setProgressAnimation(int progress) {
        setIndeterminate(false);
        ObjectAnimator.ofInt(this, "progress", progress).setDuration(500).start();
    }
}
