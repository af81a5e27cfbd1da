package com.samsung.android.gearoplugin.activity;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that takes one click of a quick series: a click within a second of the one it
 * took is dropped, so a double tap does not open a screen twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {
    static final long MIN_CLICK_INTERVAL = 1000;
    private long mLastClickTime = 0;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (mLastClickTime != 0 && now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onSingleClick(v);
    }
}
