/*
 * Stand-in for the host app's plug-in library: the maker's lock settings call. A device without
 * it reports the lock screen as not disabled.
 */
package com.samsung.android.app.watchmanager.plugin.libfactory.settings;

import android.content.Context;

public class LockPatternFactory {
    private static final LockPatternFactory sInstance = new LockPatternFactory();

    public static LockPatternFactory get() {
        return sInstance;
    }

    public boolean isLockScreenDisabled(Context context, int userId) {
        return false;
    }
}
