package com.samsung.android.gearoplugin.util;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

/**
 * Watches the accessibility setting that shows buttons with a background, and tells its listener
 * each change.
 */
public class ShowButtonBackgroundSettingObserver extends ContentObserver {
    static final String SHOW_BUTTON_BACKGROUND = "show_button_background";

    /** isSystemAccessibilityOn: buttons are shown with a background. */
    public interface OnSettingValueChangeListener {
        void onChange(boolean isSystemAccessibilityOn);
    }

    private final ContentResolver mResolver;
    private OnSettingValueChangeListener mListener;

    public ShowButtonBackgroundSettingObserver(ContentResolver resolver) {
        super(new Handler(Looper.getMainLooper()));
        mResolver = resolver;
    }

    /** Starts telling the listener (with the current value first); null stops. */
    public void setOnContentChangeListener(OnSettingValueChangeListener listener) {
        mListener = listener;
        if (listener == null) {
            mResolver.unregisterContentObserver(this);
        } else {
            mResolver.registerContentObserver(Settings.System.getUriFor(SHOW_BUTTON_BACKGROUND), false, this);
            listener.onChange(isOn());
        }
    }

    private boolean isOn() {
        return Settings.System.getInt(mResolver, SHOW_BUTTON_BACKGROUND, 0) == 1;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (mListener != null) {
            mListener.onChange(isOn());
        }
    }
}
